/*
 * Draws one filled circle centred in the view with a paint set once in the constructor; the view
 * animates nothing itself, and SCALE_BIG_SIZE is only a constant for callers.
 */
package com.baidu.sapi2.biometrics.voice.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音按钮周围的波纹: a filled circle the recording page grows and fades around the button.
 */
public class VoiceRippleView extends View {

    /** 波纹放大到的倍数 (3秒内由1放大到该值并渐隐) */
    public static final float SCALE_BIG_SIZE = 2.0f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VoiceRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(0x66, 0x3c, 0x8c, 0xf0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the shorter side, so a 200×300 view gets radius 100 and the circle touches its left
        // and right edges.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}

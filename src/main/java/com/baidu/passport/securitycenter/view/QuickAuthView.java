/*
 * Draws a round badge centred in the view: a bitmap in the upper-left quadrant, three concentric
 * outlined circles and a filled inner disc. The checked flag picks between the coloured and grey
 * bitmap and color arrays, and setChecked redraws through postInvalidate. The color array must
 * hold at least four entries: index 0 is the paint color while the bitmap is drawn, indexes 3, 2
 * and 1 outline the outer, middle and inner rings, and index 1 also fills the centre.
 */
package com.baidu.passport.securitycenter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.passport.securitycenter.R;

public class QuickAuthView extends View {

    private Paint paint;
    private Bitmap bitmap;
    private int[] colors;
    private boolean checked = true;

    public QuickAuthView(Context context) {
        super(context);
        initPaint();
    }

    public QuickAuthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public QuickAuthView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1.34f);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Resources are decoded on each draw, so a change of checked shows on the next frame.
        if (checked) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sc_half_circle_query_auth);
            colors = getResources().getIntArray(R.array.sc_query_auth_circle_colors);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.sc_half_circle_query_auth_gray);
            colors = getResources().getIntArray(R.array.sc_query_auth_circle_colors_uncheck);
        }

        float radius = getResources().getDimension(R.dimen.sc_query_auth_ciclre_radius_four);
        paint.setColor(colors[0]);

        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The bitmap is scaled into a square of side radius whose lower-right corner is the
        // centre; in a 200 by 200 view with radius 40 that is (60,60) to (100,100).
        Rect dst = new Rect(this.getWidth() / 2 - (int) (radius), this.getHeight() / 2
                - (int) (radius), this.getWidth() / 2, this.getHeight() / 2);
        canvas.drawBitmap(bitmap, src, dst, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(colors[3]);

        canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2,
                getResources().getDimension(R.dimen.sc_query_auth_ciclre_radius_four), paint);

        paint.setColor(colors[2]);
        canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2,
                getResources().getDimension(R.dimen.sc_query_auth_ciclre_radius_there), paint);

        paint.setColor(colors[1]);
        canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2,
                getResources().getDimension(R.dimen.sc_query_auth_ciclre_radius_two), paint);

        // The paint still carries colors[1] here, so the innermost disc is filled in the same
        // color as the ring around it.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2,
                getResources().getDimension(R.dimen.sc_query_auth_ciclre_radius_one), paint);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        postInvalidate();
    }
}

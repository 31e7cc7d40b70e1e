/*
 * Draws a guard image centred in the view. While scanning, it also draws a scan line at scanOffset
 * from the vertical centre and shows only the part of the guard above that line. startScan sets
 * the flag and posts scanRunnable after 30 ms, and stopScan clears the flag and redraws the whole
 * guard. Hiding the view stops scanning, resets the offset and removes the pending runnable.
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

public class SecurityCheckingScanView extends View {
    private boolean scanning;
    private Paint paint;
    private Bitmap scanLineBitmap;

    private Bitmap guardBitmap;
    private Runnable scanRunnable = new ScanAnimationTask(this);
    /**
     * Package-private offset of the scan line from the view's vertical centre, in pixels; it
     * starts at minus half the guard height, which is the guard's top edge.
     */
    int scanOffset;
    int guardHeight;

    public SecurityCheckingScanView(Context context) {
        super(context);
        initScan();
    }

    public SecurityCheckingScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScan();
    }

    public SecurityCheckingScanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScan();
    }

    private void initScan() {
        guardBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sc_security_checking_guard);
        guardHeight = guardBitmap.getHeight();
        // For a 100-pixel guard this is -50, so the line starts at the guard's top and no guard
        // rows are drawn yet.
        scanOffset = -guardHeight / 2;
        scanning = false;
    }

    private void postScan() {
        postDelayed(scanRunnable, 30);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint and guard bitmap are created on demand, so a draw never uses a null one.
        if (paint == null) {
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(4.0f);
            paint.setAntiAlias(true);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        if (guardBitmap == null) {
            guardBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sc_security_checking_guard);
        }
        if (scanning) {
            if (scanLineBitmap == null) {
                scanLineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sc_security_checking_scan_line);
            }
            int startX = getWidth() / 2 - scanLineBitmap.getWidth() / 2;
            int startY = getHeight() / 2 + scanOffset;
            canvas.drawBitmap(scanLineBitmap, startX, startY, paint);
            // The source height is the line's distance below the guard's top. With a view height
            // of 400 and a guard height of 100, the top is at 150; an offset of 0 gives startY
            // 200, so the guard's top 50 rows fill 150 to 200.
            Rect srcRect = new Rect(0, 0, guardBitmap.getWidth(), startY - (getHeight() / 2 - guardBitmap.getHeight() / 2));
            Rect dstRect = new Rect(
                    getWidth() / 2 - guardBitmap.getWidth() / 2,
                    getHeight() / 2 - guardBitmap.getHeight() / 2,
                    getWidth() / 2 + guardBitmap.getWidth() / 2,
                    startY
            );
            canvas.drawBitmap(guardBitmap, srcRect, dstRect, paint);
        } else {
            canvas.drawBitmap(guardBitmap,
                    new Rect(0, 0, guardBitmap.getWidth(), guardBitmap.getHeight()),
                    new Rect(
                            getWidth() / 2 - guardBitmap.getWidth() / 2,
                            getHeight() / 2 - guardBitmap.getHeight() / 2,
                            getWidth() / 2 + guardBitmap.getWidth() / 2,
                            getHeight() / 2 + guardBitmap.getHeight() / 2
                    ),
                    paint);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any hide returns the view to its start state, so the next startScan begins from the
        // guard's top.
        if (visibility == INVISIBLE || visibility == GONE) {
            scanning = false;
            scanOffset = -guardHeight / 2;
            removeCallbacks(scanRunnable);
        }
    }

    public void stopScan() {
        // Only the flag changes here; the next onDraw paints the whole guard.
        scanning = false;
        postInvalidate();
    }

    public void startScan() {
        scanning = true;
        postScan();
    }
}

/*
 * A drawing surface that records handwritten strokes, keeps them as finished Paths, and can replay
 * a list of timed points as an animation. Each touch gesture is drawn live into mPath as quadratic
 * curves and logged point by point into signaturePoints. On release the gesture is copied into
 * paths and drawn into an off-screen bitmap. Undo and clear edit both lists and repaint that
 * bitmap, while onSizeChanged makes a new bitmap and drops all strokes. Replay runs on a
 * background thread that shares mPath with onDraw under its lock.
 */
package com.baidu.sapi2.biometrics.signature.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.sapi2.biometrics.base.utils.L;
import com.baidu.sapi2.biometrics.signature.dto.TimedPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 签名画板
 */
public class SignatureView extends View {

    /**
     * onStartSigning fires on each finger down and onOneSigned on each release. onUndo fires on
     * every undo call, even with nothing to undo, and onClear fires from clear and when undo
     * removes the only stroke.
     */
    public interface OnSignedListener {
        void onStartSigning();

        void onClear();

        void onOneSigned();

        void onUndo();
    }

    /**
     * mGesturePaint draws on screen and follows setPenColor/setPaintWidth. mCachePaint always
     * draws 5px black into the cached bitmap, so getBitmap ignores the pen settings.
     */
    private final Paint mGesturePaint = new Paint();
    private final Paint mCachePaint = new Paint();
    private final Path mPath = new Path();

    /**
     * Set only by a finger move, so a tap alone leaves it false; it is cleared by clear and
     * onSizeChanged but not by undo.
     */
    private boolean isTouched = false;
    private Canvas cacheCanvas;
    /**
     * Holds finished strokes on a mBackColor fill; onDraw never paints it, and it is what
     * getBitmap returns.
     */
    private Bitmap cacheBitmap;

    private static final int DEFAULT_PAINT_WIDTH = 5;
    private int mPaintWidth = DEFAULT_PAINT_WIDTH;

    /**
     * Finished strokes in order, one per release; undo removes from the end and the cache is
     * redrawn from what remains.
     */
    private ArrayList<Path> paths;
    /**
     * One list per stroke, begun on finger down and extended on move and release, so after each
     * release it has as many entries as paths.
     */
    private ArrayList<ArrayList<TimedPoint>> signaturePoints;

    // 画笔颜色
    private int mPenColor = Color.BLACK;

    // 背景颜色
    private int mBackColor = Color.WHITE;

    /**
     * End of the last accepted curve point; drawBezier measures distance from here and then moves
     * it forward.
     */
    private float mX, mY;
    private OnSignedListener onSignedListener;

    // 是否可以手动签名
    private boolean canTouch = true;

    // The replay thread of startAnim, stopped by the next startAnim or on detach.
    private Thread animThread;

    public SignatureView(Context context) {
        super(context);
        init(context);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SignatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 触碰点加入list
     */
    private void addPoint(MotionEvent e) {
        // Each point's time comes from the clock when the event is handled, not from the event's
        // own timestamp.
        TimedPoint point = new TimedPoint();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                point.set(e.getX(), e.getY(), TimedPoint.ACTION_START, System.currentTimeMillis());
                break;
            case MotionEvent.ACTION_MOVE:
                point.set(e.getX(), e.getY(), TimedPoint.ACTION_MOVE, System.currentTimeMillis());
                break;
            case MotionEvent.ACTION_UP:
                point.set(e.getX(), e.getY(), TimedPoint.ACTION_END, System.currentTimeMillis());
                break;
            default:
                point.set(e.getX(), e.getY(), TimedPoint.ACTION_UNKNOWN, System.currentTimeMillis());
                break;
        }

        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            ArrayList<TimedPoint> list = new ArrayList<TimedPoint>();
            list.add(point);
            signaturePoints.add(list);
        } else {
            try {
                // A move or release with no earlier finger down would index -1; the exception is
                // logged and the point is dropped.
                signaturePoints.get(signaturePoints.size() - 1).add(point);
            } catch (Exception ex) {
                L.e(ex);
            }
        }
    }

    /**
     * 点数据绘制动画
     *
     * @param points 点数据
     */
    private void draw(final List<TimedPoint> points) {
        // Replays on a background thread, so only postInvalidate is used. Each point waits 40 ms
        // (50 points take 2 s), and after the last point mPath is reset and the loop starts over,
        // until the thread is interrupted. mPath and mX/mY change under the mPath lock, which
        // onDraw also takes.
        if (animThread != null) {
            animThread.interrupt();
        }
        animThread = new Thread(new Runnable() {

            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    for (int i = 0; i < points.size(); i++) {
                        TimedPoint point = points.get(i);
                        synchronized (mPath) {
                            // sp 1 starts a new subpath at the point and sets mX/mY, sp 0 and -1
                            // both extend the curve through drawBezier, and other codes draw
                            // nothing but still take their 40 ms.
                            switch (point.sp) {
                                case 1:
                                    mX = point.sx;
                                    mY = point.sy;
                                    mPath.moveTo(point.sx, point.sy);
                                    break;
                                case -1:
                                    drawBezier(point.sx, point.sy);
                                    break;
                                case 0:
                                    drawBezier(point.sx, point.sy);
                                    break;
                                default:
                                    break;

                            }
                        }
                        postInvalidate();
                        try {
                            Thread.sleep(40);
                        } catch (InterruptedException e) {
                            // The exception clears the interrupt flag, so the thread must end
                            // here, or the loop check would miss the interrupt.
                            return;
                        }
                    }
                    synchronized (mPath) {
                        // Each pass starts from a blank live path, while the finished strokes in
                        // paths stay drawn.
                        mPath.reset();
                    }
                }
            }
        });
        animThread.start();
    }

    /**
     * 贝塞尔曲线绘制点
     *
     * @param x 绘制点x轴
     * @param y 绘制点y轴
     */
    private void drawBezier(float x, float y) {
        float endX = x;
        float endY = y;
        float cX = this.mX;
        float cY = this.mY;
        float dx = Math.abs(endX - cX);
        float dy = Math.abs(endY - cY);

        // Moves under 3 px on both axes are skipped and mX/mY stay put, so the next point is
        // measured from the older one. Example: from (10,10) to (20,14), dx is 10, so quadTo uses
        // (10,10) as control and ends at the midpoint (15,12), then mX/mY become (20,14); each
        // curve ends at a midpoint, so the path stops short of the last accepted point.
        if (dx >= 3 || dy >= 3) {
            float x2 = (endX + cX) / 2;
            float y2 = (endY + cY) / 2;
            mPath.quadTo(cX, cY, x2, y2);
            this.mX = endX;
            this.mY = endY;
        }
    }

    /**
     * 以触碰点作为新笔画的起点
     *
     * @param e 触碰点
     */
    private void touchDown(MotionEvent e) {
        // Drops whatever the live path held, such as a replay, before the new stroke starts.
        mPath.reset();
        float x = e.getX();
        float y = e.getY();

        mX = x;
        mY = y;
        mPath.moveTo(x, y);
    }

    /**
     * 绘制到移动后的触碰点
     *
     * @param event 触碰点
     */
    private void touchMove(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        drawBezier(x, y);
    }

    /**
     * 清屏
     */
    public void clear() {
        // Does nothing until onSizeChanged has made the cache, and the listener is not called
        // either.
        if (cacheCanvas != null) {
            if (onSignedListener != null) {
                onSignedListener.onClear();
            }
            signaturePoints.clear();
            paths.clear();
            isTouched = false;
            mGesturePaint.setColor(mPenColor);
            // CLEAR mode wipes the bitmap to transparent, then the second call fills it with the
            // background color.
            cacheCanvas.drawColor(mBackColor, PorterDuff.Mode.CLEAR);
            cacheCanvas.drawColor(mBackColor);
            mGesturePaint.setColor(mPenColor);
            invalidate();
        }
    }

    /**
     * 获取签名的背景色
     *
     * @return
     */
    public int getBackColor() {
        return mBackColor;
    }

    /**
     * 获取签名区域的签名图片
     *
     * @return 返回签名bitmap
     */
    public Bitmap getBitmap() {
        return cacheBitmap;
    }

    /**
     * 获取签名点数据
     *
     * @return 签名点的list
     */
    public List<TimedPoint> getSignaturePointList() {
        // Joins every stroke's points into one new flat list in drawing order, or returns null
        // when no move has happened since the last clear or resize.
        if (isTouched && signaturePoints != null) {
            ArrayList<TimedPoint> list = new ArrayList<TimedPoint>();
            for (ArrayList<TimedPoint> tp : signaturePoints) {
                list.addAll(tp);
            }
            return list;
        }
        return null;
    }

    /**
     * 获取签名的笔画数
     *
     * @return
     */
    public int getSignatureSize() {
        if (signaturePoints != null) {
            // Counts strokes, including taps and a stroke still in progress.
            return signaturePoints.size();
        }
        return 0;
    }

    /**
     * 判断用户是否有签名
     *
     * @return false表示用户还没有签名，true表示用户签过名
     */
    public boolean getTouched() {
        return isTouched;
    }

    /**
     * 画笔初始化
     *
     * @param context 上下文
     */
    public void init(Context context) {
        mGesturePaint.setAntiAlias(true);
        mGesturePaint.setStyle(Paint.Style.STROKE);
        // The screen pen starts at the current width and color; setPaintWidth and setPenColor
        // change it later.
        mGesturePaint.setStrokeWidth(mPaintWidth);
        mGesturePaint.setColor(mPenColor);
        mGesturePaint.setStrokeCap(Paint.Cap.ROUND);
        mGesturePaint.setStrokeJoin(Paint.Join.ROUND);

        signaturePoints = new ArrayList<ArrayList<TimedPoint>>();
        paths = new ArrayList<Path>();

        mCachePaint.setAntiAlias(true);
        mCachePaint.setStyle(Paint.Style.STROKE);
        mCachePaint.setStrokeWidth(5);
        mCachePaint.setColor(Color.BLACK);
        mCachePaint.setStrokeCap(Paint.Cap.ROUND);
        mCachePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * 获取签名板能否触摸
     *
     * @return 是否可以触摸
     */
    public boolean isCanTouch() {
        return canTouch;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached again after onDetachedFromWindow gets a new cached bitmap, drawn from
        // the kept strokes, since the old one was recycled and a size change may not follow.
        if (cacheBitmap != null && cacheBitmap.isRecycled()) {
            cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cacheBitmap);
            cacheCanvas.drawColor(mBackColor);
            for (Path p : paths) {
                cacheCanvas.drawPath(p, mCachePaint);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {// 内存回收
        super.onDetachedFromWindow();
        if (cacheBitmap != null) {
            // Recycled here and rebuilt in onAttachedToWindow; the interrupt stops any replay so
            // it does not outlive the view.
            cacheBitmap.recycle();
            System.gc();
        }
        if (animThread != null) {
            animThread.interrupt();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Finished and live strokes both use the screen pen, so pen changes restyle strokes
        // already shown on screen, but not those in the cache.
        for (Path p : paths) {
            canvas.drawPath(p, mGesturePaint);
        }
        synchronized (mPath) {
            canvas.drawPath(mPath, mGesturePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (cacheBitmap != null) {
            cacheBitmap.recycle();
            System.gc();
        }
        // getWidth and getHeight equal w and h here; the new bitmap is blank, so all strokes and
        // points are dropped to match it.
        cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cacheBitmap);
        cacheCanvas.drawColor(mBackColor);
        isTouched = false;
        signaturePoints.clear();
        paths.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch off, the event is still consumed because true is returned either way, but
        // nothing is drawn or recorded.
        if (canTouch) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDown(event);
                    addPoint(event);
                    if (onSignedListener != null) {
                        onSignedListener.onStartSigning();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only a move marks the view as signed, so a single tap counts as a stroke but
                    // not as a signature.
                    isTouched = true;
                    touchMove(event);
                    addPoint(event);
                    break;
                case MotionEvent.ACTION_UP:
                    // Copies mPath before resetting it, because storing mPath itself would leave
                    // paths holding a path that reset then empties.
                    cacheCanvas.drawPath(mPath, mCachePaint);
                    Path cachePath = new Path();
                    cachePath.addPath(mPath);
                    paths.add(cachePath);
                    mPath.reset();
                    addPoint(event);

                    if (onSignedListener != null) {
                        onSignedListener.onOneSigned();
                    }
                    break;
                default:
                    break;
            }
            invalidate();
        }
        return true;
    }

    /**
     * 设置签名的背景色
     *
     * @param backColor 背景色从新赋值 默认为白色
     */
    public void setBackColor(int backColor) {
        // Takes effect at the next clear, undo or resize, which repaint the cache; nothing is
        // redrawn now.
        mBackColor = backColor;
    }

    /**
     * 用户是否能手动签名
     *
     * @param canTouch
     */
    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    /**
     * 签名状态监听
     *
     * @param onSignedListener
     */
    public void setOnSignedListener(OnSignedListener onSignedListener) {
        this.onSignedListener = onSignedListener;
    }

    /**
     * 设置画笔宽度
     *
     * @param width
     */
    public void setPaintWidth(int width) {
        // Zero or negative widths fall back to 5; for example, -3 gives 5.
        if (width <= 0) {
            width = DEFAULT_PAINT_WIDTH;
        }
        mPaintWidth = width;
        mGesturePaint.setStrokeWidth(width);
    }

    /**
     * 设置签名的画笔颜色
     *
     * @param color 画笔颜色
     */
    public void setPenColor(int color) {
        mPenColor = color;
        mGesturePaint.setColor(color);
    }

    /**
     * 显示动画效果
     *
     * @param list 签名点的集合
     */
    public void startAnim(List<TimedPoint> list) {
        // Turns touch input off and never turns it back on; the caller must call setCanTouch(true)
        // to allow signing again.
        setCanTouch(false);
        synchronized (mPath) {
            // Locked because a replay thread from an earlier call may still use mPath until draw
            // interrupts it.
            mPath.reset();
        }
        invalidate();
        draw(list);
    }

    /**
     * 恢复上一步
     */
    public void undo() {
        // Called first on every undo, even when there is no stroke to remove.
        if (onSignedListener != null) {
            onSignedListener.onUndo();
        }
        if (paths != null && paths.size() > 0) {
            if (signaturePoints != null && signaturePoints.size() > 0) {
                // When the only stroke is removed, onClear fires as well, so listeners see the
                // same event as a clear.
                if (paths.size() == 1 && signaturePoints.size() == 1) {
                    if (onSignedListener != null) {
                        onSignedListener.onClear();
                    }
                }
                paths.remove(paths.size() - 1);
                signaturePoints.remove(signaturePoints.size() - 1);
                if (cacheCanvas != null) {
                    mGesturePaint.setColor(mPenColor);
                    cacheCanvas.drawColor(mBackColor, PorterDuff.Mode.CLEAR);
                    cacheCanvas.drawColor(mBackColor);
                    mGesturePaint.setColor(mPenColor);
                }
                // The cache is repainted from the remaining strokes. isTouched is left as it is,
                // so after every stroke is undone, getSignaturePointList returns an empty list
                // rather than null.
                for (Path p : paths) {
                    cacheCanvas.drawPath(p, mCachePaint);
                }
                invalidate();
            }
        }
    }

}

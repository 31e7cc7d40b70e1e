package com.baidu.sapi2.biometrics.signature.dto;

/**
 * Point class containing time and action information in addition to the
 * standard X and Y variables.
 */
public class TimedPoint {
    public float sx;
    public float sy;
    public long st;
    public int sp;


    public static final int ACTION_START = 0; // 开始
    public static final int ACTION_MOVE = 1; // 移动
    public static final int ACTION_END = 2; // 结束
    public static final int ACTION_UNKNOWN = 1; // 默认


    /**
     * Returns this, so a reused point can be filled and passed on in one expression.
     */
    public TimedPoint set(float x, float y, int action, long time) {
        sx = x;
        sy = y;
        st = time;
        sp = action;
        return this;
    }

    public float velocityFrom(TimedPoint start) {
        // Distance per unit of st. For example, 10 apart over an st difference of 5 gives 2.0.
        // Equal st and equal position give 0/0 = NaN, which is returned as 0.
        float velocity = distanceTo(start) / (st - start.st);
        // NaN check
        if (velocity != velocity) {
            return 0;
        }
        return velocity;
    }

    public float distanceTo(TimedPoint start) {
        return (float) Math.sqrt(Math.pow(start.sx - this.sx, 2) + Math.pow(start.sy - this.sy, 2));
    }

    @Override
    public String toString() {
        return sp + "[" + sx + ","
                + sy + "]";
    }
}

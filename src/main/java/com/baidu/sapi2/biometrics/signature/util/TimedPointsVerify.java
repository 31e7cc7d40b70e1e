/*
 * Checks and cleans a handwritten signature's points and turns them into JSON. verify changes the
 * list in place. It drops MOVE points at the same position as the next point and closes pauses
 * longer than 1800 ms. It then demands at least 2000 ms of writing time and 100 points, and
 * requires the list to start with START and end with END. The first failing check shows a toast
 * and returns false.
 */
package com.baidu.sapi2.biometrics.signature.util;

import android.content.Context;

import com.baidu.sapi2.biometrics.base.utils.L;
import com.baidu.sapi2.biometrics.signature.R;
import com.baidu.sapi2.biometrics.signature.dto.TimedPoint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Title: [前端点集筛选、预处理过程]
 */
public class TimedPointsVerify {

    public static final int ERROR_POSITION = 451;
    public static final int ERROR_TIME = 452;
    public static final int ERROR_TIME_BETWEEN = 453;
    public static final int ERROR_TIME_SUM = 454;
    public static final int ERROR_POINTS_SIZE = 455;
    public static final int ERROR_SP = 456;

    public static final int POINTSSUM_MIN = 100;
    public static final int TIMESUM_MIN = 2000;
    public static final int ERROR_STOKEN_SIZE = 3;

    /**
     * @param points 签名点
     * @return 签名点的json格式字符串, 出错时为null
     */
    public static String getSignatureInfo(List<TimedPoint> points) {
        // Each point becomes an object with keys sx, sy, sp and st, in list order. Any exception,
        // such as a null list or a NaN coordinate rejected by JSONObject.put, is logged and null
        // is returned.
        try {
            JSONArray signatureInfo = new JSONArray();
            for (TimedPoint point : points) {
                JSONObject pointJson = new JSONObject();
                pointJson.put("sx", point.sx);
                pointJson.put("sy", point.sy);
                pointJson.put("sp", point.sp);
                pointJson.put("st", point.st);
                signatureInfo.put(pointJson);
            }

            return signatureInfo.toString();
        } catch (Exception e) {
            L.e(e);
        }
        return null;
    }

    private static int pointsSizeHandle(List<TimedPoint> points) {
        return points.size();
    }

    private static float xSumHandle(List<TimedPoint> points) {
        float xSum = 0;
        int i = 0;
        while (i < points.size() - 1) {
            xSum += Math.abs(points.get(i).sx - points.get(++i).sx);
        }
        return xSum;
    }

    private static float ySumHandle(List<TimedPoint> points) {
        float ySum = 0;
        int i = 0;
        while (i < points.size() - 1) {
            ySum += Math.abs(points.get(i).sy - points.get(++i).sy);
        }
        return ySum;
    }

    private static boolean isSamePosition(TimedPoint point, TimedPoint next) {
        return point.sx == next.sx && point.sy == next.sy;
    }

    private static List<TimedPoint> spHandle(List<TimedPoint> points) {
        // Only the first and last points are inspected. verify calls this after the size check, so
        // the list holds at least 100 points here.
        if ((points.get(0).sp == TimedPoint.ACTION_START) && (points.get(points.size() - 1).sp == TimedPoint.ACTION_END)) {
            return points;
        }
        return null;
    }

    private static long timeSumHandle(List<TimedPoint> points) {
        // An empty list spans no time, so verify rejects it here, before any size check.
        if (points.isEmpty()) {
            return 0;
        }
        // This is measured after timeBetweenHandle has closed long pauses, so a 3000 ms pause
        // inside the signature adds nothing toward TIMESUM_MIN.
        return points.get(points.size() - 1).st - points.get(0).st;
    }

    private static boolean isSameTime(TimedPoint point, TimedPoint next) {
        return point.st == next.st;
    }

    /**
     * The test is strictly greater: a gap of exactly 1800 ms is kept, while one of 1801 ms is
     * closed to zero.
     */
    private static boolean isTimeGapLarge(TimedPoint point, TimedPoint next) {
        return (next.st - point.st) > 1800;
    }

    // 将i之后所有点的时间前移，消除i与i+1之间的时间间隔
    private static List<TimedPoint> closeTimeGap(List<TimedPoint> points, int i) {
        // Example: st 0,100,2500,2600 with i=1 gives gap=2400, so the list becomes 0,100,100,200.
        // Points are changed in place.
        long gap = points.get(i + 1).st - points.get(i).st;
        for (int k = i + 1; k < points.size(); k++) {
            points.get(k).st -= gap;
        }
        return points;
    }

    private static List<TimedPoint> timeBetweenHandle(List<TimedPoint> points) {
        int i = 0;
        while (i < points.size() - 1) {
            // ++i moves to the next pair, so closeTimeGap gets the earlier index i-1. Later gaps keep
            // their size, since all following points shift together.
            if (isTimeGapLarge(points.get(i), points.get(++i))) {
                closeTimeGap(points, i - 1);
            }
        }
        return points;
    }

    private static List<TimedPoint> positionRepeatHandle(List<TimedPoint> points) {
        return points;
    }

    private static List<TimedPoint> timeRepeatHandle(List<TimedPoint> points) {
        ArrayList<TimedPoint> removeList = new ArrayList<TimedPoint>();
        int i = 0;
        while (i < points.size() - 1) {
            TimedPoint point = points.get(i);
            int next = i + 1;
            // Example: positions P, P, Q with actions MOVE, MOVE, END remove only the first point,
            // since the second differs from Q. START and END points stay even when repeated.
            if (isSamePosition(point, points.get(next)) && points.get(i).sp == TimedPoint.ACTION_MOVE) {
                removeList.add(points.get(i));
                i = next;
            } else {
                i = next;
            }
        }
        // removeAll matches by equals, which TimedPoint does not override, so exactly the
        // collected objects are removed.
        points.removeAll(removeList);
        if (removeList.size() > 0) {
            // Another pass runs after any removal, and the recursion stops at the first pass that
            // removes nothing. The same list object is returned.
            timeRepeatHandle(points);
        }
        return points;
    }

    private static void toast(Context context, String msg) {
        ToastUtil.makeText(context, msg, 3000).show();
    }

    /**
     * 调用预测校验接口时本地字段值的处理及笔迹输入状态和输入点数、输入时间 的筛选过程
     *
     * @param points   需要前端预处理的笔迹点
     * @param context 宿主
     * @return 校验是否通过
     */
    public static boolean verify(List<TimedPoint> points, Context context) {
        // Order matters here: repeated points are removed and long pauses closed before the time
        // and size limits are measured, so both limits apply to the cleaned list.
        if (positionRepeatHandle(points) == null) {
            toast(context, context.getString(R.string.sapi_sig_verify_fail));
            return false;
        } else if (timeRepeatHandle(points) == null) {
            toast(context, context.getString(R.string.sapi_sig_verify_fail));
            return false;
        } else if (timeBetweenHandle(points) == null) {
            toast(context, context.getString(R.string.sapi_sig_verify_fail));
            return false;
        } else if (timeSumHandle(points) < TIMESUM_MIN) {
            toast(context, context.getString(R.string.sapi_sig_verify_fail_easy));
            return false;
        } else if (pointsSizeHandle(points) < POINTSSUM_MIN) {
            toast(context, context.getString(R.string.sapi_sig_verify_fail_easy));
            return false;
        } else if (spHandle(points) == null) {
            toast(context, context.getString(R.string.sapi_sig_verify_fail));
            return false;
        } else {
            return true;
        }

    }
}

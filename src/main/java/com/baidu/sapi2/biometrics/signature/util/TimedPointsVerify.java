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

    /**
     * verify rejects fewer than 100 points, or an st span under 2000. Both are measured after
     * repeats are removed and large gaps are closed.
     */
    public static final int POINTSSUM_MIN = 100;
    public static final int TIMESUM_MIN = 2000;
    public static final int ERROR_STOKEN_SIZE = 3;

    /**
     * @param points 签名点
     * @return 签名点的json格式字符串, 出错时为null
     */
    public static String getSignatureInfo(List<TimedPoint> points) {
        try {
            JSONArray signatureInfo = new JSONArray();
            // A null list, or a non-finite coordinate that JSONObject.put rejects, throws inside
            // the try and yields null.
            for (TimedPoint temp : points) {
                JSONObject spDic = new JSONObject();
                spDic.put("sx", temp.sx);
                spDic.put("sy", temp.sy);
                spDic.put("sp", temp.sp);
                spDic.put("st", (long) temp.st);
                signatureInfo.put(spDic);
            }

            return signatureInfo.toString();
        } catch (Exception e) {
            L.e(e);
        }
        return null;
    }

    private static int pointsSizeHandle(List<TimedPoint> mList) {
        return mList.size();
    }

    private static float xSumHandle(List<TimedPoint> mList) {
        float xSum = 0;
        int i = 0;
        // Sums the absolute x steps between neighbours. ++i advances the pair inside the
        // expression, e.g. x values 0,3,1 give 3+2=5.
        while (i < mList.size() - 1) {
            xSum += Math.abs(mList.get(i).sx - mList.get(++i).sx);
        }
        return xSum;
    }

    /**
     * Same walk as xSumHandle, over sy.
     */
    private static float ySumHandle(List<TimedPoint> mList) {
        float ySum = 0;
        int i = 0;
        while (i < mList.size() - 1) {
            ySum += Math.abs(mList.get(i).sy - mList.get(++i).sy);
        }
        return ySum;
    }

    private static boolean isSamePosition(TimedPoint mTimedPoint, TimedPoint mTimedPoint2) {
        return mTimedPoint.sx == mTimedPoint2.sx && mTimedPoint.sy == mTimedPoint2.sy;
    }

    private static List<TimedPoint> spHandle(List<TimedPoint> mList) {
        // Passes only if the first point is ACTION_START and the last is ACTION_END.
        if ((mList.get(0).sp == 0) && (mList.get(mList.size() - 1).sp == 2)) {
            return mList;
        }
        return null;
    }

    private static long timeSumHandle(List<TimedPoint> mList) {
        // An empty list spans no time, so verify rejects it here, before any size check.
        if (mList.isEmpty()) {
            return 0;
        }
        return mList.get(mList.size() - 1).st - mList.get(0).st;
    }

    private static boolean isSameTime(TimedPoint mTimedPoint, TimedPoint mTimedPoint2) {
        return mTimedPoint.st == mTimedPoint2.st;
    }

    private static boolean isTimeGapLarge(TimedPoint mTimedPoint, TimedPoint mTimedPoint2) {
        // Only a gap over 1800 counts. A gap of exactly 1800 does not.
        return (mTimedPoint2.st - mTimedPoint.st) > 1800;
    }

    // 将i之后所有点的时间前移，消除i与i+1之间的时间间隔
    private static List<TimedPoint> tbHandle(List<TimedPoint> mList, int i) {
        // Example: st 0,100,2500,2600 with i=1 gives j=2400, so the list becomes 0,100,100,200.
        // Points are changed in place.
        long j = mList.get(i + 1).st - mList.get(i).st;
        for (int i2 = i + 1; i2 < mList.size(); i2++) {
            mList.get(i2).st -= j;
        }
        return mList;
    }

    private static List<TimedPoint> timeBetweenHandle(List<TimedPoint> mList) {
        int i = 0;
        while (i < mList.size() - 1) {
            // ++i moves to the next pair, so tbHandle gets the earlier index i-1. Later gaps keep
            // their size, since all following points shift together.
            if (isTimeGapLarge(mList.get(i), mList.get(++i))) {
                tbHandle(mList, i - 1);
            }
        }
        return mList;
    }

    private static List<TimedPoint> positionRepeatHandle(List<TimedPoint> mList) {
        return mList;
    }

    private static List<TimedPoint> timeRepeatHandle(List<TimedPoint> mList) {
        ArrayList<TimedPoint> removeList = new ArrayList<TimedPoint>();
        int i = 0;
        while (i < mList.size() - 1) {
            TimedPoint mTimedPoint = mList.get(i);
            int i2 = i + 1;
            // Drops an ACTION_MOVE point whose next point has the same position, keeping the later
            // one. Removal is by identity, since TimedPoint does not override equals. The method
            // recurses until a pass removes nothing.
            if (isSamePosition(mTimedPoint, mList.get(i2)) && mList.get(i).sp == 1) {
                removeList.add(mList.get(i));
                i = i2;
            } else {
                i = i2;
            }
        }
        mList.removeAll(removeList);
        if (removeList.size() > 0) {
            timeRepeatHandle(mList);
        }
        return mList;
    }

    private static void toast(Context context, String msg) {
        ToastUtil.makeText(context, msg, 3000).show();
    }

    /**
     * 调用预测校验接口时本地字段值的处理及笔迹输入状态和输入点数、输入时间 的筛选过程
     *
     * @param mList   需要前端预处理的笔迹点
     * @param context 宿主
     * @return 校验是否通过
     */
    public static boolean verify(List<TimedPoint> mList, Context context) {
        // Order matters. The caller's list is modified in place: points are removed and gaps
        // closed before the span and count checks, so those checks see the cleaned points.
        if (positionRepeatHandle(mList) == null) {
            toast(context, context.getString(R.string.sapi_sig_verify_fail));
            return false;
        } else if (timeRepeatHandle(mList) == null) {
            toast(context, context.getString(R.string.sapi_sig_verify_fail));
            return false;
        } else if (timeBetweenHandle(mList) == null) {
            toast(context, context.getString(R.string.sapi_sig_verify_fail));
            return false;
        } else if (timeSumHandle(mList) < (long) TIMESUM_MIN) {
            toast(context, context.getString(R.string.sapi_sig_verify_fail_easy));
            return false;
        } else if (pointsSizeHandle(mList) < POINTSSUM_MIN) {
            toast(context, context.getString(R.string.sapi_sig_verify_fail_easy));
            return false;
        } else if (spHandle(mList) == null) {
            toast(context, context.getString(R.string.sapi_sig_verify_fail));
            return false;
        } else {
            return true;
        }

    }
}

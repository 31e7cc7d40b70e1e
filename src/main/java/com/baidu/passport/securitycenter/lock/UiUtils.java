/*
 * Static helpers shared by the screens. Dialog, toast and activity helpers guard against null or
 * finishing contexts. The status-bar and size helpers read values from the system. loadPortrait
 * chains a stored-URL lookup, an SDK user-info fallback and ImageLoader to show an account
 * picture.
 */
package com.baidu.passport.securitycenter.lock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.passport.securitycenter.SCApplication;
import com.baidu.passport.securitycenter.SecurityPrefs;
import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.biz.dataobject.SecureInfo;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;

/** Screen helpers: dialogs, toasts, starting screens, the status bar, portraits, animations. */
public final class UiUtils {

    private UiUtils() {
    }

    /** Dismisses a showing dialog unless its screen is finishing; null-safe. */
    public static void dismissDialog(Context context, Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        // A finishing activity's window may already be going away, so the dialog is left alone
        // rather than dismissed.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        try {
            // Dismiss can still throw, for example if the window is already detached; the error is
            // only logged.
            dialog.dismiss();
        } catch (Exception e) {
            com.baidu.sapi2.utils.Log.e(e);
        }
    }

    public static void showToast(String message) {
        // A null or empty message shows nothing.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // The application context keeps the toast working after the calling screen is gone.
        Toast.makeText(SCApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int messageRes) {
        Toast.makeText(SCApplication.getInstance(), messageRes, Toast.LENGTH_SHORT).show();
    }

    /** Dims the view while it is pressed; the touch still reaches its click listener. */
    public static void setTouchIntercept(View view) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw getAction is compared, so pointer bits from multi-touch events would not
                // match these cases.
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(0.5f);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    v.setAlpha(1f);
                }
                return false;
            }
        });
    }

    public static void startActivity(Context context, Class<?> target) {
        startActivity(context, target, null);
    }

    public static void startActivity(Context context, Class<?> target, Bundle extras) {
        Intent intent = new Intent(context, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Class<?> target, int requestCode) {
        startActivityForResult(activity, target, requestCode, null);
    }

    public static void startActivityForResult(Activity activity, Class<?> target, int requestCode, Bundle extras) {
        Intent intent = new Intent(activity, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // setStatusBarColor exists only from API 21; on older devices nothing is changed.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag is cleared and the bar-background flag added; without both, the
        // colour set next is not drawn.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the system's own dimension resource by name; 0 is returned when it is not
        // found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int dpToPx(Context context, int dp) {
        // The cast truncates: 10 dp at density 2.75 is 27.5 px and becomes 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /** A full turn repeated forever, each turn taking duration milliseconds. */
    public static Animation createRotateAnimation(long duration) {
        // Both pivots are 0.5 relative to the view, so it turns about its centre.
        RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        animation.setRepeatCount(Animation.INFINITE);
        // A linear interpolator keeps the speed even, so the repeats join without slowing at each
        // turn.
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }

    /**
     * Shows the account's portrait in the view, once loaded. Its URL is the account's, else the one
     * kept in the account's extra user info, else (none kept yet, or cleared by a portrait change)
     * the one the SDK's user info names, which is then kept.
     */
    public static void loadPortrait(final Context context, final ImageView view, final Account account) {
        if (view == null || account == null) {
            return;
        }
        String url = account.getPortrait();
        // The account's own URL wins; the stored extra info is consulted only when it is empty.
        if (TextUtils.isEmpty(url)) {
            SecureInfo extra = SecurityPrefs.getInstance(context).getExtraUserInfo(account.getUid());
            url = extra == null ? null : extra.portrait;
        }
        if (!TextUtils.isEmpty(url)) {
            showPortrait(view, url);
            return;
        }
        // Only the SDK's success callback acts; on failure or expired bduss the view keeps
        // whatever it showed.
        SapiAccountManager.getInstance().getAccountService().getUserInfo(new GetUserInfoCallback() {
            @Override
            public void onSuccess(GetUserInfoResult result) {
                SecurityPrefs prefs = SecurityPrefs.getInstance(context);
                SecureInfo extra = prefs.getExtraUserInfo(account.getUid());
                // First time for this uid: a new record is made, keyed by the account's uid.
                if (extra == null) {
                    extra = new SecureInfo();
                    extra.userId = account.getUid();
                }
                // The SDK value is saved even when empty; an empty value makes the next call ask
                // the SDK again.
                extra.portrait = result.portraitHttps;
                prefs.saveExtraUserInfo(extra);
                if (!TextUtils.isEmpty(result.portraitHttps)) {
                    showPortrait(view, result.portraitHttps);
                }
            }

            @Override
            public void onFailure(GetUserInfoResult result) {
            }

            @Override
            public void onBdussExpired(GetUserInfoResult result) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        }, account.getBduss());
    }

    private static void showPortrait(final ImageView view, String url) {
        // Runs on the main thread per ImageCallback, so the view can be updated directly; on
        // failure the view is left unchanged.
        ImageLoader.load(url, new ImageLoader.ImageCallback() {
            @Override
            public void onSuccess(android.graphics.Bitmap bitmap) {
                view.setImageBitmap(bitmap);
            }

            @Override
            public void onFailure(Exception e) {
                com.baidu.sapi2.utils.Log.e(e);
            }
        });
    }
}

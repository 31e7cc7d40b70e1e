/*
 * Handles the portrait request made for FingerLoginActivity: onStart shows a loading dialog and
 * stores it on the activity, success parses the JSON body into the activity's portraitSign and
 * portraitUrl, and both success and failure close that dialog. A failed request or a reply missing
 * either field only shows a toast.
 */
package com.baidu.passport.securitycenter.activity;

import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.lock.UiUtils;
import com.baidu.passport.securitycenter.view.LoadingDialog;
import com.baidu.sapi2.httpwrap.HttpHandlerWrap;
import com.baidu.sapi2.utils.Log;

import org.json.JSONObject;

class PortraitHttpHandler extends HttpHandlerWrap {

    final FingerLoginActivity activity;

    PortraitHttpHandler(FingerLoginActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    protected void onFailure(Throwable error, int statusCode, String content) {
        UiUtils.dismissDialog(this.activity, this.activity.loadingDialog);
        Toast.makeText(this.activity, "网络请求失败，请稍后再试", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onFinish() {
    }

    @Override
    protected void onStart() {
        LoadingDialog dialog = new LoadingDialog(this.activity);
        dialog.setMessage(this.activity.getString(R.string.sc_common_loading_tip));
        dialog.showLoading();
        this.activity.loadingDialog = dialog;
    }

    @Override
    protected void onSuccess(int statusCode, String content) {
        try {
            JSONObject result = new JSONObject(content);
            // optString returns an empty string for a missing key, so missing fields leave empty
            // values rather than null.
            this.activity.portraitSign = result.optString("portrait_sign");
            String portraitTag = result.optString("portrait_tag");

            this.activity.portraitUrl = result.optString("portrait");

            // 拼接头像地址
            if (!TextUtils.isEmpty(this.activity.portraitUrl)) {
                // The portrait id becomes the file name and the tag the query string, e.g.
                // portrait "abc" with tag "7" gives ".../item/abc.jpg?7".
                this.activity.portraitUrl = String.format(
                        "http://portrait.example/sys/portrait/item/%s.jpg?%s", this.activity.portraitUrl, portraitTag);
            }
        } catch (Exception e) {
            Log.e(e);
        }

        UiUtils.dismissDialog(this.activity, this.activity.loadingDialog);

        // If the body could not be parsed, the fields keep whatever was assigned before the error,
        // so this check also covers a partly read reply.
        if (TextUtils.isEmpty(this.activity.portraitUrl) || TextUtils.isEmpty(this.activity.portraitSign)) {
            Toast.makeText(this.activity, "服务端数据异常，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

}

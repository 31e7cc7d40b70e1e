/*
 * Collects a handwritten signature, sends it for authentication and shows the outcome on
 * SignatureResultActivity. The SignatureStatItem from the launching intent is the shared state.
 * onCreate reads it and saveAndUpload fills in its points and JPEG image. After a predict error,
 * onActivityResult adds the authsid and signid from SapiAuthWidgetActivity before authAndUpload
 * retries. Submit goes through sigNextUpdate, which checks the stroke count and TimedPointsVerify
 * before any upload. A cancel or a missing item reports straight to the callback held by
 * SapiSignatureManager; outcomes are reported from the result screen.
 */
package com.baidu.sapi2.biometrics.signature.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.sapi2.biometrics.signature.R;
import com.baidu.sapi2.biometrics.signature.SapiSignatureManager;
import com.baidu.sapi2.biometrics.signature.SignatureHttpService;
import com.baidu.sapi2.biometrics.signature.callback.SignatureAuthenCallback;
import com.baidu.sapi2.biometrics.signature.dto.SignatureResultDTO;
import com.baidu.sapi2.biometrics.signature.dto.SignatureStatItem;
import com.baidu.sapi2.biometrics.signature.dto.TimedPoint;
import com.baidu.sapi2.biometrics.signature.result.SignatureAuthenResult;
import com.baidu.sapi2.biometrics.signature.util.TimedPointsVerify;
import com.baidu.sapi2.biometrics.signature.util.ToastUtil;
import com.baidu.sapi2.biometrics.signature.view.CustomProgressDialog;
import com.baidu.sapi2.biometrics.signature.view.SignatureView;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class SignatureAuthenActivity extends Activity implements View.OnClickListener, SignatureView.OnSignedListener {

    /**
     * Request code for the auth widget that authFailure launches; onActivityResult matches on it.
     */
    private static final int REQ_PREDICT_ERROR = 1004;
    private SignatureView mSignatureView;
    private ImageView mBackButton;
    private TextView mTitleView;
    private Button mSaveButton;
    private ImageView mClearImageView;
    private ImageView mUndoImageView;

    /**
     * Created in onResume and dropped in onStop, so showProgress does nothing while it is null.
     */
    private ProgressDialog progressDialog;
    private String progressMsg;
    /**
     * Request payload from the launching intent; when it is null, onCreate fails at once with code
     * -202.
     */
    private SignatureStatItem item;
    private Toast toast;

    // 图片上传最大size
    public static final int UPLOAD_IMAGE_MAX_SIZE = 104857;

    /**
     * 认证并且上传数据
     */
    private void authAndUpload() {
        // Sends the item, now carrying authsid and signid, through dataCollectionWithAuth. item
        // still holds the points and image set by saveAndUpload, and no new signature is captured.
        // Outcomes go to the same authSuccess and authFailure as the first upload.
        SignatureHttpService service = new SignatureHttpService(SignatureAuthenActivity.this);
        SignatureAuthenCallback callback = new SignatureAuthenCallback() {
            @Override
            public void onStart() {
                progressMsg = getString(R.string.sapi_sig_authen_ing);
                showProgress(progressMsg);
            }

            @Override
            public void onSuccess(SignatureAuthenResult result) {
                dismissProgress();
                authSuccess(result);
            }

            @Override
            public void onFailure(SignatureAuthenResult result) {
                dismissProgress();
                authFailure(result);
            }

            @Override
            public void onFinish() {
                // onFinish also dismisses the dialog, so it closes even when neither outcome
                // callback runs.
                dismissProgress();
            }
        };
        service.dataCollectionWithAuth(callback, item);
    }

    /**
     * 认证失败
     */
    private void authFailure(SignatureAuthenResult result) {
        // A predict error comes with an authtoken: the user signs in through the auth widget
        // (request 1004), then signatureauth decides.
        if (result.getResultCode() == SignatureAuthenResult.ERROR_CODE_PREDICT_ERROR && result.authtoken != null) {
            // The widget returns this signid unchanged, and onActivityResult stores it on item
            // together with the authsid.
            Intent widget = new Intent(this, SapiAuthWidgetActivity.class);
            widget.putExtra(SapiAuthWidgetActivity.SIGNATURE_AUTHTOKEN, result.authtoken);
            widget.putExtra(SapiAuthWidgetActivity.SIGNATURE_SIGNID, result.signid);
            startActivityForResult(widget, REQ_PREDICT_ERROR);
            return;
        }
        // Any other failure, including a predict error with no authtoken, goes to the result
        // screen with item attached, which the result screen hands to the caller's failure result.
        Intent intent = new Intent(this, SignatureResultActivity.class);
        SignatureResultDTO dto = new SignatureResultDTO();
        dto.item = item;
        dto.from = "AUTHEN";
        dto.result = false;
        dto.title = getString(R.string.sapi_sig_authen_fail);
        dto.text = getString(R.string.sapi_sig_authen_fail);
        // The server message is shown as the tip and later reported as the result message by
        // SignatureResultActivity.
        dto.tip = result.getResultMsg();
        dto.button = getString(R.string.sapi_sig_alert_dialog_btn_ok);
        dto.resultCode = result.getResultCode();
        intent.putExtra("result", dto);
        startActivity(intent);
        // This screen closes now; the outcome is reported to the caller from
        // SignatureResultActivity.
        finish();
    }

    /**
     * 认证成功
     */
    private void authSuccess(SignatureAuthenResult result) {
        // Success always goes to the result screen with an empty tip and the server's result code.
        Intent intent = new Intent(this, SignatureResultActivity.class);
        SignatureResultDTO dto = new SignatureResultDTO();
        dto.from = "AUTHEN";
        dto.result = true;
        dto.title = getString(R.string.sapi_sig_authen_success);
        dto.text = getString(R.string.sapi_sig_authen_success);
        dto.tip = "";
        dto.button = getString(R.string.sapi_sig_alert_dialog_btn_ok);
        dto.resultCode = result.getResultCode();
        intent.putExtra("result", dto);
        startActivity(intent);
        finish();
    }

    /**
     * 保存按钮和撤销按钮置灰
     */
    private void disableImageViewStatus() {
        // Called at setup, on clear and before each submit check, so the buttons cannot be pressed
        // again during checking or with an empty pad.
        mSaveButton.setEnabled(false);
        mClearImageView.setEnabled(false);
        mUndoImageView.setEnabled(false);

        mSaveButton.setTextColor(getResources().getColor(R.color.sapi_signature_text_disable));
    }

    /**
     * 隐藏 progress
     */
    private void dismissProgress() {
        // Skips the dismiss while the activity is finishing or the dialog is not up; onStop
        // dismisses and drops the dialog separately.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 保存按钮和撤销按钮可点击
     */
    private void enableImageViewStatus() {
        // Re-enabled after the first stroke, or after a submit that failed the stroke or point
        // checks, so the user can correct and resubmit.
        mSaveButton.setEnabled(true);
        mClearImageView.setEnabled(true);
        mUndoImageView.setEnabled(true);

        mSaveButton.setTextColor(getResources().getColor(R.color.sapi_signature_text_enable));
    }

    /**
     * 保存签名图片和计算签名的跟偏移相关参数
     */
    private void saveAndUpload(List<TimedPoint> data) {
        // First upload through service.auth. Its callbacks mirror authAndUpload, so both attempts
        // end in authSuccess or authFailure.
        SignatureHttpService service = new SignatureHttpService(this);
        SignatureAuthenCallback callback = new SignatureAuthenCallback() {

            @Override
            public void onStart() {
                progressMsg = getString(R.string.sapi_sig_authen_ing);
                showProgress(progressMsg);
            }

            @Override
            public void onSuccess(SignatureAuthenResult result) {
                dismissProgress();
                authSuccess(result);
            }

            @Override
            public void onFailure(SignatureAuthenResult result) {
                dismissProgress();
                authFailure(result);
            }

            @Override
            public void onFinish() {
                dismissProgress();
            }
        };
        // 签名信息 -> points
        item.points = TimedPointsVerify.getSignatureInfo(data);
        // 签名图片 -> image
        item.image = saveBitmapFile(mSignatureView.getBitmap());
        // A null image is possible here when the view's bitmap is missing or recycled, because
        // saveBitmapFile returns null in that case.
        service.auth(callback, item);
    }

    private void setupViews() {
        mSignatureView = findViewById(R.id.signature_view);
        mSignatureView.setOnSignedListener(this);
        mTitleView = findViewById(R.id.sig_title_center_text);
        mTitleView.setText(getString(R.string.sapi_sig_authen_title));
        mBackButton = findViewById(R.id.sig_title_left_image);
        mBackButton.setOnClickListener(this);
        mSaveButton = findViewById(R.id.sig_title_right_button);
        mSaveButton.setOnClickListener(this);
        mSaveButton.setText(getString(R.string.sapi_sig_submit));
        mClearImageView = findViewById(R.id.sig_clear_button);
        mUndoImageView = findViewById(R.id.sig_undo_button);
        mClearImageView.setOnClickListener(this);
        mUndoImageView.setOnClickListener(this);
        // Submit, clear and undo start disabled until onOneSigned; undo is hidden entirely, so
        // only clear and submit are visible.
        disableImageViewStatus();
        mUndoImageView.setVisibility(View.GONE);
    }

    /**
     * 显示 progress
     */
    private void showProgress(String message) {
        // Null between onStop and the next onResume, and then the message is dropped without a
        // dialog.
        if (progressDialog != null) {
            progressDialog.show();
            progressDialog.setMessage(message);
        }
    }

    /**
     * 处理下一步以后的流程
     */
    private void sigNextUpdate() {
        // 签名最少的笔画即 3 笔
        final int MIN_STROKE_NUM = 3;
        // With 2 strokes the buttons come back and a toast is shown; with 3 or more the point list
        // goes on to TimedPointsVerify.
        int signatureSize = mSignatureView.getSignatureSize();
        if (signatureSize >= MIN_STROKE_NUM) {
            List<TimedPoint> data = mSignatureView.getSignaturePointList();
            // If verification fails, the buttons come back and no upload starts.
            if (TimedPointsVerify.verify(data, this)) {
                saveAndUpload(data);
            } else {
                enableImageViewStatus();
            }
        } else {
            enableImageViewStatus();
            // Kept in a field so onStartSigning can cancel it when the user starts drawing again.
            toast = ToastUtil.makeText(this, getString(R.string.sapi_sig_verify_fail_easy), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the auth widget request is handled.
        switch (requestCode) {
            case REQ_PREDICT_ERROR:
                if (resultCode == Activity.RESULT_OK) {
                    // data is read only on RESULT_OK, where SapiAuthWidgetActivity always puts
                    // both extras.
                    item.authsid = data.getStringExtra(SapiAuthWidgetActivity.SIGNATURE_AUTHSID);
                    item.signid = data.getIntExtra(SapiAuthWidgetActivity.SIGNATURE_SIGNID, -1);
                    authAndUpload();
                } else {
                    // Cancelling the widget ends the flow the same way back does: code -204 to
                    // onFailure, then onFinish, then recycle on the manager.
                    SignatureAuthenResult result = new SignatureAuthenResult();
                    result.setResultCode(-204);
                    SapiSignatureManager.getInstance().getCallback().onFailure(result);
                    SapiSignatureManager.getInstance().getCallback().onFinish();
                    SapiSignatureManager.getInstance().recycle();
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the screen first; then -204 goes to onFailure and onFinish, and recycle
        // is called on the manager. The title back arrow is routed here too.
        super.onBackPressed();
        SignatureAuthenResult result = new SignatureAuthenResult();
        result.setResultCode(-204);
        SapiSignatureManager.getInstance().getCallback().onFailure(result);
        SapiSignatureManager.getInstance().getCallback().onFinish();
        SapiSignatureManager.getInstance().recycle();
    }

    @Override
    public void onClear() {
        disableImageViewStatus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sig_title_right_button) {
            // Disabled before the checks so a second tap cannot submit twice; sigNextUpdate
            // re-enables the buttons when a check fails.
            disableImageViewStatus();
            sigNextUpdate();
        } else if (id == R.id.sig_clear_button) {
            mSignatureView.clear();
        } else if (id == R.id.sig_title_left_image) {
            onBackPressed();
        } else if (id == R.id.sig_undo_button) {
            mSignatureView.undo();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        item = (SignatureStatItem) getIntent().getSerializableExtra("item");

        // onStart is reported before the item check, so even a missing item gives the caller
        // start, then failure, then finish.
        SapiSignatureManager.getInstance().getCallback().onStart();

        if (item == null) {
            ToastUtil.makeText(this, getString(R.string.sapi_sig_verify_fail), Toast.LENGTH_SHORT).show();
            SignatureAuthenResult result = new SignatureAuthenResult();
            result.setResultCode(-202);
            SapiSignatureManager.getInstance().getCallback().onFailure(result);
            SapiSignatureManager.getInstance().getCallback().onFinish();
            finish();
        } else {
            // The layout and views are set up only when there is a valid item.
            setContentView(R.layout.layout_signature_authen_actitivy);
            setupViews();
        }
    }

    @Override
    public void onOneSigned() {
        enableImageViewStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new dialog is made on a resume after onStop, which dismisses the old one and clears the
        // reference.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
    }

    @Override
    public void onStartSigning() {
        // Each new stroke restores the view's back colour and hides any pending too-few-strokes
        // toast.
        mSignatureView.setBackgroundColor(mSignatureView.getBackColor());
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public void onUndo() {

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 压缩签名图片并返回
     */
    public byte[] saveBitmapFile(Bitmap bitmap) {
        // Returns null for a missing or recycled bitmap, which leaves item.image null.
        if (bitmap == null || bitmap.isRecycled())  {
            return null;
        }
        // 1. 复制一份用于压缩的 bitmap
        Bitmap bitmapIn = Bitmap.createBitmap(bitmap);
        // 2. 压缩图片
        int quality = 100;
        // Starts at quality 100 and halves with integer division while the output is over
        // UPLOAD_IMAGE_MAX_SIZE bytes: 50, 25, 12, 6, 3, 1, 0. After the quality-0 pass the loop
        // breaks, so the bytes returned can still be over the limit.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmapIn.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.toByteArray().length > UPLOAD_IMAGE_MAX_SIZE) {
            if (quality > 0) {
                quality = quality / 2;
            } else {
                // 已压缩到最低质量,停止压缩
                break;
            }
            baos.reset();
            bitmapIn.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // Bitmap.createBitmap may return the same instance for an immutable source; this identity
        // check keeps the view's own bitmap from being recycled.
        if (bitmapIn != bitmap) {
            bitmapIn.recycle();
        }
        return baos.toByteArray();
    }
}

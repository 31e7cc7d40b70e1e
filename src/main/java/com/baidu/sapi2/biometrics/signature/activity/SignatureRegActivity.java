/*
 * Runs the handwritten-signature registration screen, in landscape, for the SignatureStatItem
 * passed in the launching Intent. onCreate either starts an environment check through
 * SignatureHttpService or goes straight to init(). The check may first route through
 * SapiAuthWidgetActivity to obtain an authsid. After a guide page, the user draws a signature;
 * sigNextUpdate checks it locally and saveAndUpload sends its points and a compressed JPEG through
 * the same service. sigTimes, effectiveSignCount and lastBitmap carry state across attempts until
 * the server reports enough features or seven attempts are used, and regResult then hands off to
 * SignatureResultActivity. Abort paths report a negative code to SapiSignatureManager's callback,
 * call onFinish and recycle the manager.
 */
package com.baidu.sapi2.biometrics.signature.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.biometrics.base.callback.SapiBiometricCallback;
import com.baidu.sapi2.biometrics.base.result.SapiBiometricResult;
import com.baidu.sapi2.biometrics.base.utils.L;
import com.baidu.sapi2.biometrics.signature.R;
import com.baidu.sapi2.biometrics.signature.SapiSignatureManager;
import com.baidu.sapi2.biometrics.signature.SignatureHttpService;
import com.baidu.sapi2.biometrics.signature.callback.SignatureRegCallback;
import com.baidu.sapi2.biometrics.signature.dto.SignatureResultDTO;
import com.baidu.sapi2.biometrics.signature.dto.SignatureStatItem;
import com.baidu.sapi2.biometrics.signature.dto.TimedPoint;
import com.baidu.sapi2.biometrics.signature.result.SignatureRegResult;
import com.baidu.sapi2.biometrics.signature.util.BitmapUtil;
import com.baidu.sapi2.biometrics.signature.util.SignatureStatService;
import com.baidu.sapi2.biometrics.signature.util.TimedPointsVerify;
import com.baidu.sapi2.biometrics.signature.util.ToastUtil;
import com.baidu.sapi2.biometrics.signature.view.CustomProgressDialog;
import com.baidu.sapi2.biometrics.signature.view.SignatureView;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签名页面<br/>
 */
public class SignatureRegActivity extends Activity implements View.OnClickListener, SignatureView.OnSignedListener {

    /**
     * Both request codes open SapiAuthWidgetActivity, and for either one a result other than
     * RESULT_OK ends registration with code -204.
     */
    private static final int REQ_AUTHSID = 1002;

    private static final int REQ_REAUTHSID = 1003;

    /** 声明标准签名的次数(7次) */
    private static final int SAPI_SIG_MAX_TIMES = 7;

    /** 默认最大上传图片尺寸 */
    public static final int UPLOAD_IMAGE_MAX_SIZE = 104857;
    /**
     * Title text: set by setupTitleViews for each page, and replaced by updateRegIndexMsg with the
     * mid-signature text from the second attempt on.
     */
    private TextView mTitleTextView;

    /**
     * Submit button; onClick disables it before sigNextUpdate runs, and sigNextUpdate enables it
     * again when the drawing is rejected locally.
     */
    private Button mTitleRightButton;

    /**
     * Null until setupSignViews looks it up, which requires the signature ViewStub to have been
     * inflated first.
     */
    private RelativeLayout mSignatureViewLayout;

    /**
     * Looked up on the first call of setupSuccessViews or setupFailureViews; the null check there
     * keeps the lookup to once, since both share these views.
     */
    private LinearLayout mResultViewLayout;

    private LinearLayout mGuideLayout;

    private TextView mSignatureResultTipTextView;

    private TextView mSignatureResultText;

    private ImageView mSignatureResultIcon;

    private TextView mSignatureResultButton;

    /**
     * Guide-page button: the first tap inflates the signature stub, and after showGuideViews it
     * only calls showSignViews.
     */
    private Button mSignSetButton;

    /**
     * Making a ViewStub visible inflates it; views inside it can be found only after that.
     */
    private ViewStub mSignatureViewStub;

    private ViewStub mResultViewStub;

    /**
     * Source of the strokes, the point list and the bitmap that each upload sends.
     */
    private SignatureView mSignatureView;

    private ImageView mClearImageView;

    /**
     * Despite the undo role in the layout, onClick sends this button back to the guide page.
     */
    private ImageView mUndoImageView;

    private ImageView mTitleBackButton;

    /**
     * Dropped in onStop and recreated lazily by onResume or showProgress.
     */
    private ProgressDialog progressDialog;

    /**
     * Copy of the last signature the server accepted, shown grayed behind the pad after a failed
     * attempt; recycled on every exit path that checks it.
     */
    private Bitmap lastBitmap;

    /**
     * Message of the request now running, set in each request's onStart.
     */
    private String progressMsg;

    /**
     * Most recent toast, kept so onStartSigning can cancel it when the user starts drawing.
     */
    private Toast toast;

    /**
     * Carries authsid, points and image into every dataCollection call and into signatureClear;
     * its fields are overwritten as the flow advances.
     */
    private SignatureStatItem item;

    /**
     * Created by whichever request method runs first and reused after that.
     */
    private SignatureHttpService service;

    /** 签名次数：标记当前为第几次签名，默认为第一次签名 */
    private int sigTimes = 1;

    /** 有效签名次数 */
    private int effectiveSignCount = 0;

    /**
     * 提交按钮和清除按钮不可用<br/>
     */
    private void disableImageViewStatus() {
        // The undo button is not touched, so the user can still leave the sign page while submit
        // is off.
        mTitleRightButton.setEnabled(false);
        mClearImageView.setEnabled(false);
        mTitleRightButton.setTextColor(getResources().getColor(R.color.sapi_signature_text_disable));
    }

    /**
     * 关闭进度条<br/>
     */
    private void dismissProgress() {
        // Skips the dismiss once the Activity is finishing, when its window may already be going
        // away.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 提交按钮和清除按钮可用
     */
    private void enableImageViewStatus() {
        mTitleRightButton.setEnabled(true);
        mClearImageView.setEnabled(true);
        mTitleRightButton.setTextColor(getResources().getColor(R.color.sapi_signature_text_enable));
    }

    /**
     * The request code decides how onActivityResult continues: REQ_AUTHSID goes on to init(), and
     * REQ_REAUTHSID resubmits the signature.
     */
    private void getAuthSid(String authtoken, int requestCode) {
        // The authtoken goes out as an extra; the authsid comes back in onActivityResult under the
        // SIGNATURE_AUTHSID extra.
        Intent intent = new Intent(this, SapiAuthWidgetActivity.class);
        intent.putExtra("SIGNATURE_AUTHTOKEN", authtoken);
        startActivityForResult(intent, requestCode);
    }
    
    /**
     * 获取验证密文<br/>
     * 上传环境参数
     */
	private void getAuthToken() {
		if (service == null) {
			service = new SignatureHttpService(this);
		}
		// Runs the environment check with item (points already nulled in onCreate) and no extra
		// argument; the callback then decides whether registration continues.
		service.dataCollection(new SignatureRegCallback() {

			@Override
			public void onFinish() {
				dismissProgress();
			}

			@Override
			public void onStart() {
				progressMsg = getString(R.string.sapi_sig_reg_env_verify);
				showProgress(progressMsg);
			}

			@Override
			public void onSuccess(SignatureRegResult result) {
				// On this check a success result does not let the user through: it ends
				// registration the same way as an unknown failure code.
				dismissProgress();
				getAuthsidFail();
			}

			@Override
			public void onFailure(SignatureRegResult result) {
				dismissProgress();
				// Only ERROR_CODE_NONEED_AUTHSID continues to the signing pages, and
				// ERROR_CODE_AUTHSID continues only after authentication; any other code ends the
				// flow.
				if (result.getResultCode() == SignatureRegResult.ERROR_CODE_NONEED_AUTHSID) {
					// 运行环境校验通过
					init();
				} else if (result.getResultCode() == SignatureRegResult.ERROR_CODE_AUTHSID) {
					// 需要进行认证
					getAuthSid(result.authtoken, REQ_AUTHSID);
				} else {
					//其他情况不放行
					getAuthsidFail();
				}
			}

		}, item, null);
	}

	/**
	 * 获取交易授权码失败 <br/>
	 */
	private void getAuthsidFail() {
		// Reports -202, then onFinish, then recycles the manager; the recycle comes after both
		// callback calls because each of them reads the callback from the manager.
		Toast.makeText(this, getString(R.string.sapi_sig_verify_fail), Toast.LENGTH_SHORT).show();
		SignatureRegResult signatureRegResult = new SignatureRegResult();
		signatureRegResult.setResultCode(-202);
		SapiSignatureManager.getInstance().getCallback().onFailure(signatureRegResult);
		SapiSignatureManager.getInstance().getCallback().onFinish();
		SapiSignatureManager.getInstance().recycle();
		this.finish();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unknown request codes fall through with no effect.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQ_AUTHSID) {
            if (resultCode == RESULT_OK) {
                // The authsid is stored in item so every later upload carries it.
                item.authsid = data.getStringExtra("SIGNATURE_AUTHSID");
                // 认证成功后初始化页面
                init();
            } else {
                // 认证失败,结束回调
                SignatureRegResult result = new SignatureRegResult();
                // Cancelling or failing authentication before the signing pages exist ends the
                // flow with -204, the same code as pressing back.
                result.setResultCode(-204);
                SapiSignatureManager.getInstance().getCallback().onFailure(result);
                SapiSignatureManager.getInstance().getCallback().onFinish();
                SapiSignatureManager.getInstance().recycle();
                this.finish();
            }
        } else if (requestCode == REQ_REAUTHSID) {
            if (resultCode == RESULT_OK) {
                // The current drawing is still on the pad, so sigNextUpdate checks and uploads it
                // again without the user redrawing.
                item.authsid = data.getStringExtra("SIGNATURE_AUTHSID");
                // 认证成功后重新提交签名
                sigNextUpdate();
            } else {
                // 认证失败,结束回调
                SignatureRegResult result = new SignatureRegResult();
                result.setResultCode(-204);
                SapiSignatureManager.getInstance().getCallback().onFailure(result);
                SapiSignatureManager.getInstance().getCallback().onFinish();
                SapiSignatureManager.getInstance().recycle();
                this.finish();
            }
        }
    }

    /**
     * 初始化参数以及显示指导展示页面<br/>
     */
    private void init() {
        // The content view is set here, not in onCreate, so nothing but the progress dialog is
        // shown while the environment check runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.layout_signature_reg_activity);
        // Resets the attempt counter to 1 whenever the pages are built.
        initData();
        setupGuideViews();
    }

    /**
     * 初始化页面参数<br/>
     */
    private void initData() {
        sigTimes = 1;
    }

    /**
     * 根据注册结果进入相应的结果页面<br/>
     * 
     * @param signatureRegResult
     */
    private void regResult(SignatureRegResult signatureRegResult) {
        // 注册成功
        if (signatureRegResult.getResultCode() == 0) {
            // Result code 0 opens the success page; any other code opens the failure page with the
            // server message as its tip. Both branches finish this Activity, and neither calls the
            // manager callback here.
            Intent intent = new Intent(this, SignatureResultActivity.class);
            SignatureResultDTO signatureResultDTO = new SignatureResultDTO();
            signatureResultDTO.from = "REG";
            signatureResultDTO.result = true;
            signatureResultDTO.title = getString(R.string.sapi_sig_reg_success);
            signatureResultDTO.text = getString(R.string.sapi_sig_reg_success);
            signatureResultDTO.tip = "";
            signatureResultDTO.button = getString(R.string.sapi_sig_alert_dialog_btn_ok);
            signatureResultDTO.resultCode = signatureRegResult.getResultCode();
            intent.putExtra("result", signatureResultDTO);
            startActivity(intent);
            SignatureRegActivity.this.finish();
        } else {
            Intent intent = new Intent(this, SignatureResultActivity.class);
            SignatureResultDTO signatureResultDTO = new SignatureResultDTO();
            // 提示信息
            signatureResultDTO.from = "REG";
            signatureResultDTO.result = false;
            signatureResultDTO.title = getString(R.string.sapi_sig_reg_fail);
            signatureResultDTO.text = getString(R.string.sapi_sig_reg_fail);
            signatureResultDTO.tip = signatureRegResult.getResultMsg();
            signatureResultDTO.button = getString(R.string.sapi_sig_alert_dialog_btn_ok);
            signatureResultDTO.resultCode = signatureRegResult.getResultCode();
            intent.putExtra("result", signatureResultDTO);
            startActivity(intent);
            SignatureRegActivity.this.finish();
        }
    }

    /**
     * 保存和上传签名信息<br/>
     * 
     * @param pointList
     */
    private void saveAndUpload(List<TimedPoint> pointList) {
        if (service == null) {
            service = new SignatureHttpService(this);
        }
        // Both fields are overwritten, so each upload carries only the drawing now on the pad.
        item.points = TimedPointsVerify.getSignatureInfo(pointList);
        // Null when the pad has no bitmap or it was recycled; see saveBitmapFile.
        item.image = saveBitmapFile(mSignatureView.getBitmap());
        service.dataCollection(new SignatureRegCallback() {

            @Override
            public void onFinish() {
                dismissProgress();
            }

            @Override
            public void onStart() {
                progressMsg = getString(R.string.sapi_sig_upload_ing);
                showProgress(progressMsg);
            }

            @Override
            public void onSuccess(SignatureRegResult result) {
                dismissProgress();
                // Each completed upload counts as one attempt. Example: a third success moves
                // sigTimes from 3 to 4, so signcountsum below reports 3.
                sigTimes++;
                updateRegIndexMsg();
                // Kept so the failure path can report the last count the server returned, 0 if no
                // upload has succeeded yet.
                effectiveSignCount = result.signCount;
                // Enough features ends registration at once. Otherwise, past seven attempts it
                // ends as a failure, and below that the success page is shown, the drawing is
                // copied into lastBitmap and the pad is cleared.
                if (result.enoughFeature == 1) {// 注册成功，上报统计
                    if (lastBitmap != null) {
                        lastBitmap.recycle();
                        System.gc();
                    }
                    // regResult calls finish(), but this method keeps running, so the stat event
                    // below is still sent.
                    regResult(result);
                    Map<String, String> signcountMap = new HashMap<String, String>();
                    signcountMap.put("signcount", String.valueOf(result.signCount));
                    signcountMap.put("signcountsum", String.valueOf(sigTimes - 1));
                    SapiAccount session = SapiAccountManager.getInstance().getSession();
                    signcountMap.put("uid", session != null ? session.uid : "");
                    SignatureStatService.onEvent("signature_demo_client_signcount", signcountMap,
                            SignatureRegActivity.this);
                } else if (sigTimes > SAPI_SIG_MAX_TIMES) {
                    // 标准化注册完成
                    if (lastBitmap != null) {
                        // 释放内存
                        lastBitmap.recycle();
                        System.gc();
                    }
                    Map<String, String> signcountMap = new HashMap<String, String>();
                    signcountMap.put("signcount", String.valueOf(result.signCount));
                    signcountMap.put("signcountsum", String.valueOf(sigTimes - 1));
                    SapiAccount session = SapiAccountManager.getInstance().getSession();
                    signcountMap.put("uid", session != null ? session.uid : "");
                    SignatureStatService.onEvent("signature_demo_client_signcount", signcountMap,
                            SignatureRegActivity.this);
                    // Seven uploads without enough features is a failure, as after a failed upload.
                    result.setResultCode(-202);
                    // Only the message is replaced here; the code was set to -202 just above.
                    result.setResultMsg(getString(R.string.sapi_sig_verify_fail_much));
                    regResult(result);
                    // Clears the stored signature data for item after too many attempts; every
                    // method of the callback is empty, so the outcome of the clear is not used.
                    new SignatureResetActivity().signatureClear(SignatureRegActivity.this, new SapiBiometricCallback() {

                        @Override
                        public void onSuccess(SapiBiometricResult clearResult) {

                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onFailure(SapiBiometricResult clearResult) {

                        }
                    }, item);
                } else {
                    // 注册第二~七次
                    // 切换为下一次签名状态
                    setupSuccessViews();
                    // 保存这次生成的签名用来作为对齐背景
                    lastBitmap = Bitmap.createBitmap(mSignatureView.getBitmap());
                    // 清空上次的签名轨迹
                    mSignatureView.clear();
                }
            }

            @Override
            public void onFailure(SignatureRegResult result) {
                dismissProgress();
                // An authsid request does not count as an attempt: sigTimes stays put and the
                // drawing stays on the pad for the resubmit from onActivityResult.
                if (result.getResultCode() == SignatureRegResult.ERROR_CODE_AUTHSID) {
                    // 需要进行认证
                    getAuthSid(result.authtoken, REQ_REAUTHSID);
                } else {
                    // Any other failure uses up an attempt, just as a success does.
                    sigTimes++;
                    // 刷新第几次注册
                    updateRegIndexMsg();
                    // Example: a failure on the seventh attempt raises sigTimes to 8, and 8 > 7
                    // ends registration.
                    if (sigTimes > SAPI_SIG_MAX_TIMES) {
                        // 标准化注册完成
                        if (lastBitmap != null) {
                            // 释放内存
                            lastBitmap.recycle();
                            System.gc();
                        }
                        Map<String, String> signcountMap = new HashMap<String, String>();
                        // Uses the count saved from the last successful upload, because this path
                        // has no accepted result of its own.
                        signcountMap.put("signcount", String.valueOf(effectiveSignCount));
                        signcountMap.put("signcountsum", String.valueOf(sigTimes - 1));
                        SapiAccount session = SapiAccountManager.getInstance().getSession();
                        signcountMap.put("uid", session != null ? session.uid : "");
                        SignatureStatService.onEvent("signature_demo_client_signcount",
                                signcountMap, SignatureRegActivity.this);
                        // The server's result code is kept; only the message is replaced.
                        result.setResultMsg(getString(R.string.sapi_sig_verify_fail_much));
                        regResult(result);
                        new SignatureResetActivity().signatureClear(SignatureRegActivity.this, new SapiBiometricCallback() {

                            @Override
                            public void onSuccess(SapiBiometricResult clearResult) {

                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public void onFailure(SapiBiometricResult clearResult) {

                            }
                        }, item);
                    } else {
                        // 上传签名出错--标记第几次注册状态
                        // 刷新页面
                        mSignatureView.clear();
                        // The pad is cleared first so the user redraws from empty after tapping
                        // the button on the failure page.
                        setupFailureViews(result.getResultMsg());
                    }
                }
            }

        }, item, null);
    }

    /**
     * 刷新页面对签名失败的提示<br/>
     * 
     */
    private void setupFailureViews(String msg) {
        // The first call inflates the shared result stub; the views found inside it are reused by
        // setupSuccessViews.
        mResultViewStub.setVisibility(View.VISIBLE);
        if (mResultViewLayout == null) {
            mResultViewLayout = (LinearLayout) findViewById(R.id.sapi_signature_reg_result);
            mSignatureResultIcon = (ImageView) findViewById(R.id.sapi_signature_reg_next_result_icon);
            mSignatureResultText = (TextView) findViewById(R.id.sapi_signature_reg_next_result_text);
            mSignatureResultTipTextView = (TextView) findViewById(R.id.sapi_signature_reg_next_result_tiptext);
            mSignatureResultButton = (TextView) findViewById(R.id.sapi_signature_reg_next_result_button);
        }
        mSignatureResultIcon.setImageResource(R.drawable.sapi_icon_failure_blue);
        mSignatureResultText.setText(getString(R.string.sapi_sig_reg_next_failure_title));
        // A null message falls back to the generic verify-failure text.
        if (msg != null) {
            mSignatureResultTipTextView.setText(msg);
        } else {
            mSignatureResultTipTextView.setText(getString(R.string.sapi_sig_verify_fail));
        }
        mSignatureResultButton.setText(getString(R.string.sapi_sig_reg_next_failure_button));
        // The listener is replaced on every call because the success page uses the same button.
        mSignatureResultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mResultViewLayout.setVisibility(View.GONE);
                mSignatureViewLayout.setVisibility(View.VISIBLE);
                // With a previous accepted signature, it is shown grayed for 3000 ms as an
                // alignment guide. The plain back colour then returns, or sooner through
                // onStartSigning once the user starts drawing.
                if (lastBitmap != null) {
                    try {
                        mSignatureView.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.grayBitmap(lastBitmap)));
                    } catch (Exception e) {
                        // A failure to build the gray image is only logged; the delayed reset
                        // below still runs.
                        L.e(e);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSignatureView.setBackgroundColor(mSignatureView.getBackColor());
                        }
                    }, 3000);
                }
                // Returns the title bar to the signing state and shows the hint toast while
                // attempts remain.
                setupTitleViews(2);
                updateRegIndexMsg();
                toast();
            }
        });
        mSignatureViewLayout.setVisibility(View.GONE);
        mResultViewLayout.setVisibility(View.VISIBLE);
        // Code 4 hides both title buttons, so the failure page can be left only through its own
        // button.
        setupTitleViews(4);
    }

    /**
     * 第一页引入页面提交填充的内容<br/>
     * 包括返回按钮的显示隐藏<br/>
     */
    private void setupGuideViews() {
        // These lookups depend on the layout set by init() just before.
        mTitleBackButton = (ImageView) findViewById(R.id.sig_title_left_image);
        mTitleBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleTextView = (TextView) findViewById(R.id.sig_title_center_text);
        mTitleRightButton = (Button) findViewById(R.id.sig_title_right_button);

        mGuideLayout = (LinearLayout) findViewById(R.id.sig_flash_layout);
        mSignatureViewStub = (ViewStub) findViewById(R.id.layout_signature_reg_signview);
        mResultViewStub = (ViewStub) findViewById(R.id.layout_signature_reg_next);

        mSignSetButton = (Button) findViewById(R.id.sig_set_button);
        // The first tap inflates the signature stub before setupSignViews looks up its views.
        mSignSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSignatureViewStub.setVisibility(View.VISIBLE);
                setupSignViews();
            }
        });
        setupTitleViews(1);
    }

    /**
     * 显示标准化注册页面的提交填充内容<br/>
     * 
     */
    private void setupSignViews() {
        // Runs once; later calls only rebind the listeners.
        if (mSignatureViewLayout == null) {
            mSignatureViewLayout = (RelativeLayout) findViewById(R.id.sapi_signature_reg_signview);
            mSignatureView = (SignatureView) findViewById(R.id.signature_view);
            mClearImageView = (ImageView) findViewById(R.id.sig_clear_button);
            mUndoImageView = (ImageView) findViewById(R.id.sig_undo_button);
        }
        mGuideLayout.setVisibility(View.GONE);
        // This Activity gets the pad events (onOneSigned, onClear, onStartSigning) and the clicks
        // of submit, clear and undo.
        mSignatureView.setOnSignedListener(SignatureRegActivity.this);
        mTitleRightButton.setOnClickListener(SignatureRegActivity.this);
        mClearImageView.setOnClickListener(SignatureRegActivity.this);
        mUndoImageView.setOnClickListener(SignatureRegActivity.this);
        toast = ToastUtil.makeText(this, getString(R.string.sapi_sig_first_signature), Toast.LENGTH_LONG);
        toast.show();

        // Submit stays off until the first stroke fires onOneSigned.
        disableImageViewStatus();
        setupTitleViews(2);
    }

    /**
     * 签名成功后显示成功界面<br/>
     * 
     */
    private void setupSuccessViews() {
        // Shares the result views with the failure page; the first caller of either method looks
        // them up.
        mResultViewStub.setVisibility(View.VISIBLE);
        if (mResultViewLayout == null) {
            mResultViewLayout = (LinearLayout) findViewById(R.id.sapi_signature_reg_result);
            mSignatureResultIcon = (ImageView) findViewById(R.id.sapi_signature_reg_next_result_icon);
            mSignatureResultText = (TextView) findViewById(R.id.sapi_signature_reg_next_result_text);
            mSignatureResultTipTextView = (TextView) findViewById(R.id.sapi_signature_reg_next_result_tiptext);
            mSignatureResultButton = (TextView) findViewById(R.id.sapi_signature_reg_next_result_button);
        }
        mSignatureResultIcon.setImageResource(R.drawable.sapi_icon_win_blue);
        mSignatureResultText.setText(getString(R.string.sapi_sig_reg_next_success_title));
        // 最后一次
        if (SAPI_SIG_MAX_TIMES == sigTimes) {
            mSignatureResultTipTextView.setText(getString(R.string.sapi_sig_reg_next_success_text));
        } else {
            mSignatureResultTipTextView.setText(getString(R.string.sapi_sig_reg_next_success_text));
        }
        // The button's listener returns to the pad without clearing lastBitmap's background,
        // unlike the failure page.
        mSignatureResultButton.setText(getString(R.string.sapi_sig_next));
        mSignatureResultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mResultViewLayout.setVisibility(View.GONE);
                mSignatureViewLayout.setVisibility(View.VISIBLE);
                setupTitleViews(2);
                updateRegIndexMsg();
                toast();
            }
        });
        mSignatureViewLayout.setVisibility(View.GONE);
        mResultViewLayout.setVisibility(View.VISIBLE);
        // Code 3 hides the back button on the success page.
        setupTitleViews(3);
    }

    /**
     * 更新标题栏的文字和按钮显示<br/>
     * 
     */
    private void setupTitleViews(int what) {
        // Codes: 1 guide page, 2 signing page with submit shown, 3 success page, 4 failure page;
        // any other value leaves the title bar unchanged.
        if (what == 1) {
            mTitleTextView.setText(getString(R.string.sapi_sig_guide_title));
            mTitleBackButton.setVisibility(View.VISIBLE);
            mTitleRightButton.setVisibility(View.GONE);
        } else if (what == 2) {
            mTitleTextView.setText(getString(R.string.sapi_sig_guide_title));
            mTitleBackButton.setVisibility(View.VISIBLE);
            mTitleRightButton.setVisibility(View.VISIBLE);
            mTitleRightButton.setText(getString(R.string.sapi_sig_next));
        } else if (what == 3) {
            mTitleTextView.setText(getString(R.string.sapi_sig_reg_next_success_title));
            // 成功界面，隐藏返回
            mTitleBackButton.setVisibility(View.GONE);
            mTitleRightButton.setVisibility(View.GONE);
        } else if (what == 4) {
            mTitleTextView.setText(getString(R.string.sapi_sig_reg_next_failure_title));
            // 失败界面，隐藏返回
            mTitleBackButton.setVisibility(View.GONE);
            mTitleRightButton.setVisibility(View.GONE);
        }

    }

    /**
     * 隐藏提交签名页面，显示引导文案<br/>
     */
    private void showGuideViews() {
        // Reached from the undo button; the stub is already inflated, so the guide button only
        // switches layouts back.
        mGuideLayout.setVisibility(View.VISIBLE);
        mSignatureViewLayout.setVisibility(View.GONE);
        setupTitleViews(1);
        mSignSetButton.setText(getString(R.string.sapi_sig_reg_next));
        mSignSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSignViews();
            }
        });
    }

    /**
     * 显示提示框
     * 
     * @param msg 提示
     */
    private void showProgress(String msg) {
        // Created lazily because onStop drops the dialog; the message is set after show() on the
        // same dialog.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        progressDialog.setMessage(msg);
    }

    /**
     * 显示签名页面<br/>
     * 显示第几次签名<br/>
     */
    private void showSignViews() {
        // Unlike setupSignViews, it shows no first-signature toast and leaves the submit state as
        // it was.
        mGuideLayout.setVisibility(View.GONE);
        mSignatureViewLayout.setVisibility(View.VISIBLE);
        setupTitleViews(2);
        updateRegIndexMsg();
    }

    /**
     * 进入下一次标准化签名时的判断<br/>
     * 校验签名笔画数和签名点，通过后上传<br/>
     */
    private void sigNextUpdate() {
        // 标准化注册
        if (mSignatureView.getSignatureSize() >= 3) {
            // Fewer than 3 from getSignatureSize fails at once with the too-easy toast. Otherwise
            // TimedPointsVerify.verify, given this Activity, must accept the points before the
            // upload; a rejection only enables submit again.
            List<TimedPoint> pointList = mSignatureView.getSignaturePointList();
            if (TimedPointsVerify.verify(pointList, SignatureRegActivity.this)) {
                saveAndUpload(pointList);
            } else {
                enableImageViewStatus();
            }
        } else {
            enableImageViewStatus();
            toast = ToastUtil.makeText(this, getString(R.string.sapi_sig_verify_fail_easy),
                    Toast.LENGTH_LONG);
            toast.show();
        }
    }

    private void toast() {
        // Shows the hint while attempts remain: for sigTimes 7 the difference is 0 and it shows,
        // for 8 it does not.
        if (SAPI_SIG_MAX_TIMES - sigTimes >= 0) {
            toast = ToastUtil.makeText(this, getString(R.string.sapi_sig_mid_signature),
                    Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * 刷新标准注册第几次的页面<br/>
     * 
     */
    private void updateRegIndexMsg() {
        // 第一次标准化注册
        if (sigTimes == 1) {
            // Attempt 1 keeps the guide title; attempts 2 to 7 show the mid-signature text.
            mTitleTextView.setText(getString(R.string.sapi_sig_guide_title));
        } else {
            if (SAPI_SIG_MAX_TIMES - sigTimes >= 0) {
                mTitleTextView.setText(getString(R.string.sapi_sig_mid_signature));
            } else {
                // 标准化注册完成
                mSignatureView.setCanTouch(false);
                // Past seven attempts the pad stops taking touches and the clear and undo buttons
                // are hidden.
                mUndoImageView.setVisibility(View.GONE);
                mClearImageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes the Activity, and the failure report below still follows.
        super.onBackPressed();
        if (lastBitmap != null) {
            // 释放内存
            lastBitmap.recycle();
            // Result code -204 marks a cancel, the same as a failed authentication.
            System.gc();
        }
        SignatureRegResult result = new SignatureRegResult();
        result.setResultCode(-204);
        SapiSignatureManager.getInstance().getCallback().onFailure(result);
        SapiSignatureManager.getInstance().getCallback().onFinish();
        SapiSignatureManager.getInstance().recycle();

    }

    @Override
    public void onClear() {
        // Called by the pad when it is cleared: an empty pad has nothing to submit or clear.
        disableImageViewStatus();
    }

    @Override
    public void onClick(View v) {
        // Dispatch for the buttons that setupSignViews registers with this Activity.
        int id = v.getId();
        if (id == R.id.sig_title_right_button) {
            disableImageViewStatus();
            // Buttons go off first; sigNextUpdate turns them back on if the drawing is rejected.
            sigNextUpdate();

        } else if (id == R.id.sig_undo_button) {
            showGuideViews();

        } else if (id == R.id.sig_clear_button) {
            mSignatureView.clear();

        } else if (id == R.id.sig_title_left_image) {
            this.onBackPressed();

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only calls super, so the Activity keeps its views and state here.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onStart is reported before the null check, so even this early exit pairs it with
        // onFailure and onFinish.
        item = (SignatureStatItem) getIntent().getSerializableExtra("item");
        SapiSignatureManager.getInstance().getCallback().onStart();
        if (item == null) {
            Toast.makeText(this, getString(R.string.sapi_sig_verify_fail), Toast.LENGTH_SHORT).show();
            //Item实体为空直接拒绝放行
            SignatureRegResult signatureRegResult = new SignatureRegResult();
    		signatureRegResult.setResultCode(-202);
    		SapiSignatureManager.getInstance().getCallback().onFailure(signatureRegResult);
    		SapiSignatureManager.getInstance().getCallback().onFinish();
    		SapiSignatureManager.getInstance().recycle();
    		this.finish();
    		return;
		}
        // Clears stale points so the environment check does not send an old signature.
        item.points = null;
        // An empty authsid triggers the environment check first; an authsid already present goes
        // straight to the pages.
        if (TextUtils.isEmpty(item.authsid)) {
            getAuthToken();
        } else {
            init();
        }
    }

    @Override
    public void onOneSigned() {
        // The first stroke makes submit and clear usable.
        enableImageViewStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new dialog is made on a resume after onStop(), which dismisses the dialog and drops it.
        // showProgress() also creates one if it is still null.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
    }

    @Override
    public void onStartSigning() {
        // Drops any grayed alignment background and the pending hint toast as soon as the user
        // begins a stroke.
        mSignatureView.setBackgroundColor(mSignatureView.getBackColor());
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (progressDialog != null) {
            // Dismissed and dropped here; onResume or showProgress creates a new dialog.
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Left empty: the undo button is handled in onClick instead.
     */
    @Override
    public void onUndo() {
    }

    /**
     * 对签名文件进行压缩<br/>
     * 
     * @param bitmap 原始签名文件
     * @return 转化成byte数组: 压缩后的签名文件
     */
    public byte[] saveBitmapFile(Bitmap bitmap) {
        // A missing or recycled bitmap gives a null image, which saveAndUpload still stores in
        // item and sends.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // Starts at full quality and halves it while the JPEG exceeds UPLOAD_IMAGE_MAX_SIZE bytes:
        // 100, 50, 25, 12, 6, 3, 1, 0. If quality 0 is still too large, that last output is
        // returned.
        int quality = 100;
        Bitmap newBitmap = Bitmap.createBitmap(bitmap);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        newBitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        while (stream.toByteArray().length > UPLOAD_IMAGE_MAX_SIZE && quality > 0) {
            quality /= 2;
            // The stream is reset so each pass holds one JPEG rather than appending to the
            // previous one.
            stream.reset();
            newBitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }
        // 不要破坏原始图片
        if (newBitmap != bitmap) {
            // createBitmap(Bitmap) can return the source itself when it is immutable, so the copy
            // is recycled only when it is a distinct object.
            newBitmap.recycle();
        }
        return stream.toByteArray();
    }
}

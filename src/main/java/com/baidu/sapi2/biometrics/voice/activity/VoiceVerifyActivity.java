/*
 * Runs a voice-print screen that either enrolls a user with three spoken six-digit codes or
 * verifies them with one, depending on the extras it is started with. Startup asks for microphone
 * permission, runs a noise check and fetches the code or codes from the HTTP service; only then
 * does it switch to the recording page. Pressing and holding the button records through the shared
 * speaker recognizer, whose listener logs each result and hands control back through uiHandler
 * messages. Registration loops through sample indices 0 to 2 and then submits the last code and
 * md5, while verification sends the md5 and fetches a fresh code after a server failure. Outcomes
 * reach the caller through result intents or the manager's callbacks, and the collected error
 * codes are sent as one statistics event when the screen finishes.
 */
package com.baidu.sapi2.biometrics.voice.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.baidu.sapi2.biometrics.base.SapiBiometricConfiguration;
import com.baidu.sapi2.biometrics.base.utils.SapiBioDisplayUtil;
import com.baidu.sapi2.biometrics.base.utils.SapiBiometricUtil;
import com.baidu.sapi2.biometrics.voice.R;
import com.baidu.sapi2.biometrics.voice.SapiVoiceHttpService;
import com.baidu.sapi2.biometrics.voice.SapiVoiceManager;
import com.baidu.sapi2.biometrics.voice.callback.GetVoiceIdentifyCodeCallback;
import com.baidu.sapi2.biometrics.voice.callback.GetVoiceRegCodeCallback;
import com.baidu.sapi2.biometrics.voice.callback.VoiceIdentifyCallback;
import com.baidu.sapi2.biometrics.voice.callback.VoiceRegCallback;
import com.baidu.sapi2.biometrics.voice.result.GetVoiceIdentifyCodeResult;
import com.baidu.sapi2.biometrics.voice.result.GetVoiceRegCodeResult;
import com.baidu.sapi2.biometrics.voice.result.VoiceIdentifyResult;
import com.baidu.sapi2.biometrics.voice.result.VoiceRegResult;
import com.baidu.sapi2.biometrics.signature.util.SignatureStatService;
import com.baidu.sapi2.biometrics.signature.view.CustomAlertDialog;
import com.baidu.sapi2.biometrics.voice.views.VoiceRippleView;
import com.baidu.speech.speakerrecognition.SpeakerRecognizer;
import com.baidu.speech.speakerrecognition.SpeakerRecognizerListener;
import com.baidu.speech.speakerrecognition.publicutility.NoiseDetector;
import com.baidu.speech.speakerrecognition.publicutility.SpeechError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Also serves as the uiHandler callback. The nested listener and the posted runnables read and
 * write its fields directly, so all state of the flow lives in these fields.
 */
public class VoiceVerifyActivity extends Activity implements Handler.Callback {

    public static int REQUEST_CODE_START_VERIFY_ACTIVITY = 1001;
    /**
     * Request code for the freeze screen opened after a registration-code failure;
     * onActivityResult matches on it.
     */
    public static int REQUEST_CODE_START_FREEZE_ACTIVITY = 1002;

    /**
     * Keys of the statistics map built in onEvent; most name one of the JSON arrays below, the
     * others a plain value.
     */
    private static String VOICE_SDK_ERROR_CODES = "v_ser_err_codes";
    private static String VOICE_REG_CODE_ERROR_CODES = "v_get_reg_code_errs";
    private static String VOICE_REG_ERROR_CODES = "v_reg_interface_errs";
    private static String VOICE_VERIFY_CODE_ERROR_CODES = "v_get_ver_code_errs";
    private static String VOICE_SERVER_ERROR_CODES = "v_ver_err_codes";
    private static String VOICE_CHECK_ENVIR_ERROR_CODES = "v_noise_detect_results";
    private static String VOICE_VERIFIED_RESULT = "v_reg_results";
    private static String VOICE_VERIFY_TEXT = "v_cur_texts";
    private static String VOICE_VERIFY_TYPE = "v_type";
    private static String VOICE_USER_UID = "uid";

    JSONArray getVoiceRegCodesArray = new JSONArray();  // 获取注册码错误码
    JSONArray voiceRegCodesArray = new JSONArray();   // 注册错误码
    JSONArray getVoiceVerifyCodesArray = new JSONArray();    //获取验证码失败错误码
    /**
     * Together with verifiedResultsArray and verifyTextsArray, this gets one entry per finished
     * recording attempt, so the three arrays stay index-aligned.
     */
    JSONArray sdkVerifyCodesArray = new JSONArray();    //录音或者计算md5 错误码
    JSONArray serverVerifyCodesArray = new JSONArray();   // 验证接口错误码
    private JSONArray checkEnvirErrorCodeArray = new JSONArray();    // 环境检测
    JSONArray verifiedResultsArray = new JSONArray();  // 语音内容录入识别结果
    JSONArray verifyTextsArray = new JSONArray(); // 语音内容站位文字

    /**
     * Intent extra keys read in initData; the type extra picks registration or verification and
     * defaults to registration.
     */
    public static final String EXTRA_TYPE_VOICE_VERIFY = "extra_type_voice_verify";
    public static final String EXTRA_PARAM_BDUSS = "extra_bduss";
    public static final String EXTRA_PARAM_STOKEN = "extra_stoken";
    public static final String EXTRA_PARAM_UID = "extra_uid";
    public static final String EXTRA_PARAM_PRODUCT_ID = "extra_product_id";
    public static final String EXTRA_PARAM_UUID = "extra_uuid";
    public static final String EXTRA_PARAM_SHOW_GUIDE_PAGE = "extra_show_guide_page";
    public static final String EXTRA_PARAM_VOICE_CREDENTIAL = "extra_voice_credential";

    /**
     * Values of the type extra. Only registration and verification have a flow here; with the
     * freeze value, a clean noise check starts no code request.
     */
    public static final int VOICE_VERIFY_TYPE_REG = 1;     // 注册
    public static final int VOICE_VERIFY_TYPE_VERIFY = 2; // 验证
    public static final int VOICE_VERIFY_TYPE_FREEZE = 3;   //冻结
    int voiceVerifyType = VOICE_VERIFY_TYPE_REG;

    private static final int MAX_VOICE_VERIFY_REG_TIMES = 3;   // 语音注册次数
    /**
     * Static, so every instance of this screen shares it; initData resets it to 0.
     * handleVoiceVerifyDone advances it after each accepted sample, and reaching 3 ends
     * registration.
     */
    static int voiceRegIndex = 0;  //语音验证次数 0 1 2 为三次
    /**
     * Passed to the recognizer as the number of enrollment samples. The sample whose index equals
     * mRegisterCount - 1, which is index 2, supplies the md5 sent to the server.
     */
    int mRegisterCount = MAX_VOICE_VERIFY_REG_TIMES;

    private VoiceRippleView rippleView01;
    VoiceRippleView rippleView02;
    VoiceRippleView rippleView03;
    /**
     * Set by the recognizer listener to time each press; a recording of 1000 ms or less is
     * rejected as too short.
     */
    long startRecordTime;
    long finishRecordTime;

    private TextView verifyStepFirst;
    private TextView verifyStepSecond;
    private TextView verifyStepThird;
    private LinearLayout voiceVerifyStepLayout;
    private TextView voiceVerifyResultMsg;
    TextView voiceVerifyResultDone;
    TextView voiceVerifyErrorTv;
    TextView voiceBtnTip;
    private ImageView voiceVerifyInfo;

    /**
     * what values of uiHandler messages, dispatched in handleMessage.
     */
    private static final int MSG_NOISE_DETECT_COMPLETED = 1001;
    private static final int MSG_VOICE_VERIFY_DONE = 1002;
    private static final int MSG_VOICE_VERIFY_AGAIN = 1003;
    /**
     * Request codes for the microphone permission prompt and for the system settings screen opened
     * after a refusal.
     */
    private static final int PERMISSION_REQUEST_CODE_RECORD_AUDIO = 2001;
    private static final int REQUEST_CODE_SETTING_APPLICATION = 3001;

    /**
     * Main-thread handler with this activity as its callback; onDestroy drops its pending posts
     * and messages.
     */
    Handler uiHandler;
    /**
     * When true, cancel and back report nothing to the caller, and failures are returned as a
     * result intent instead of through the callbacks.
     */
    boolean showGuidePage;

    // 环境检测
    ImageView checkEnvirLoading;
    ImageView checkEnvirCondition;
    TextView checkEnvirMsg;
    /**
     * Outcomes posted as the object of MSG_NOISE_DETECT_COMPLETED. SILENT is posted only after a
     * code has been fetched, so it means the recording page can open; other detector codes arrive
     * unchanged from NoiseDetector.
     */
    private static final int DETECT_RESULT_SILENT = 0;
    private static final int DETECT_RESULT_NOISY = 1;
    private static final int DETECT_RESULT_NO_PERMISSION = 2;

    // 语音注册与识别
    String[] voiceRegCodes = new String[MAX_VOICE_VERIFY_REG_TIMES];
    SpeakerRecognizer mSpeakerRecognizer;
    Button startVerifyBtn;
    /**
     * md5 values taken from the recognizer for the last enrollment sample and for the latest
     * verification; both are sent to the HTTP service.
     */
    String voiceRegMd5;
    String voiceVerifyMd5;
    /**
     * Code spoken during verification, replaced each time getVoiceIdentifyCode succeeds.
     */
    String voiceIdentifyCode;
    private RelativeLayout titleLayout;
    /**
     * True while the environment check is still current, so code-request failures show on the
     * check page. It turns false on the first SILENT result or the first finished attempt; after
     * that, failures show on the recording page instead.
     */
    boolean envirCheckFlag = true;
    private LinearLayout voiceSetLayout;
    private Button checkEnvirBtn;

    // 通知回调
    VoiceRegCallback voiceRegCallback;
    VoiceIdentifyCallback voiceIdentifyCallback;
    VoiceRegResult voiceRegResult;
    VoiceIdentifyResult voiceIdentifyResult;

    private SapiVoiceManager voiceManager;

    private Button voiceSetDone;

    private TextView cancelBtn;
    private TextView voiceNum1;
    private TextView voiceNum2;
    private TextView voiceNum3;
    private TextView voiceNum4;
    private TextView voiceNum5;
    private TextView voiceNum6;
    LinearLayout voiceNumLayout;

    ImageView voiceVerifyLoading;
    private TextView voiceSetMsg;

    /**
     * Its child 1 is the recording page, shown once the check passes.
     */
    private ViewSwitcher viewSwitcher;
    private String bduss;
    private String stoken;
    private String uid;
    private String productID;
    private String uuid;
    private String voiceCredential;
    /**
     * Set in onDestroy so handleMessage drops messages that still arrive from delayed posts on
     * other handlers.
     */
    private boolean isFinished = false;

    /**
     * Recognizer events, delivered to this one listener, drive the recording page for every try in
     * both flows.
     */
    private SpeakerRecognizerListener mSpeakerRecognizerListener = new SpeakerRecognizerListener() {
        private boolean noNeedCallback = false;   // 录音过短时忽略识别结果

        // Clears the previous error and starts the timer that onRecordFinish reads.
        @Override
        public void onRecordStart() {
            voiceVerifyErrorTv.setVisibility(View.GONE);
            noNeedCallback = false;
            startRecordTime = System.currentTimeMillis();
        }

        // A press of 1000 ms or less sets noNeedCallback, so the coming result is only logged; 500
        // ms later the too-short error shows and the button, tip and digits come back. Longer
        // recordings slide the digits out and show the verifying spinner. Example: down at t and
        // up at t+800 counts as short, while t+1200 goes on to the upload.
        @Override
        public void onRecordFinish() {
            stopRippleAnim();
            startVerifyBtn.setEnabled(false);
            finishRecordTime = System.currentTimeMillis();
            if (finishRecordTime - startRecordTime <= 1000) {
                noNeedCallback = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        voiceVerifyLoading.clearAnimation();
                        voiceVerifyLoading.setVisibility(View.GONE);
                        voiceVerifyErrorTv.setText(R.string.sapi_voice_error_time_short);
                        voiceVerifyErrorTv.setVisibility(View.VISIBLE);
                        startVerifyingOutAnim();
                        startVerifyBtn.setEnabled(true);
                        startBtnTipInAnim();
                        startVoiceNumInAnim();
                        voiceBtnTip.setText(R.string.sapi_voice_verify_start_tip);
                        voiceNumLayout.setVisibility(View.VISIBLE);
                    }
                }, 500);

            } else {
                startVoiceNumOutAnim();
                startVerifyingInAnim();
            }
        }

        @Override
        public void onUploadSignUpAudioStart(int index) {
        }

        // Logs the error code, the recognized text (an empty string when there is none) and the
        // expected text for every upload, even ignored ones. On success the final sample's md5 is
        // kept and MSG_VOICE_VERIFY_DONE follows 1000 ms later. On failure, error -3009 selects
        // the no-match message and any other code the cannot-recognize one, and the page returns
        // to its ready state.
        @Override
        public void onUploadSignUpAudioFinish(int index, SpeechError error) {
            sdkVerifyCodesArray.put(error.errorCode);
            if (!TextUtils.isEmpty(mSpeakerRecognizer.getRegisterRecognizedText())) {
                verifiedResultsArray.put(mSpeakerRecognizer.getRegisterRecognizedText());
            } else {
                verifiedResultsArray.put("");
            }
            verifyTextsArray.put(mSpeakerRecognizer.getRegisterText());
            if (!noNeedCallback) {
                if (error.errorCode == 0) {
                    voiceVerifyErrorTv.setVisibility(View.GONE);
                    // Only in registration, and only for the last of the three samples; earlier
                    // samples keep no md5.
                    if (index == mRegisterCount - 1 && voiceVerifyType == VOICE_VERIFY_TYPE_REG) {
                        voiceRegMd5 = mSpeakerRecognizer.getRegisterMd5();
                    }
                    // Posted through the main looper rather than uiHandler, so onDestroy does not
                    // remove it; handleMessage drops the message through isFinished instead.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Message.obtain(uiHandler, MSG_VOICE_VERIFY_DONE, null).sendToTarget();
                        }
                    }, 1000);
                } else {
                    String toastText;
                    if (error.errorCode == -3009) {
                        toastText = getString(R.string.sapi_voice_error_no_match);
                    } else {
                        toastText = getString(R.string.sapi_voice_error_can_not_recognize);
                    }
                    verifying2AgainAnim(toastText);
                }
            }
        }

        // Ends the current try; the error itself is neither shown nor logged here.
        @Override
        public void onError(SpeechError error) {
            mSpeakerRecognizer.finishedTry();
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onVerifyStart(int index) {
        }

        // Logs the same three values as enrollment. A success keeps the md5 and defers
        // voiceIdentify; a failure shows an error and lets the user press again, and the next try
        // reuses index 0.
        @Override
        public void onVerifyComplete(int index, SpeechError error) {
            sdkVerifyCodesArray.put(error.errorCode);
            if (!TextUtils.isEmpty(mSpeakerRecognizer.getVerifyRecognizedText())) {
                verifiedResultsArray.put(mSpeakerRecognizer.getVerifyRecognizedText());
            } else {
                verifiedResultsArray.put("");
            }
            verifyTextsArray.put(mSpeakerRecognizer.getVerifyText());
            if (!noNeedCallback) {
                if (error.errorCode == 0) {
                    // This md5 is what voiceIdentify sends 500 ms later, unless the screen is
                    // closing by then.
                    voiceVerifyMd5 = mSpeakerRecognizer.getVerifyMd5();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                voiceIdentify();
                            }
                        }
                    }, 500);
                } else {
                    String toastText;
                    if (error.errorCode == -3009) {
                        toastText = getString(R.string.sapi_voice_error_no_match);
                    } else {
                        toastText = getString(R.string.sapi_voice_error_can_not_recognize);
                        voiceVerifyErrorTv.setText(R.string.sapi_voice_error_can_not_recognize);
                    }
                    verifying2AgainAnim(toastText);
                }
            }
        }
    };

    /**
     * Reads the extras, then prepares the views, the manager and the permission flow. The type is
     * read from the intent itself, the other values from its extras bundle.
     */
    private void initData() {
        voiceVerifyType = getIntent().getIntExtra(EXTRA_TYPE_VOICE_VERIFY, VOICE_VERIFY_TYPE_REG);
        Bundle bundle = getIntent().getExtras();
        bduss = bundle.getString(EXTRA_PARAM_BDUSS);
        stoken = bundle.getString(EXTRA_PARAM_STOKEN);
        uid = bundle.getString(EXTRA_PARAM_UID);
        productID = bundle.getString(EXTRA_PARAM_PRODUCT_ID);
        uuid = bundle.getString(EXTRA_PARAM_UUID);
        showGuidePage = bundle.getBoolean(EXTRA_PARAM_SHOW_GUIDE_PAGE, false);
        voiceCredential = bundle.getString(EXTRA_PARAM_VOICE_CREDENTIAL);

        // These need the views that setupViews has bound.
        updateVerifyStepViews();
        initVoiceManager();
        startCheckEnvirLoading();
        // Created before the permission request, because a granted permission goes straight into
        // noise detection, whose results are posted to this handler.
        uiHandler = new Handler(getMainLooper(), this);
        requestRecordAudioPermission();
        // Reset here because the index is static and may still hold an earlier screen's value.
        voiceRegIndex = 0;
        initSpeaker();

    }

    /**
     * Takes the shared recognizer bound to this screen's listener, clears any earlier enrollment
     * and verification state, and points it at the configured server, product and user.
     */
    private void initSpeaker() {
        SapiBiometricConfiguration configuration = voiceManager.getConfiguration();
        mSpeakerRecognizer = SpeakerRecognizer.getInstance(this, mSpeakerRecognizerListener);
        mSpeakerRecognizer.resetRegister();
        mSpeakerRecognizer.resetVerify();
        mSpeakerRecognizer.setServerAddress(configuration.voiceServerAddress);
        mSpeakerRecognizer.setProductID(configuration.voiceProductId);
        mSpeakerRecognizer.setUserId(uid);
        mSpeakerRecognizer.setRegisterCount(mRegisterCount);
    }

    /**
     * Result objects are created only alongside their callbacks, so code that fills a result
     * checks the callback first.
     */
    private void initVoiceManager() {
        voiceManager = SapiVoiceManager.getInstance();
        voiceRegCallback = voiceManager.getVoiceRegCallback();
        if (voiceRegCallback != null) {
            voiceRegResult = new VoiceRegResult();
        }
        voiceIdentifyCallback = voiceManager.getVoiceIdentifyCallback();
        if (voiceIdentifyCallback != null) {
            voiceIdentifyResult = new VoiceIdentifyResult();
        }
    }

    /**
     * Hides the retry button while the check runs. A clean result of 0 requests the code for the
     * current flow, and that request's success posts SILENT; any other code is posted as is to
     * handleNoiseDetectionResult.
     */
    private void noiseDetector() {
        checkEnvirBtn.setVisibility(View.GONE);
        NoiseDetector noiseDetector = new NoiseDetector(this);
        noiseDetector.setNoiseDetectorListener(new NoiseDetector.NoiseDetectorListener() {
            @Override
            public void onComplete(int errorCode) {
                if (errorCode == 0) {
                    if (voiceVerifyType == VOICE_VERIFY_TYPE_REG) {
                        getVoiceRegcode();
                    } else if (voiceVerifyType == VOICE_VERIFY_TYPE_VERIFY) {
                        getVoiceIdentifyCode();
                    }
                } else {
                    Message.obtain(uiHandler, MSG_NOISE_DETECT_COMPLETED, errorCode).sendToTarget();
                }
            }

        });
        noiseDetector.performNoiseDetection();
    }

    /**
     * Collects the uid, each error and text array as its JSON text, and "reg" or "ver" for the
     * flow, then sends them as one "voice_verify" statistics event. The freeze type adds no type
     * entry.
     */
    private void onEvent() {
        Map<String, String> statValue = new HashMap<String, String>();
        statValue.put(VOICE_USER_UID, uid);
        statValue.put(VOICE_REG_CODE_ERROR_CODES, getVoiceRegCodesArray.toString());
        statValue.put(VOICE_REG_ERROR_CODES, voiceRegCodesArray.toString());
        statValue.put(VOICE_VERIFY_CODE_ERROR_CODES, getVoiceVerifyCodesArray.toString());
        statValue.put(VOICE_SDK_ERROR_CODES, sdkVerifyCodesArray.toString());
        statValue.put(VOICE_SERVER_ERROR_CODES, serverVerifyCodesArray.toString());
        statValue.put(VOICE_CHECK_ENVIR_ERROR_CODES, checkEnvirErrorCodeArray.toString());
        statValue.put(VOICE_VERIFIED_RESULT, verifiedResultsArray.toString());  // json array toString()
        statValue.put(VOICE_VERIFY_TEXT, verifyTextsArray.toString());
        if (voiceVerifyType == VOICE_VERIFY_TYPE_REG) {
            statValue.put(VOICE_VERIFY_TYPE, "reg");
        } else if (voiceVerifyType == VOICE_VERIFY_TYPE_VERIFY) {
            statValue.put(VOICE_VERIFY_TYPE, "ver");
        }
        SignatureStatService.onEvent("voice_verify", statValue, this);
    }

    /**
     * Submits registration with the last of the three codes, the last sample's md5 and the
     * credential extra. Success only stores the result and shows the success page; the caller's
     * callback fires when the done button is pressed. Failure shows a toast, then either returns
     * error_code and error_msg in a RESULT_OK intent on the guide page or calls onFailure, and
     * closes the screen in both cases.
     */
    private void passVoiceReg() {
        SapiVoiceHttpService.getInstance(this).passVoiceReg(new VoiceRegCallback() {
            @Override
            public void onFailure(VoiceRegResult voiceRegResult) {
                Toast.makeText(VoiceVerifyActivity.this, String.format(getString(R.string.sapi_voice_reg_fail), voiceRegResult.getResultMsg()), Toast.LENGTH_LONG).show();
                voiceRegCodesArray.put(voiceRegResult.getResultCode());
                VoiceVerifyActivity.this.voiceRegResult = voiceRegResult;
                if (voiceRegCallback != null) {
                    if (showGuidePage) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("error_code", VoiceVerifyActivity.this.voiceRegResult.getResultCode());
                        bundle.putString("error_msg", VoiceVerifyActivity.this.voiceRegResult.getResultMsg());
                        intent.putExtras(bundle);
                        VoiceVerifyActivity.this.setResult(RESULT_OK, intent);
                    } else {
                        voiceRegCallback.onFailure(VoiceVerifyActivity.this.voiceRegResult);
                    }
                }
                finishActivity();
            }

            @Override
            public void onSuccess(VoiceRegResult voiceRegResult) {
                voiceRegCodesArray.put(voiceRegResult.getResultCode());
                updateVerifySuccessView();
                VoiceVerifyActivity.this.voiceRegResult = voiceRegResult;
            }
        }, bduss, stoken, productID, uuid, voiceRegCodes[MAX_VOICE_VERIFY_REG_TIMES - 1],
                voiceRegMd5, voiceCredential);
    }

    /**
     * Below API 23 the permission is granted at install time, so detection runs at once. From API
     * 23 on, a missing grant is requested and the answer arrives in onRequestPermissionsResult.
     */
    final void requestRecordAudioPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_REQUEST_CODE_RECORD_AUDIO);
            } else {
                noiseDetector();
            }
        } else {
            noiseDetector();
        }
    }

    /**
     * Grows the view from 1 to scale around its centre while fading it out, over 3000 ms with
     * acceleration. The listener restarts the same set when it ends, so the ripple loops for as
     * long as the view stays visible.
     */
    final void rippleAnimation(final VoiceRippleView rippleView, float scale) {
        final AnimationSet animationSet = new AnimationSet(true);
        // 创建缩放渐变，1.f表示原始大小，中心点相对于自己
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.f, scale, 1.f, scale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(3000);
        animationSet.addAnimation(scaleAnimation);
        // 创建透明渐变
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(3000);
        animationSet.addAnimation(alpha);
        animationSet.setInterpolator(new AccelerateInterpolator());
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (rippleView.getVisibility() == View.VISIBLE) {
                    rippleView.startAnimation(animationSet);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Visibility is checked both here and on each end, so a ring hidden before its turn never
        // starts.
        if (rippleView.getVisibility() == View.VISIBLE) {
            rippleView.startAnimation(animationSet);
        }
    }

    /**
     * Binds the views and wires the buttons. It must run before initData, which touches the step
     * layout and the loading views.
     */
    private void setupViews() {
        SapiBioDisplayUtil.enableStatusBarTint(this, getResources().getColor(R.color.sapi_background_color));
        viewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);
        titleLayout = (RelativeLayout) findViewById(R.id.voice_verify_title);
        voiceSetLayout = (LinearLayout) findViewById(R.id.voice_setting_layout);
        cancelBtn = (TextView) findViewById(R.id.sapi_voice_cancel);
        voiceNum1 = (TextView) findViewById(R.id.voice_num1);
        voiceNum2 = (TextView) findViewById(R.id.voice_num2);
        voiceNum3 = (TextView) findViewById(R.id.voice_num3);
        voiceNum4 = (TextView) findViewById(R.id.voice_num4);
        voiceNum5 = (TextView) findViewById(R.id.voice_num5);
        voiceNum6 = (TextView) findViewById(R.id.voice_num6);
        voiceVerifyStepLayout = (LinearLayout) findViewById(R.id.voice_verify_step_layout);
        verifyStepFirst = (TextView) findViewById(R.id.voice_verify_step_first);
        verifyStepSecond = (TextView) findViewById(R.id.voice_verify_step_second);
        verifyStepThird = (TextView) findViewById(R.id.voice_verify_step_third);
        verifyStepFirst.setBackgroundResource(R.drawable.sapi_voice_schedule_point);
        voiceVerifyResultMsg = (TextView) findViewById(R.id.voice_verify_result_msg);
        voiceVerifyResultDone = (TextView) findViewById(R.id.voice_verify_result_done);
        voiceVerifyErrorTv = (TextView) findViewById(R.id.voice_verify_error_msg);
        voiceBtnTip = (TextView) findViewById(R.id.voice_start_verify_btn_tip);
        voiceVerifyInfo = (ImageView) findViewById(R.id.voice_verify_info);
        voiceNumLayout = (LinearLayout) findViewById(R.id.voice_num_layout);
        voiceVerifyLoading = (ImageView) findViewById(R.id.spai_voice_verify_loading);
        checkEnvirLoading = (ImageView) findViewById(R.id.check_envir_loading);
        checkEnvirCondition = (ImageView) findViewById(R.id.envir_voice_condition);
        checkEnvirMsg = (TextView) findViewById(R.id.envir_voice_check_msg);
        voiceSetMsg = (TextView) findViewById(R.id.voice_set_msg);

        // On the guide page neither a cancel result nor the failure callback is sent; the screen
        // just closes.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!showGuidePage) {
                    setResult(RESULT_CANCELED);
                    userCancel();
                }
                finishActivity();
            }
        });

        startVerifyBtn = (Button) findViewById(R.id.btn_start_verify);
        // One object serves as both the click and the touch listener; the touch handler does the
        // recording.
        StartVerifyBtnListener onRecordBtnListener = new StartVerifyBtnListener();
        startVerifyBtn.setOnClickListener(onRecordBtnListener);
        startVerifyBtn.setOnTouchListener(onRecordBtnListener);

        voiceVerifyInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CustomAlertDialog dialog = new CustomAlertDialog(VoiceVerifyActivity.this);
                dialog.setTitleMsg(getString(R.string.sapi_voice_verify_info_title));
                dialog.setMessageText(getString(R.string.sapi_voice_verify_info));
                dialog.setBtnCount(1);
                dialog.setNeutralBtn(getString(R.string.sapi_voice_verify_into_neutral_text),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                // Shown only while the screen is not finishing.
                if (!isFinishing() && !dialog.isShowing()) {
                    dialog.show();
                }
            }
        });

        checkEnvirBtn = (Button) findViewById(R.id.btn_check_envir_submit);
        // Retry after a noisy or failed check. It asks for permission again, which reruns
        // detection when granted, and resets the check page to its checking state.
        checkEnvirBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRecordAudioPermission();
                startCheckEnvirLoading();
                checkEnvirLoading.setVisibility(View.VISIBLE);
                checkEnvirMsg.setText(R.string.sapi_voice_envir_checking);
                checkEnvirCondition.setImageResource(R.drawable.sapi_voice_envir_normal);
            }
        });

        voiceSetDone = (Button) findViewById(R.id.voice_set_done);
        // Ends the flow with RESULT_OK and then hands the stored server result to the matching
        // success callback, if one is registered.
        voiceSetDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finishActivity();
                // The callback still fires after finishActivity, because finish only schedules the
                // activity to close.
                if (voiceVerifyType == VOICE_VERIFY_TYPE_REG && voiceRegCallback != null) {
                    voiceRegCallback.onSuccess(voiceRegResult);
                } else if (voiceVerifyType == VOICE_VERIFY_TYPE_VERIFY && voiceIdentifyCallback != null) {
                    voiceIdentifyCallback.onSuccess(voiceIdentifyResult);
                }
            }
        });

        rippleView01 = (VoiceRippleView) findViewById(R.id.riple_view01);
        rippleView02 = (VoiceRippleView) findViewById(R.id.riple_view02);
        rippleView03 = (VoiceRippleView) findViewById(R.id.riple_view03);

    }

    /**
     * Puts the check page in its failed state: spinner stopped and hidden, retry button back,
     * message and noisy icon shown.
     */
    final void showNoisyDisplay(String msg) {
        checkEnvirLoading.setVisibility(View.GONE);
        checkEnvirLoading.clearAnimation();
        checkEnvirBtn.setVisibility(View.VISIBLE);
        checkEnvirMsg.setText(msg);
        checkEnvirCondition.setImageResource(R.drawable.sapi_voice_envir_noisy);
    }

    final void startBtnTipInAnim() {
        voiceBtnTip.setVisibility(View.VISIBLE);
        Animation voiceBtnTipAnimation = AnimationUtils.loadAnimation(VoiceVerifyActivity.this,
                R.anim.sapi_voice_start_verify);
        voiceBtnTip.startAnimation(voiceBtnTipAnimation);
    }

    /**
     * INVISIBLE rather than GONE, so the layout around the button keeps its place.
     */
    final void startBtnTipOutAnim() {
        if (voiceBtnTip.getVisibility() == View.VISIBLE) {
            voiceBtnTip.setVisibility(View.INVISIBLE);
        }
    }

    final void startCheckEnvirLoading() {
        checkEnvirLoading.setVisibility(View.VISIBLE);
        Animation envirLoading = AnimationUtils.loadAnimation(VoiceVerifyActivity.this,
                R.anim.sapi_voice_check_envir_loading);
        checkEnvirLoading.startAnimation(envirLoading);
    }

    /**
     * Starts the three rings 0, 1000 and 2000 ms apart. The delayed starts go through uiHandler
     * and check visibility, so if stopRippleAnim runs at 1.5 s, ring 2 has started and ring 3 is
     * skipped.
     */
    final void startRippleAnim() {
        rippleView01.setVisibility(View.VISIBLE);
        rippleView02.setVisibility(View.VISIBLE);
        rippleView03.setVisibility(View.VISIBLE);
        rippleAnimation(rippleView01, VoiceRippleView.SCALE_BIG_SIZE);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rippleView02.getVisibility() == View.VISIBLE) {
                    rippleAnimation(rippleView02, VoiceRippleView.SCALE_BIG_SIZE);
                }
            }
        }, 1000);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rippleView03.getVisibility() == View.VISIBLE) {
                    rippleAnimation(rippleView03, VoiceRippleView.SCALE_BIG_SIZE);
                }
            }
        }, 2000);
    }

    /**
     * Shows the done icon in place of the spinner, clearing the spinner's rotation first.
     */
    private void startVerifyDoneInAnim() {
        voiceVerifyLoading.clearAnimation();
        voiceVerifyLoading.setVisibility(View.VISIBLE);
        voiceVerifyLoading.setBackgroundResource(R.drawable.spai_voice_verify_done);
        voiceVerifyResultDone.setVisibility(View.VISIBLE);
    }

    /**
     * Slides the done text out to the left. It is set GONE only when the animation ends, so the
     * slide stays visible.
     */
    private void startVerifyDoneOutAnim() {
        Animation doneVerifyTextOutAnimation = AnimationUtils.loadAnimation(VoiceVerifyActivity.this,
                R.anim.sapi_voice_num_left_out);
        doneVerifyTextOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                voiceVerifyResultDone.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        doneVerifyTextOutAnimation.setInterpolator(new LinearInterpolator());
        voiceVerifyResultDone.startAnimation(doneVerifyTextOutAnimation);
    }

    /**
     * Shows the verifying text sliding in from the right and starts the spinner;
     * startVerifyingOutAnim hides both again.
     */
    final void startVerifyingInAnim() {
        voiceVerifyResultMsg.setVisibility(View.VISIBLE);
        voiceVerifyResultMsg.setText(getString(R.string.sapi_voice_verifying));
        Animation voiceInAnimation = AnimationUtils.loadAnimation(VoiceVerifyActivity.this,
                R.anim.sapi_voice_right_slide_in);
        voiceInAnimation.setInterpolator(new LinearInterpolator());
        voiceVerifyResultMsg.startAnimation(voiceInAnimation);
        voiceVerifyLoading.setVisibility(View.VISIBLE);
        voiceVerifyLoading.setBackgroundResource(R.drawable.sapi_bio_loading);
        Animation loadingAnimation = AnimationUtils.loadAnimation(VoiceVerifyActivity.this,
                R.anim.sapi_voice_loading);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        voiceVerifyLoading.startAnimation(loadingAnimation);
    }

    final void startVerifyingOutAnim() {
        voiceVerifyResultMsg.setVisibility(View.GONE);
        voiceVerifyLoading.clearAnimation();
        voiceVerifyLoading.setVisibility(View.GONE);
    }

    final void startVoiceNumInAnim() {
        Animation leftRightInAnimation = AnimationUtils.loadAnimation(this, R.anim.sapi_voice_num_right_in);
        voiceNumLayout.startAnimation(leftRightInAnimation);
        voiceNumLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the slide-out and removes the digits from the layout at the same moment.
     */
    final void startVoiceNumOutAnim() {
        Animation leftRightInAnimation = AnimationUtils.loadAnimation(this, R.anim.sapi_voice_num_left_out);
        voiceNumLayout.startAnimation(leftRightInAnimation);
        voiceNumLayout.setVisibility(View.GONE);
    }

    /**
     * Plays the grow animation on the digits while the button is held.
     */
    final void startVoiceNumScaleAnim() {
        Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.sapi_voice_num_scale_big);
        voiceNumLayout.startAnimation(scaleAnimation);
        voiceNumLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the three rings. The ripple loop and the pending delayed starts restart a ring only
     * while it is visible.
     */
    final void stopRippleAnim() {
        rippleView01.clearAnimation();
        rippleView02.clearAnimation();
        rippleView03.clearAnimation();
        rippleView01.setVisibility(View.INVISIBLE);
        rippleView02.setVisibility(View.INVISIBLE);
        rippleView03.setVisibility(View.INVISIBLE);
    }

    /**
     * Highlights the step for voiceRegIndex. All three steps are first reset to the unselected
     * size with no background; then 0 marks the first, 1 the second and any other value the third.
     * Sizes are converted from pixels to sp because setTextSize(float) reads sp.
     */
    private void updateVerifyStep() {
        float unselectedTextSize = SapiBiometricUtil.px2sp(this, getResources().getDimension(R.dimen.sapi_voice_step_unselected_text_size));
        float selectedTextSize = SapiBiometricUtil.px2sp(this, getResources().getDimension(R.dimen.sapi_voice_step_selected_text_size));
        verifyStepFirst.setBackgroundResource(0);
        verifyStepSecond.setBackgroundResource(0);
        verifyStepThird.setBackgroundResource(0);
        verifyStepFirst.setTextSize(unselectedTextSize);
        verifyStepSecond.setTextSize(unselectedTextSize);
        verifyStepThird.setTextSize(unselectedTextSize);

        if (voiceRegIndex == 0) {
            verifyStepFirst.setTextSize(selectedTextSize);
            verifyStepFirst.setBackgroundResource(R.drawable.sapi_voice_schedule_point);
        } else if (voiceRegIndex == 1) {
            verifyStepSecond.setTextSize(selectedTextSize);
            verifyStepSecond.setBackgroundResource(R.drawable.sapi_voice_schedule_point);
        } else {
            verifyStepThird.setTextSize(selectedTextSize);
            verifyStepThird.setBackgroundResource(R.drawable.sapi_voice_schedule_point);
        }
    }

    /**
     * Step dots appear only in registration; verification hides them but keeps their space.
     */
    private void updateVerifyStepViews() {
        if (voiceVerifyType == VOICE_VERIFY_TYPE_REG) {
            voiceVerifyStepLayout.setVisibility(View.VISIBLE);
        } else if (voiceVerifyType == VOICE_VERIFY_TYPE_VERIFY) {
            voiceVerifyStepLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Replaces the recording page with the success page. Verification keeps the title and changes
     * the message and button texts; registration uses the layout as it is.
     */
    final void updateVerifySuccessView() {
        viewSwitcher.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        voiceSetLayout.setVisibility(View.VISIBLE);
        if (voiceVerifyType == VOICE_VERIFY_TYPE_VERIFY) {
            titleLayout.setVisibility(View.VISIBLE);
            voiceSetMsg.setText(R.string.sapi_voice_verify_passed);
            voiceSetDone.setText(R.string.sapi_biometric_next);
        }
    }

    /**
     * Gives the expected code to the recognizer and spells it into the six digit views, so the
     * code needs at least six characters or charAt throws. Example: registration at index 1 uses
     * voiceRegCodes[1], while a type that is neither registration nor verification shows the
     * "000000" default.
     */
    final void updateVoiceCode() {
        String voiceCode = "000000";
        if (voiceVerifyType == VOICE_VERIFY_TYPE_REG) {
            voiceCode = voiceRegCodes[voiceRegIndex];
            mSpeakerRecognizer.setRegisterText(voiceCode);
        } else if (voiceVerifyType == VOICE_VERIFY_TYPE_VERIFY) {
            voiceCode = voiceIdentifyCode;
            mSpeakerRecognizer.setVerifyText(voiceCode);
        }
        voiceNum1.setText("" + voiceCode.charAt(0));
        voiceNum2.setText("" + voiceCode.charAt(1));
        voiceNum3.setText("" + voiceCode.charAt(2));
        voiceNum4.setText("" + voiceCode.charAt(3));
        voiceNum5.setText("" + voiceCode.charAt(4));
        voiceNum6.setText("" + voiceCode.charAt(5));
    }

    /**
     * Reports a cancel with code -204 through the failure callback of the current flow, using the
     * result object created with that callback.
     */
    final void userCancel() {
        if (voiceVerifyType == VOICE_VERIFY_TYPE_REG && voiceRegCallback != null) {
            voiceRegResult.setResultCode(-204);
            voiceRegResult.setResultMsg("用户取消操作");
            voiceRegCallback.onFailure(voiceRegResult);
        } else if (voiceVerifyType == VOICE_VERIFY_TYPE_VERIFY && voiceIdentifyCallback != null) {
            voiceIdentifyResult.setResultCode(-204);
            voiceIdentifyResult.setResultMsg("用户取消操作");
            voiceIdentifyCallback.onFailure(voiceIdentifyResult);
        }
    }

    /**
     * Shows the current code again and returns the page to ready: spinner hidden, button enabled,
     * done text out, tip and digits in.
     */
    private void verifyDone2AgainAnim() {
        updateVoiceCode();
        voiceVerifyLoading.setVisibility(View.GONE);
        startVerifyBtn.setEnabled(true);
        startVerifyDoneOutAnim();
        startBtnTipInAnim();
        startVoiceNumInAnim();
        voiceNumLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Stops the spinner and shows msg in the done text view.
     */
    private void verifyDoneMsgAnim(String msg) {
        startVerifyingOutAnim();
        voiceVerifyResultDone.setText(msg);
        voiceVerifyResultDone.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the error text now but shows it 1000 ms later, together with the ready state: spinner
     * stopped and hidden, button enabled, start tip and digits back. The code on screen is left
     * unchanged, so the user repeats the same one.
     */
    final void verifying2AgainAnim(String errorText) {
        voiceVerifyErrorTv.setText(errorText);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                voiceVerifyLoading.clearAnimation();
                voiceVerifyLoading.setVisibility(View.GONE);
                voiceVerifyErrorTv.setVisibility(View.VISIBLE);
                startVerifyingOutAnim();
                voiceVerifyLoading.setVisibility(View.GONE);
                startVerifyBtn.setEnabled(true);
                startBtnTipInAnim();
                startVoiceNumInAnim();
                voiceBtnTip.setText(R.string.sapi_voice_verify_start_tip);
                voiceNumLayout.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

    /**
     * Sends the latest verification md5. Success shows the success page and stores the result for
     * the done button. Failure with code 4 opens the freeze screen with the minutes left rounded
     * up, so 61 seconds gives 2, and closes; other failures post MSG_VOICE_VERIFY_DONE after 1000
     * ms, which leads to a new code.
     */
    final void voiceIdentify() {
        SapiVoiceHttpService.getInstance(this).voiceIdentify(new VoiceIdentifyCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(VoiceIdentifyResult voiceIdentifyResult) {
                serverVerifyCodesArray.put(voiceIdentifyResult.getResultCode());
                updateVerifySuccessView();
                VoiceVerifyActivity.this.voiceIdentifyResult = voiceIdentifyResult;
            }

            @Override
            public void onFailure(VoiceIdentifyResult voiceIdentifyResult) {
                serverVerifyCodesArray.put(voiceIdentifyResult.getResultCode());
                VoiceVerifyActivity.this.voiceIdentifyResult = voiceIdentifyResult;
                if (voiceIdentifyResult.getResultCode() == 4) {
                    // Started without a result request, unlike the registration path, so nothing
                    // comes back to onActivityResult.
                    Intent intent = new Intent(VoiceVerifyActivity.this, VoiceFreezeActivty.class);
                    intent.putExtra(VoiceFreezeActivty.EXTRA_FREEZE_TIME_LEFT, (int) Math.ceil(voiceIdentifyResult.freezeSecondsLeft / 60.0));
                    intent.putExtra(EXTRA_TYPE_VOICE_VERIFY, voiceVerifyType);
                    startActivity(intent);
                    finishActivity();
                    return;
                }
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Message.obtain(uiHandler, MSG_VOICE_VERIFY_DONE, null).sendToTarget();
                    }
                }, 1000);
            }

            @Override
            public void onFinish() {
            }
        }, voiceVerifyMd5, bduss, stoken, productID, uuid);

    }

    /**
     * Fetches a new verification code. Success shows it; on the first pass it opens the recording
     * page through SILENT, and on later passes it returns the page to ready with the last identify
     * result's message. Failure with code 4 opens the freeze screen unless the screen is
     * finishing; other failures go to the check page or the ready state, depending on
     * envirCheckFlag.
     */
    final void getVoiceIdentifyCode() {
        SapiVoiceHttpService.getInstance(this).getVoiceIdentifyCode(new GetVoiceIdentifyCodeCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(GetVoiceIdentifyCodeResult getVoiceIdentifyCodeResult) {
                getVoiceVerifyCodesArray.put(getVoiceIdentifyCodeResult.getResultCode());
                voiceIdentifyCode = getVoiceIdentifyCodeResult.identifyCode;
                updateVoiceCode();
                // The flag stays true until the first SILENT or the first finished attempt, so
                // only the first fetch opens the recording page.
                if (envirCheckFlag) {
                    Message.obtain(uiHandler, MSG_NOISE_DETECT_COMPLETED, DETECT_RESULT_SILENT).sendToTarget();
                } else {
                    verifying2AgainAnim(voiceIdentifyResult.getResultMsg());
                }
            }

            @Override
            public void onFailure(GetVoiceIdentifyCodeResult getVoiceIdentifyCodeResult) {
                getVoiceVerifyCodesArray.put(getVoiceIdentifyCodeResult.getResultCode());
                if (getVoiceIdentifyCodeResult.getResultCode() == 4) {
                    if (!isFinishing()) {
                        Intent intent = new Intent(VoiceVerifyActivity.this, VoiceFreezeActivty.class);
                        intent.putExtra(VoiceFreezeActivty.EXTRA_FREEZE_TIME_LEFT, (int) Math.ceil(getVoiceIdentifyCodeResult.freezeSecondsLeft / 60.0));
                        intent.putExtra(EXTRA_TYPE_VOICE_VERIFY, voiceVerifyType);
                        startActivity(intent);
                        finishActivity();
                    }
                } else if (envirCheckFlag) {
                    showNoisyDisplay(getVoiceIdentifyCodeResult.getResultMsg());
                } else {
                    verifying2AgainAnim(voiceIdentifyResult.getResultMsg());
                }
            }

            @Override
            public void onFinish() {
            }
        }, bduss, stoken, 1, productID, uuid);
    }

    /**
     * Fetches the registration codes. Success stores them, shows the first one and posts SILENT to
     * open the recording page. Code 4 opens the freeze screen for a result, which onActivityResult
     * handles; other failures show on the check page while it is current.
     */
    final void getVoiceRegcode() {
        SapiVoiceHttpService.getInstance(this).getVoiceRegCode(new GetVoiceRegCodeCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(GetVoiceRegCodeResult getVoiceRegCodeResult) {
                getVoiceRegCodesArray.put(getVoiceRegCodeResult.getResultCode());
                // Replaces the whole array, so its length comes from the response; later steps
                // read indices 0 to 2.
                voiceRegCodes = getVoiceRegCodeResult.voiceRegCode;
                updateVoiceCode();
                Message.obtain(uiHandler, MSG_NOISE_DETECT_COMPLETED, DETECT_RESULT_SILENT).sendToTarget();  // 启动声音框
            }

            @Override
            public void onFailure(GetVoiceRegCodeResult getVoiceRegCodeResult) {
                getVoiceRegCodesArray.put(getVoiceRegCodeResult.getResultCode());
                if (getVoiceRegCodeResult.getResultCode() == 4) {
                    Intent intent = new Intent(VoiceVerifyActivity.this, VoiceFreezeActivty.class);
                    intent.putExtra(VoiceFreezeActivty.EXTRA_FREEZE_TIME_LEFT, (int) Math.ceil(getVoiceRegCodeResult.freezeSecondsLeft / 60.0));
                    intent.putExtra(EXTRA_TYPE_VOICE_VERIFY, voiceVerifyType);
                    startActivityForResult(intent, REQUEST_CODE_START_FREEZE_ACTIVITY);
                } else if (envirCheckFlag) {
                    showNoisyDisplay(getVoiceRegCodeResult.getResultMsg());
                }
            }

            @Override
            public void onFinish() {

            }
        }, bduss, stoken, productID, uuid);
    }

    /**
     * Logs the code, then acts on it. SILENT leaves the check page for the recording page and ends
     * the check phase; NOISY, the detector codes -100 and -101, and NO_PERMISSION each show the
     * failed check page with their own message. Other codes change nothing on screen.
     */
    private void handleNoiseDetectionResult(int errorCode) {
        checkEnvirErrorCodeArray.put(errorCode);
        switch (errorCode) {
            case DETECT_RESULT_SILENT:
                envirCheckFlag = false;
                viewSwitcher.setDisplayedChild(1);
                voiceVerifyLoading.setVisibility(View.GONE);
                startBtnTipInAnim();
                break;
            case DETECT_RESULT_NOISY: //背景环境太吵
                showNoisyDisplay(getString(R.string.sapi_voice_envir_noisy_msg));
                break;
            case -100:
            case -101:
                // 采集失败，缺少权限等情况
                showNoisyDisplay(getString(R.string.sapi_voice_sdk_init_failure_may_no_permission));
                break;
            case DETECT_RESULT_NO_PERMISSION:
                showNoisyDisplay(getString(R.string.sapi_permission_record_audio_refuse));
                break;
            case MSG_NOISE_DETECT_COMPLETED:
                showNoisyDisplay(getString(R.string.sapi_permission_record_audio_refuse));
                break;
            default:
                break;
        }
    }

    /**
     * Runs 1000 ms after an accepted sample while samples remain. It shows the next code and picks
     * the tip: the second-sample text at index 1, the last-sample text otherwise. Once all samples
     * are done it shows the success page instead.
     */
    private void handleVoiceVerifyAgain() {
        if (voiceRegIndex < MAX_VOICE_VERIFY_REG_TIMES) {
            updateVoiceCode();
            voiceVerifyLoading.setVisibility(View.GONE);
            startVerifyBtn.setEnabled(true);
            startVerifyDoneOutAnim();
            startBtnTipInAnim();
            startVoiceNumInAnim();
            if (voiceRegIndex == 1) {
                voiceBtnTip.setText(R.string.sapi_voice_verify_second_tip);
            } else {
                voiceBtnTip.setText(R.string.sapi_voice_verify_last_tip);
            }
            voiceNumLayout.setVisibility(View.VISIBLE);
        } else {
            viewSwitcher.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            voiceSetLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Advances the sample index, then branches. Registration with samples left shows the done
     * mark, moves the step dot and schedules MSG_VOICE_VERIFY_AGAIN in 1000 ms; registration after
     * the third sample submits; verification fetches a new code. Example: the second accepted
     * sample moves the index from 1 to 2, so one more sample is asked for, and the third moves it
     * to 3 and calls passVoiceReg.
     */
    private void handleVoiceVerifyDone() {
        voiceRegIndex = voiceRegIndex + 1;
        if (voiceRegIndex < MAX_VOICE_VERIFY_REG_TIMES && voiceVerifyType == VOICE_VERIFY_TYPE_REG) {
            updateVerifyStep();
            startVerifyingOutAnim();
            startVerifyDoneInAnim();
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Message.obtain(uiHandler, MSG_VOICE_VERIFY_AGAIN, null).sendToTarget();
                }
            }, 1000);
        } else if (voiceVerifyType == VOICE_VERIFY_TYPE_REG) {
            passVoiceReg();
        } else if (voiceVerifyType == VOICE_VERIFY_TYPE_VERIFY) {
            getVoiceIdentifyCode();
        }

    }

    /**
     * Closes the screen and sends the statistics event; this is the only place in the class that
     * calls finish.
     */
    final void finishActivity() {
        finish();
        onEvent();
    }

    /**
     * Record-button listener; its click method does nothing, and the touch method does the work.
     */
    class StartVerifyBtnListener implements View.OnClickListener, View.OnTouchListener {

        @Override
        public void onClick(View v) {
        }

        /**
         * Recording lasts while the finger is down: DOWN starts a try, and UP or a cancelled
         * gesture ends it. Returning false lets the click listener still receive the gesture.
         * Verification always uses index 0, and registration uses the current sample index.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startRippleAnim();
                startVoiceNumScaleAnim();
                startBtnTipOutAnim();
                if (voiceVerifyType == VOICE_VERIFY_TYPE_REG) {
                    mSpeakerRecognizer.trySignUp(voiceRegIndex);
                } else if (voiceVerifyType == VOICE_VERIFY_TYPE_VERIFY) {
                    mSpeakerRecognizer.tryVerify(0);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mSpeakerRecognizer.finishedTry();
            }
            return false;
        }
    }

    /**
     * Dispatches uiHandler messages on the main thread and ignores them all once onDestroy has
     * run. A finished attempt also ends the check phase, so later code failures stay on the
     * recording page. Returning false lets Handler.handleMessage run, which does nothing for a
     * plain Handler.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (!isFinished) {
            switch (msg.what) {
                case MSG_NOISE_DETECT_COMPLETED:
                    handleNoiseDetectionResult((Integer) msg.obj);
                    break;
                case MSG_VOICE_VERIFY_DONE:
                    envirCheckFlag = false;
                    handleVoiceVerifyDone();
                    break;
                case MSG_VOICE_VERIFY_AGAIN:
                    handleVoiceVerifyAgain();
                    break;
            }
        }
        return false;
    }

    /**
     * Handles returns from two screens. Coming back from settings restarts the permission check
     * and resets the check page. Coming back from the freeze screen either passes its data on as
     * the result (guide page) or reads error_code and error_msg from it into the registration
     * failure callback; the screen then closes in both cases.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SETTING_APPLICATION) {
            requestRecordAudioPermission();
            startCheckEnvirLoading();
            checkEnvirLoading.setVisibility(View.VISIBLE);
            checkEnvirMsg.setText(R.string.sapi_voice_envir_checking);
            checkEnvirCondition.setImageResource(R.drawable.sapi_voice_envir_normal);
        } else if (requestCode == REQUEST_CODE_START_FREEZE_ACTIVITY) {
            if (showGuidePage) {
                setResult(RESULT_OK, data);
            } else {
                // Outside the guide page, the freeze screen's returned data must carry extras with
                // both keys.
                Bundle bundle = data.getExtras();
                int errorCode = bundle.getInt("error_code");
                String errorMsg = bundle.getString("error_msg");
                if (voiceRegCallback != null) {
                    voiceRegResult.setResultCode(errorCode);
                    voiceRegResult.setResultMsg(errorMsg);
                    voiceRegCallback.onFailure(voiceRegResult);
                }
            }
            finishActivity();
        }
    }

    /**
     * Views must be bound before initData, which starts the flow.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_voice_verify);
        setupViews();
        initData();
    }

    /**
     * Releases the recognizer and sets isFinished, so messages still queued by the main-looper
     * handlers are ignored. Stopping the animations and removing all uiHandler posts ends ripple
     * restarts and scheduled steps.
     */
    @Override
    protected void onDestroy() {
        mSpeakerRecognizer.releaseInstance();
        isFinished = true;
        viewSwitcher.clearAnimation();
        voiceSetLayout.clearAnimation();
        voiceVerifyLoading.clearAnimation();
        checkEnvirLoading.clearAnimation();
        voiceNumLayout.clearAnimation();
        voiceVerifyResultMsg.clearAnimation();
        voiceVerifyResultDone.clearAnimation();
        voiceVerifyErrorTv.clearAnimation();
        voiceBtnTip.clearAnimation();
        voiceVerifyInfo.clearAnimation();
        checkEnvirCondition.clearAnimation();
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Back behaves like the cancel button and is consumed; other keys get the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!showGuidePage) {
                    setResult(RESULT_CANCELED);
                    userCancel();
                }
                finishActivity();
                break;
            default:
                result = super.onKeyUp(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * On refusal, a dialog offers the app settings, which return through
     * REQUEST_CODE_SETTING_APPLICATION, or cancel, which posts NO_PERMISSION so the check page
     * shows the refusal message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE_RECORD_AUDIO) {
            // Only RECORD_AUDIO is requested with this code, so index 0 holds its result. An
            // interrupted request delivers no result and counts as refused.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                noiseDetector();
            } else {
                final CustomAlertDialog dialog = new CustomAlertDialog(this);
                dialog.setTitleMsg(getString(R.string.sapi_permission_request));
                dialog.setMessageText(String.format(getString(R.string.sapi_permission_record_audio_msg),
                        SapiBiometricUtil.getAppName(this)));
                dialog.setPositiveBtn(getString(R.string.sapi_alert_dialog_btn_setting), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                        startActivityForResult(intent, REQUEST_CODE_SETTING_APPLICATION);
                    }
                });

                dialog.setNegativeBtn(getString(R.string.sapi_alert_dialog_btn_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Message.obtain(uiHandler, MSG_NOISE_DETECT_COMPLETED, DETECT_RESULT_NO_PERMISSION).sendToTarget();
                    }
                });

                if (!isFinishing() && !dialog.isShowing()) {
                    dialog.show();
                }
            }
        }
        // Forwarded to the superclass for every request code, including the one handled above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

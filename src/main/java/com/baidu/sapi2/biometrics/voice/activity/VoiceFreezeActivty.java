/*
 * Shows the voice-freeze page: the remaining count from the Intent, an info dialog and a cancel
 * button. initData reads the verify type from the Intent and fetches the three callbacks held by
 * the SapiVoiceManager instance, creating a result object only for each callback that is present.
 * userCancel, run by the cancel button and the back key, reports through the identify or freeze
 * callback when the type matches; otherwise it sets an activity result with error_code 4.
 * setupViews must run before initData, because initData writes into the text view that setupViews
 * finds.
 */
package com.baidu.sapi2.biometrics.voice.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.sapi2.biometrics.base.utils.SapiBioDisplayUtil;
import com.baidu.sapi2.biometrics.voice.R;
import com.baidu.sapi2.biometrics.voice.SapiVoiceManager;
import com.baidu.sapi2.biometrics.voice.callback.VoiceFreezeCallback;
import com.baidu.sapi2.biometrics.voice.callback.VoiceIdentifyCallback;
import com.baidu.sapi2.biometrics.voice.callback.VoiceRegCallback;
import com.baidu.sapi2.biometrics.voice.result.VoiceFreezeResult;
import com.baidu.sapi2.biometrics.voice.result.VoiceIdentifyResult;
import com.baidu.sapi2.biometrics.voice.result.VoiceRegResult;
import com.baidu.sapi2.biometrics.signature.view.CustomAlertDialog;

public class VoiceFreezeActivty extends Activity {

    /**
     * Values for the "extra_type_voice_verify" extra, used by the manager and the other voice
     * pages to tell a page which flow it serves.
     */
    public static final int VOICE_VERIFY_TYPE_REG = 1;// 声纹录入
    public static final int VOICE_VERIFY_TYPE_VERIFY = 2;// 声纹验证
    public static final int VOICE_VERIFY_TYPE_FREEZE = 3;// 声纹冻结
    public static final String EXTRA_FREEZE_TIME_LEFT = "extra_freeze_time_left";

    /**
     * Used when the Intent carries no freeze-count extra.
     */
    private static final int DEFAULT_FREEZE_TIME_LEFT = 10; //默认的剩余冻结次数

    private TextView cancelBtn;
    private ImageView voiceVerifyInfo;
    private TextView tvFreezeTimeLeft;

    private SapiVoiceManager voiceManager;
    private VoiceRegResult voiceRegResult;
    private VoiceIdentifyResult voiceIdentifyResult;
    private VoiceFreezeResult voiceFreezeResult;
    private VoiceRegCallback voiceRegCallback;
    private VoiceIdentifyCallback voiceIdentifyCallback;
    private VoiceFreezeCallback voiceFreezeCallback;
    /**
     * Stays REG when the Intent has no type extra.
     */
    private int voiceVerifyType = VOICE_VERIFY_TYPE_REG;

    private int freezeTimeLeft; //剩余冻结次数


    private void initData() {
        Intent intent = getIntent();
        freezeTimeLeft = intent.getIntExtra(EXTRA_FREEZE_TIME_LEFT, DEFAULT_FREEZE_TIME_LEFT);
        // 剩余次数为0时显示为1
        tvFreezeTimeLeft.setText(String.format(getString(R.string.sapi_voice_freeze_left),
                freezeTimeLeft == 0 ? 1 : freezeTimeLeft));

        voiceManager = SapiVoiceManager.getInstance();
        voiceVerifyType = getIntent().getIntExtra
                ("extra_type_voice_verify", VOICE_VERIFY_TYPE_REG);
        // Each result object exists only when its callback is non-null. userCancel relies on this:
        // it touches voiceIdentifyResult only after checking voiceIdentifyCallback.
        voiceRegCallback = voiceManager.getVoiceRegCallback();
        if (null != voiceRegCallback) {
            voiceRegResult = new VoiceRegResult();
        }

        voiceIdentifyCallback = voiceManager.getVoiceIdentifyCallback();
        if (null != voiceIdentifyCallback) {
            voiceIdentifyResult = new VoiceIdentifyResult();
        }
        voiceFreezeCallback = voiceManager.getVoiceFreezeCallback();
        if (null != voiceFreezeCallback) {
            voiceFreezeResult = new VoiceFreezeResult();
        }

    }

    private void setupViews() {
        SapiBioDisplayUtil.enableStatusBarTint(this, getResources().getColor(R.color.sapi_background_color));


        cancelBtn = (TextView) findViewById(R.id.sapi_voice_cancel);
        tvFreezeTimeLeft = (TextView) findViewById(R.id.voice_freeze_time_left);
        voiceVerifyInfo = (ImageView) findViewById(R.id.voice_verify_info);

        // The cancel is reported first, then the page closes.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userCancel();
                finish();//返回之前的页面
            }
        });

        voiceVerifyInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CustomAlertDialog dialog = new CustomAlertDialog(VoiceFreezeActivty.this);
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
                // Skips showing the dialog when the page is closing or the dialog is already up.
                if (!isFinishing() && !dialog.isShowing()) {
                    dialog.show();
                }
            }
        });

    }

    /**
     * 用户取消当前操作
     */
    final void userCancel() {
        // A callback alone is not enough, because the shared manager may hold one from an earlier
        // operation; the type from the Intent must match too. For example, type FREEZE with both
        // callbacks set calls only voiceFreezeCallback.onCancel.
        if (voiceIdentifyCallback != null && voiceVerifyType == VOICE_VERIFY_TYPE_VERIFY) {
            voiceIdentifyResult.setResultCode(4);
            voiceIdentifyCallback.onFailure(voiceIdentifyResult);
        } else if (voiceFreezeCallback != null && voiceVerifyType == VOICE_VERIFY_TYPE_FREEZE) {
            voiceFreezeCallback.onCancel();
        } else {//voiceRegCallback
            // Reached for REG, or when the matching callback is missing. The code and message go
            // back through setResult to whichever page started this one for a result, and no
            // callback is called.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("error_code", 4);
            bundle.putString("error_msg", "声纹已冻结");
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_voice_freeze);
        setupViews();
        // Must follow setupViews, because initData sets text on tvFreezeTimeLeft.
        initData();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Reports the cancel and leaves the key to the default handling; unlike the cancel button,
        // this path does not call finish itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            userCancel();
        }
        return super.onKeyUp(keyCode, event);
    }

}

/*
 * Shows the registration guide page that SapiVoiceManager opens when showGuidePage is set. The
 * encrypt button starts VoiceVerifyActivity for a result, with the REG type and the same extras,
 * and onActivityResult copies the returned code and message into voiceRegResult. The back button
 * or back key finishes the page and passes that result to the registration callback. The caller
 * therefore sees the last outcome of the verify page, or a user cancel (-204) if nothing came
 * back. Each finish also logs a stat event with the time spent on the page and whether the button
 * was used.
 */
package com.baidu.sapi2.biometrics.voice.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.sapi2.biometrics.base.utils.SapiBioDisplayUtil;
import com.baidu.sapi2.biometrics.voice.R;
import com.baidu.sapi2.biometrics.voice.SapiVoiceManager;
import com.baidu.sapi2.biometrics.voice.callback.VoiceRegCallback;
import com.baidu.sapi2.biometrics.voice.result.VoiceRegResult;
import com.baidu.sapi2.biometrics.signature.util.SignatureStatService;

import java.util.HashMap;
import java.util.Map;

public class VoiceRecordActivity extends Activity implements View.OnClickListener {
    private Button encryptVoiceBtn;
    private ImageView backBtn;

    /**
     * Event name and map keys for the stat event sent by onEvent.
     */
    private static String EVENT_RECORD_PAGE = "record_page";
    private static String STAY_TIME = "stay_time";
    private static String DO_NOTHING = "do_nothing";
    private String UID = "uid";

    private SapiVoiceManager voiceManager;
    private VoiceRegResult voiceRegResult;
    private VoiceRegCallback voiceRegCallback;
    private Bundle bundle;
    private String uid;
    private long startTime;
    /**
     * Cleared when the encrypt button is pressed, so the event reports "1" only if the user left
     * without starting a recording.
     */
    private boolean doNothingFlag = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_voice_record);
        setupViews();
        initData();
    }

    /**
     * 功能描述: 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        bundle = intent.getExtras();
        // The Intent must carry extras, since getString is called on them directly.
        uid = bundle.getString("extra_uid");
        startTime = System.currentTimeMillis();
        voiceManager = SapiVoiceManager.getInstance();
        voiceRegCallback = voiceManager.getVoiceRegCallback();
        // The result starts as a user cancel (-204), so leaving before any verify result arrives
        // reports that.
        voiceRegResult = new VoiceRegResult();
        voiceRegResult.setResultCode(-204);
        voiceRegResult.setResultMsg("用户取消操作");

    }

    /**
     * 界面统计事件
     */
    private void onEvent() {
        Map<String, String> map = new HashMap<String, String>();
        map.put(STAY_TIME, "" + (System.currentTimeMillis() - startTime));
        map.put(DO_NOTHING, doNothingFlag ? "1" : "0");
        map.put(UID, uid);
        SignatureStatService.onEvent(EVENT_RECORD_PAGE, map, this);

    }

    /**
     * 功能描述: 界面上组件声明
     */
    private void setupViews() {
        SapiBioDisplayUtil.enableStatusBarTint(this, getResources().getColor(R.color.sapi_background_color));

        backBtn = (ImageView) findViewById(R.id.sapi_input_back);
        encryptVoiceBtn = (Button) findViewById(R.id.btn_encrypt);

        backBtn.setOnClickListener(this);
        encryptVoiceBtn.setOnClickListener(this);
    }

    /**
     * 获取跳转的activity退回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == VoiceVerifyActivity.REQUEST_CODE_START_VERIFY_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK) {
                // The verify page's error_code and error_msg overwrite the preset result, but this
                // page stays open; the callback sees them only when the user then leaves. A
                // RESULT_OK with no Intent closes this page without calling the callback.
                if (null != intent) {
                    Bundle extras = intent.getExtras();
                    voiceRegResult.setResultCode(extras.getInt("error_code"));
                    voiceRegResult.setResultMsg(extras.getString("error_msg"));
                } else {
                    finishActivity();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {//按下back键
                // Backing out of the verify page resets the result to the cancel code, replacing
                // any earlier outcome.
                voiceRegResult.setResultCode(-204);
                voiceRegResult.setResultMsg("用户取消操作");
            }
        }
    }

    /**
     * 按钮监听
     */
    @Override
    public void onClick(View view) {
        // finishActivity runs before the callback. finish only schedules the close, so the
        // callback is still called from this live instance.
        if (view.getId() == backBtn.getId()) {
            finishActivity();
            if (null != voiceRegCallback) {
                voiceRegCallback.onFailure(voiceRegResult);
            }
        } else if (view.getId() == encryptVoiceBtn.getId()) {
            doNothingFlag = false;
            Intent intent = new Intent(this, VoiceVerifyActivity.class);
            intent.putExtra("extra_type_voice_verify",
                    VoiceFreezeActivty.VOICE_VERIFY_TYPE_REG);
            // Passes on the bundle from the manager, so VoiceVerifyActivity gets the uid, tokens,
            // product id, uuid and credential.
            intent.putExtras(bundle);
            startActivityForResult(intent, VoiceVerifyActivity.REQUEST_CODE_START_VERIFY_ACTIVITY);
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            if (null != voiceRegCallback) {
                voiceRegCallback.onFailure(voiceRegResult);
            }
            // Returning true consumes the back key, so the default handling does not also run.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void finishActivity() {
        finish();
        // stay_time is the time since initData in milliseconds: a page opened at 1000 and left at
        // 4500 gives "3500".
        onEvent();
    }

}

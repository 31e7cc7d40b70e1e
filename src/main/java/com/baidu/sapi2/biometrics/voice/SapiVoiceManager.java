/*
 * Runs voice-print operations through one shared instance. config stores a single static
 * SapiBiometricConfiguration. execute checks its arguments, makes a new uuid and then picks one of
 * four start methods by operation type. Registration, verification and freeze each check their
 * DTO, keep the caller's callback in a field and open an activity whose Intent extras carry the
 * credentials; those activities later read the callback back through the getters. Status check
 * opens no page and hands its callback straight to SapiVoiceHttpService. config must run before
 * the start methods, because they read configuration.passProductId directly.
 */
package com.baidu.sapi2.biometrics.voice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.sapi2.biometrics.base.SapiBiometric;
import com.baidu.sapi2.biometrics.base.SapiBiometricConfiguration;
import com.baidu.sapi2.biometrics.base.SapiBiometricOperation;
import com.baidu.sapi2.biometrics.base.callback.SapiBiometricCallback;
import com.baidu.sapi2.biometrics.base.dto.SapiBiometricDto;
import com.baidu.sapi2.biometrics.base.utils.SapiBiometricUtil;
import com.baidu.sapi2.biometrics.voice.activity.VoiceFreezeActivty;
import com.baidu.sapi2.biometrics.voice.activity.VoiceRecordActivity;
import com.baidu.sapi2.biometrics.voice.activity.VoiceVerifyActivity;
import com.baidu.sapi2.biometrics.voice.callback.VoiceFreezeCallback;
import com.baidu.sapi2.biometrics.voice.callback.VoiceIdentifyCallback;
import com.baidu.sapi2.biometrics.voice.callback.VoiceRegCallback;
import com.baidu.sapi2.biometrics.voice.callback.VoiceStatusCheckCallback;
import com.baidu.sapi2.biometrics.voice.dto.VoiceFreezeDTO;
import com.baidu.sapi2.biometrics.voice.dto.VoiceIdentifyDTO;
import com.baidu.sapi2.biometrics.voice.dto.VoiceRegDTO;
import com.baidu.sapi2.biometrics.voice.dto.VoiceStatusCheckDTO;
import com.baidu.sapi2.biometrics.voice.result.VoiceRegResult;

/**
 * 声纹Manager
 */
public final class SapiVoiceManager implements SapiBiometric {

    /**
     * Created lazily by getInstance. The voice activities call getInstance to reach this same
     * object, so the callback fields below are shared between the manager and the pages it opens.
     */
    private static SapiVoiceManager instance;
    /**
     * Static, so one configuration serves the whole process; each config call replaces the
     * previous one.
     */
    private static SapiBiometricConfiguration configuration;
    /**
     * Set fresh by initData on each execute call and sent as "extra_uuid" or with the status-check
     * request. A start method called directly, without execute, sends the value left by the
     * previous execute.
     */
    private String uuid;
    /**
     * This and the next two fields each hold the callback of the latest operation of their kind
     * and are not cleared here, so a page may see callbacks left from earlier operations;
     * VoiceFreezeActivty pairs them with the verify type for that reason.
     */
    private VoiceRegCallback voiceRegCallback;
    private VoiceIdentifyCallback voiceIdentifyCallback;
    private VoiceFreezeCallback voiceFreezeCallback;

    private SapiVoiceManager() {
    }

    /**
     * synchronized stops two threads from each creating an instance on first use.
     */
    public static synchronized SapiVoiceManager getInstance() {
        if (instance == null) {
            instance = new SapiVoiceManager();
        }
        return instance;
    }

    private void initData() {
        uuid = SapiBiometricUtil.getUUID();
    }

    /**
     * 检查SapiBiometricConfiguration 是否为空
     */
    final void checkInitialization() {
        // Called by getConfiguration; throws when config has not yet stored a configuration.
        if (configuration == null) {
            throw new IllegalStateException(getClass().getSimpleName() + " have not been initialized");
        }
    }

    /**
     * 初始化SDK：使用外部传入的SapiBiometricConfiguration相关信息进行SapiVoiceManager内部数据初始化
     *
     * @param configuration 配置文件
     */
    @Override
    public final void config(SapiBiometricConfiguration configuration) {
        // Both checks run before the assignment, so a rejected configuration leaves the previous
        // one in place.
        if (configuration == null) {
            throw new IllegalArgumentException(SapiBiometricConfiguration.class.getSimpleName() + " can't be null");
        }
        if (TextUtils.isEmpty(configuration.voiceServerAddress)) {
            throw new IllegalArgumentException(
                    "voiceServerAddress can't be null please use setVoiceConfig(String serverAddress)" +
                            "to initialize them.");
        }
        SapiVoiceManager.configuration = configuration;
    }

    @Override
    public final void execute(SapiBiometricOperation operation,
                              SapiBiometricCallback biometricCallback,
                              SapiBiometricDto biometricDto,
                              Context context) {

        // The checks run in the order callback, operation, DTO, so when several are null the error
        // names the first of these.
        if (biometricCallback == null) {
            throw new IllegalArgumentException(SapiBiometricCallback.class.getSimpleName() + " can't be null");
        }
        if (operation == null) {
            throw new IllegalArgumentException(SapiBiometricOperation.class.getSimpleName() + " can't be null");
        }
        if (biometricDto == null) {
            throw new IllegalArgumentException(SapiBiometricDto.class.getSimpleName() + " can't be null");
        }
        // A new uuid is made before dispatch, so each operation started through execute carries
        // its own id.
        initData();
        // The casts assume the callback and DTO match the operation type, e.g. REG needs a
        // VoiceRegCallback and a VoiceRegDTO; a mismatch throws ClassCastException before any page
        // opens.
        SapiVoiceOperation voiceOperation = (SapiVoiceOperation) operation;
        if (voiceOperation.operationType == SapiVoiceOperation.OperationType.REG) {
            startVoiceReg((VoiceRegCallback) biometricCallback, (VoiceRegDTO) biometricDto, context);
        } else if (voiceOperation.operationType == SapiVoiceOperation.OperationType.VERIFY) {
            startVoiceIdentify((VoiceIdentifyCallback) biometricCallback, (VoiceIdentifyDTO) biometricDto, context);
        } else if (voiceOperation.operationType == SapiVoiceOperation.OperationType.STATUSCHECK) {
            startVoiceStatusCheck((VoiceStatusCheckCallback) biometricCallback, (VoiceStatusCheckDTO) biometricDto,
                    context);
        } else if (voiceOperation.operationType == SapiVoiceOperation.OperationType.VOICEFREEZE) {
            startVoiceFreeze((VoiceFreezeCallback) biometricCallback, (VoiceFreezeDTO) biometricDto, context);
        }
    }

    /**
     * 获取当前SapiVoice使用的SapiBiometricConfiguration配置信息
     *
     * @return 当前配置的信息
     */
    public final SapiBiometricConfiguration getConfiguration() {
        checkInitialization();
        return configuration;
    }

    /**
     * This getter and the next two are read by the voice activities after they start, to report
     * results back to the caller.
     */
    public final VoiceFreezeCallback getVoiceFreezeCallback() {
        return voiceFreezeCallback;
    }

    public final VoiceIdentifyCallback getVoiceIdentifyCallback() {
        return voiceIdentifyCallback;
    }

    public final VoiceRegCallback getVoiceRegCallback() {
        return voiceRegCallback;
    }

    /**
     * 根据设置的VoiceCredential，进行声纹录入，如果设置了显示引导页，则会在引导页录入下跳转录入页面进行声纹信息录入
     *
     * @param voiceRegCallback 回调
     * @param voiceRegDTO      入参数
     * @param context          上下文
     */
    public final void startVoiceReg(VoiceRegCallback voiceRegCallback, VoiceRegDTO voiceRegDTO, Context context) {
        // The configured passProductId wins and overwrites the DTO's own value; only when the
        // configuration has none must the DTO supply one. For example, config "p1" with DTO "p2"
        // sends "p1", and config empty with DTO empty throws. Each start method opens with this
        // same rule.
        if (!TextUtils.isEmpty(configuration.passProductId)) {
            voiceRegDTO.passProductId = configuration.passProductId;
        } else if (TextUtils.isEmpty(voiceRegDTO.passProductId)) {
            throw new IllegalArgumentException("passProductId can't be null");
        }
        if (voiceRegCallback == null) {
            throw new IllegalArgumentException(VoiceRegCallback.class.getSimpleName() + " can't be null");
        }
        if (TextUtils.isEmpty(voiceRegDTO.bduss)) {
            throw new IllegalArgumentException(" bduss can't be null");
        }
        if (TextUtils.isEmpty(voiceRegDTO.stoken)) {
            throw new IllegalArgumentException(" stoken can't be null");
        }
        if (TextUtils.isEmpty(voiceRegDTO.uid)) {
            throw new IllegalArgumentException(" uid can't be null");
        }

        // A missing voiceCredential is reported through the callback with result code -501 instead
        // of an exception; no page opens and the callback is not stored.
        if (TextUtils.isEmpty(voiceRegDTO.voiceCredential)) {
            VoiceRegResult voiceRegResult = new VoiceRegResult();
            voiceRegResult.setResultCode(-501);
            voiceRegCallback.onFailure(voiceRegResult);
            return;
        }
        // 声纹录入
        this.voiceRegCallback = voiceRegCallback;
        // The same bundle goes to either page. VoiceRecordActivity reads "extra_uid" from it and
        // passes the whole bundle on to VoiceVerifyActivity, so the key names must match what both
        // pages read.
        Bundle bundle = new Bundle();
        bundle.putString("extra_uid", voiceRegDTO.uid);
        bundle.putString("extra_bduss", voiceRegDTO.bduss);
        bundle.putString("extra_stoken", voiceRegDTO.stoken);
        bundle.putString("extra_product_id", voiceRegDTO.passProductId);
        bundle.putString("extra_uuid", uuid);
        bundle.putBoolean("extra_show_guide_page", voiceRegDTO.showGuidePage);
        bundle.putString("extra_voice_credential", voiceRegDTO.voiceCredential);
        // With the guide page, VoiceRecordActivity shows first and starts VoiceVerifyActivity
        // itself with type REG; without it, the verify page opens at once with the same type set
        // here.
        if (voiceRegDTO.showGuidePage) {
            Intent intent = new Intent(context, VoiceRecordActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            // 直接录音
            Intent intent = new Intent(context, VoiceVerifyActivity.class);
            // VOICE_VERIFY_TYPE_REG marks the verify page as registration.
            intent.putExtra("extra_type_voice_verify", VoiceFreezeActivty.VOICE_VERIFY_TYPE_REG);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * 声纹验证
     *
     * @param voiceIdentifyCallback 回调
     * @param voiceIdentifyDTO      入参
     * @param context               上下文
     */
    public final void startVoiceIdentify(VoiceIdentifyCallback voiceIdentifyCallback,
                                         VoiceIdentifyDTO voiceIdentifyDTO, Context context) {
        if (!TextUtils.isEmpty(configuration.passProductId)) {
            voiceIdentifyDTO.passProductId = configuration.passProductId;
        } else if (TextUtils.isEmpty(voiceIdentifyDTO.passProductId)) {
            throw new IllegalArgumentException("passProductId can't be null");
        }
        if (voiceIdentifyCallback == null) {
            throw new IllegalArgumentException(VoiceIdentifyCallback.class.getSimpleName() + " can't be null");
        }
        if (TextUtils.isEmpty(voiceIdentifyDTO.uid)) {
            throw new IllegalArgumentException(" uid can't be null");
        }
        if (TextUtils.isEmpty(voiceIdentifyDTO.bduss)) {
            throw new IllegalArgumentException(" bduss can't be null");
        }
        if (TextUtils.isEmpty(voiceIdentifyDTO.stoken)) {
            throw new IllegalArgumentException(" stoken can't be null");
        }
        // Unlike registration, no voiceCredential is needed and the bundle carries no guide flag
        // or credential; the VERIFY type tells VoiceVerifyActivity which flow to run.
        this.voiceIdentifyCallback = voiceIdentifyCallback;
        Intent intent = new Intent(context, VoiceVerifyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("extra_bduss", voiceIdentifyDTO.bduss);
        bundle.putString("extra_stoken", voiceIdentifyDTO.stoken);
        bundle.putString("extra_uid", voiceIdentifyDTO.uid);
        bundle.putString("extra_uuid", uuid);
        bundle.putString("extra_product_id", voiceIdentifyDTO.passProductId);
        intent.putExtras(bundle);
        intent.putExtra("extra_type_voice_verify", VoiceFreezeActivty.VOICE_VERIFY_TYPE_VERIFY);
        context.startActivity(intent);
    }

    /**
     * 声纹冻结
     *
     * @param voiceFreezeCallback 回调
     * @param voiceFreezeDTO      入参
     * @param context             上下文
     */
    public final void startVoiceFreeze(VoiceFreezeCallback voiceFreezeCallback, VoiceFreezeDTO voiceFreezeDTO, Context
            context) {
        if (!TextUtils.isEmpty(configuration.passProductId)) {
            voiceFreezeDTO.passProductId = configuration.passProductId;
        } else if (TextUtils.isEmpty(voiceFreezeDTO.passProductId)) {
            throw new IllegalArgumentException("passProductId can't be null");
        }
        // Only the remaining freeze count and the FREEZE type are sent, with no tokens;
        // VoiceFreezeActivty reads the count with a default of 10.
        this.voiceFreezeCallback = voiceFreezeCallback;
        Intent intent = new Intent(context, VoiceFreezeActivty.class);
        intent.putExtra(VoiceFreezeActivty.EXTRA_FREEZE_TIME_LEFT, voiceFreezeDTO.freezeTimeLeft);
        intent.putExtra("extra_type_voice_verify", VoiceFreezeActivty.VOICE_VERIFY_TYPE_FREEZE);
        context.startActivity(intent);
    }

    /**
     * 获取声纹状态：返回是否已经进行声纹注册
     *
     * @param voiceStatusCheckCallback 回调
     * @param voiceStatusCheckDTO      入参
     * @param context                  上下文
     */
    public final void startVoiceStatusCheck(VoiceStatusCheckCallback voiceStatusCheckCallback,
                                            VoiceStatusCheckDTO voiceStatusCheckDTO, Context context) {
        if (!TextUtils.isEmpty(configuration.passProductId)) {
            voiceStatusCheckDTO.passProductId = configuration.passProductId;
        } else if (TextUtils.isEmpty(voiceStatusCheckDTO.passProductId)) {
            throw new IllegalArgumentException("passProductId can't be null");
        }
        // The status-check callback is passed straight to the HTTP service and never stored in a
        // field, so no activity can look it up through the getters; the answer reaches the caller
        // only through that callback.
        if (voiceStatusCheckCallback == null) {
            throw new IllegalArgumentException(VoiceStatusCheckCallback.class.getSimpleName() + " can't be null");
        }
        if (TextUtils.isEmpty(voiceStatusCheckDTO.bduss)) {
            throw new IllegalArgumentException(" bduss can't be null");
        }
        if (TextUtils.isEmpty(voiceStatusCheckDTO.stoken)) {
            throw new IllegalArgumentException(" stoken can't be null");
        }
        SapiVoiceHttpService.getInstance(context).passVoiceStatusCheck(voiceStatusCheckCallback,
                voiceStatusCheckDTO.bduss, voiceStatusCheckDTO.stoken, voiceStatusCheckDTO.passProductId, uuid);
    }
}

/*
 * Stores the security center's settings and account data in one private SharedPreferences file,
 * reached through a lazily created singleton. Plain values go through typed get and set helpers
 * that write with commit, so each write blocks until done and reports success. Bound accounts and
 * the current login account are Java-serialized and Base64-encoded into string entries, and
 * saveAccount and removeAccount match accounts by uid. Extra per-user info is one JSON object
 * keyed by user id with an in-memory cache in front of it, and the app lock value is encrypted
 * with CipherHelper before it is stored and decrypted on read.
 */
package com.baidu.passport.securitycenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.passport.securitycenter.biz.dataobject.Account;
import com.baidu.passport.securitycenter.biz.dataobject.SecureInfo;
import com.baidu.passport.securitycenter.crypto.Base64Codec;
import com.baidu.passport.securitycenter.crypto.CipherHelper;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiConfiguration;
import com.baidu.sapi2.utils.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置项管理类
 *
 */
public class SecurityPrefs {

    /**
     * The stored string of each key, not the constant's name, identifies the value on disk, so
     * changing a string leaves earlier values behind under the old key.
     */
    protected static final String SC_TOOL_FG_RECHECK = "sc_tool_fg_recheck";

    protected static final String SC_APP_CHECK_AFTER_LOCK_START = "sc_app_check_after_lock_start";

    private static final String SC_SEC_CHECK_FG_RECHECK = "sc_sec_check_fg_recheck";

    private static final String SC_LAST_FINGERPRINT_ERROR = "sc_last_fingerprint_error";

    /**
     * key
     */
    public static final String KEY_BIND_ACCOUNT_LIST = "bind_account_list";

    public static final String KEY_CUR_LOGIN_ACCOUNT = "cur_login_account";

    public static final String KEY_APP_LOCK = "app_lock";

    public static final String KEY_FINGERPRINT_LOCK = "fingerprint_lock";

    public static final String KEY_APPSN = "appsn";

    public static final String KEY_OTPSEED = "otpseed";

    public static final String KEY_OTPSN = "otpsn";

    public static final String KEY_LOCAL_KEY = "local_key";

    public static final String KEY_LAST_UPDATE = "last_update";

    public static final String KEY_PUSH_APP_ID = "push_app_id";

    public static final String KEY_PUSH_CHANNEL_ID = "push_channel_id";

    public static final String KEY_PUSH_USER_ID = "push_user_id";

    public static final String KEY_PUSH_REQUEST_ID = "push_request_id";

    public static final String KEY_LAST_USED_TOKEN = "last_used_token";

    public static final String KEY_LAST_USED_TOKEN_TIME = "last_used_token_time";

    public static final String KEY_UPWARD_SMS_NUM = "upward_sms_num";

    public static final String KEY_PUSH_STARTED = "push_started";

    public static final String KEY_SAPI_SIGNATURE_ENABLE = "sapi_signature_enable";

    public static final String KEY_SAPI_SIGNATURE_HIDE = "sapi_signature_hide";

    public static final String KEY_FACE_LOGIN = "face_login_switch";

    public static final String KEY_APP_LOCK_REMAINING_RETRY_COUNT = "app_lock_remaining_retry_count";

    public static final String KEY_APP_LOCK_NEXT_RETRY_DELAY_SECONDS = "app_lock_next_retry_delay_seconds";

    /**
     * This string must stay exactly as written, since fingerprint retry counts already saved can
     * only be found under it.
     */
    public static final String KEY_FINGERPRINT_LOCK_REMAINING_RETRY_COUNT = "fingerprint_lcok_remaining_retry_count";

    public static final String KEY_RSYNC = "rsync";

    public static final String KEY_PORTAIT_UPDATE_TIME = "portait_update_time";

    public static final String KEY_UNBINDED_ALL = "unbinded_all";

    public static final String KEY_VERSION_CODE = "version_code";

    public static final String KEY_INTRO_PAGE_SHOWN = "intro_page_shown";

    public static final String KEY_EMAIL_VERIFY_ENABLE = "email_verify_enable";

    public static final String KEY_FACE_LOGIN_GUIDE_APPEAR = "face_login_guide_appear";

    public static final String KEY_OTP_TIME_STEP = "otp_time_step";

    /**
     * Holds one JSON object that maps user id to that user's SecureInfo data; only
     * getExtraUserInfo and saveExtraUserInfo read or write it.
     */
    private static final String KEY_EXTRA_USER_INFO_LIST = "extra_user_info_list";

    /**
     * Opened once in the constructor; every getter and setter works on it directly, with no
     * further caching except userInfoCache.
     */
    protected SharedPreferences prefs;

    /**
     * Created on the first getInstance call and reused for the life of the process.
     */
    private static SecurityPrefs instance;

    /**
     * The context from the first getInstance call; it is also handed to CipherHelper when the app
     * lock is encrypted or decrypted.
     */
    protected Context context;

    /**
     * Kept only in memory and never written to prefs, so it is null in a new process until
     * setConfiguration is called.
     */
    protected SapiConfiguration configuration;

    /**
     * Only non-null SecureInfo objects are put here, so an unknown user id sends every lookup back
     * to the stored JSON.
     */
    private Map<String, SecureInfo> userInfoCache = new HashMap<String, SecureInfo>();

    /**
     * Like clientInfo below, held only in memory and never written to prefs, so it is lost when
     * the process ends.
     */
    private String password;

    private String clientInfo;

    private SecurityPrefs(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences("cookie", Context.MODE_PRIVATE);
    }

    /**
     * 获取配置管理类实例
     *
     * @param context
     * @return
     */
    public static SecurityPrefs getInstance(Context context) {
        // Later calls ignore their context argument and return the instance built from the first
        // one.
        if (instance == null) {
            instance = new SecurityPrefs(context);
        }
        return instance;
    }

    /**
     * 是否全部解绑
     *
     * @return
     */
    public boolean isUnbindedAll() {
        return getBoolean(KEY_UNBINDED_ALL);
    }

    /**
     * 设置int值
     *
     * @param key
     * @param value
     * @return
     */
    public boolean setInt(String key, int value) {
        return prefs.edit().putInt(key, value).commit();
    }

    /**
     * 获取应用锁剩余安全密码尝试次数
     *
     * @return
     */
    public int getAppLockRemainingRetryCount() {
        // contains is tested first because getInt returns 0 for a missing key, which would read as
        // no tries left; an absent key means 5, the same value setAppLock resets to.
        return prefs.contains(KEY_APP_LOCK_REMAINING_RETRY_COUNT) ? getInt(KEY_APP_LOCK_REMAINING_RETRY_COUNT) : 5;
    }

    /**
     * 获取int值
     *
     * @param key
     * @return
     */
    public int getInt(String key) {
        // A missing key reads as 0; callers that must tell absent from a stored 0 use
        // getIntOrDefault or test contains.
        return prefs.getInt(key, 0);
    }

    /**
     * 获取int值，若不存在，返回默认值
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public int getIntOrDefault(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    /**
     * 获取Long值
     *
     * @param key
     * @return
     */
    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    /**
     * 获取string
     *
     * @param key
     * @return
     */
    public String getString(String key) {
        // A missing key reads as null, so for the setters below that remove on null, storing null
        // and never storing look the same.
        return prefs.getString(key, null);
    }

    /**
     * 删除key
     *
     * @param key
     * @return
     */
    public boolean remove(String key) {
        return prefs.edit().remove(key).commit();
    }

    /**
     * 保存应用锁密码信息，保存前加密
     *
     * @param value
     */
    public void setAppLock(String value) {
        // Null or empty input removes the key instead of storing an encrypted empty string, so
        // getAppLock then returns null and the foreground check skips the gesture lock.
        if (!TextUtils.isEmpty(value)) {
            setString(KEY_APP_LOCK, CipherHelper.encrypt(context, value));
        } else {
            remove(KEY_APP_LOCK);
        }

        // 安全密码验证重置计数和重试等待延时
        setAppLockRemainingRetryCount(5);
        // The reset runs on both set and clear, giving 5 tries and a delay of 5 * 60 = 300
        // seconds, the same defaults the getters return for absent keys.
        setAppLockNextRetryDelaySeconds(5 * 60);
    }

    /**
     * 设置app sn
     *
     * @param value
     */
    public void setAppSn(String value) {
        // Only null removes the key; an empty string is stored as given.
        if (null == value) {
            remove(KEY_APPSN);
        } else {
            setString(KEY_APPSN, value);
        }
    }

    /**
     * 获取指纹锁剩余尝试次数
     *
     * @return
     */
    public int getFingerprintLockRemainingRetryCount() {
        // There is no default here, so a missing key reads as 0; setFingerprintLock writes 6
        // whenever the lock setting changes.
        return getInt(KEY_FINGERPRINT_LOCK_REMAINING_RETRY_COUNT);
    }

    /**
     * 设置otp seed
     *
     * @param value
     */
    public void setOtpSeed(String value) {
        if (null == value) {
            remove(KEY_OTPSEED);
        } else {
            setString(KEY_OTPSEED, value);
        }
    }

    /**
     * 设置otp sn
     *
     * @param value
     */
    public void setOtpSn(String value) {
        if (null == value) {
            remove(KEY_OTPSN);
        } else {
            setString(KEY_OTPSN, value);
        }
    }

    /**
     * 设置短信上行号码
     *
     * @param value
     */
    public void setUpwardSmsNum(String value) {
        // Null or empty input is ignored and the earlier number is kept, so this method can never
        // clear the key.
        if (!TextUtils.isEmpty(value)) {
            setString(KEY_UPWARD_SMS_NUM, value);
        }
    }

    /**
     * 获取otp sn
     *
     * @return
     */
    public String getOtpSn() {
        return getString(KEY_OTPSN);
    }

    /**
     * 设置最后使用的token
     *
     * @param value
     */
    public void setLastUsedToken(String value) {
        setString(KEY_LAST_USED_TOKEN, value);
    }

    /**
     * 设置推送channel id
     *
     * @param value
     */
    public void setPushChannelId(String value) {
        if (null == value) {
            remove(KEY_PUSH_CHANNEL_ID);
        } else {
            setString(KEY_PUSH_CHANNEL_ID, value);
        }
    }

    /**
     * 获取推送channel id
     *
     * @return
     */
    public String getPushChannelId() {
        return getString(KEY_PUSH_CHANNEL_ID);
    }

    /**
     * 设置推送user id
     *
     * @param value
     */
    public void setPushUserId(String value) {
        if (null == value) {
            remove(KEY_PUSH_USER_ID);
        } else {
            setString(KEY_PUSH_USER_ID, value);
        }
    }

    /**
     * 获取rsync
     *
     * @return
     */
    public Long getRsync() {
        // Boxed from getLong, so the result is never null and is 0 when nothing has been stored.
        return getLong(KEY_RSYNC);
    }

    /**
     * 应用锁校验是否在启动后
     *
     * @return
     */
    public boolean isAppCheckAfterLockStart() {
        return getBoolean(SC_APP_CHECK_AFTER_LOCK_START);
    }

    /**
     * 获取配置文件
     *
     * @return
     */
    public SapiConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * 是否前台检查
     *
     * @return
     */
    public boolean isSecCheckFgRecheck() {
        return getBoolean(SC_SEC_CHECK_FG_RECHECK);
    }

    /**
     * 获取头像更新成功时间
     *
     * @return
     */
    public long getPortaitUpdateTime() {
        return getLong(KEY_PORTAIT_UPDATE_TIME);
    }

    /**
     * 工具箱回到前台检查
     *
     * @return
     */
    public boolean isToolFgRecheck() {
        return getBoolean(SC_TOOL_FG_RECHECK);
    }

    /**
     * 获取版本号
     *
     * @return
     */
    public int getVersionCode() {
        return getInt(KEY_VERSION_CODE);
    }

    /**
     * 是否显示过自传引导页
     *
     * @return
     */
    public boolean isIntroPageShown() {
        return getBoolean(KEY_INTRO_PAGE_SHOWN);
    }

    /**
     * 获取Boolean值
     *
     * @param key
     * @return
     */
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    /**
     * 获取app sn
     *
     * @return
     */
    public String getAppSn() {
        return getString(KEY_APPSN);
    }

    /**
     * 获取绑定账号列表
     *
     * @return
     */
    public List<Account> getBindAccountList() {
        // A missing or empty entry, or any exception while decoding or reading, leaves this fresh
        // empty list in place, so callers get an empty list rather than an exception.
        String json = getString(KEY_BIND_ACCOUNT_LIST);
        List<Account> userList = new ArrayList<Account>();

        if (!TextUtils.isEmpty(json)) {
            byte[] data = Base64Codec.decode(json);
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            ObjectInputStream ois;
            try {
                ois = new ObjectInputStream(bais);
                // If the stored object is itself null, userList becomes null; the null check below
                // then skips filtering and null is returned.
                userList = (List<Account>) ois.readObject();
                ois.close();
                bais.close();
            } catch (Exception e) {
            }
        }

        if (userList != null) {
            // 去掉uid为空的错误账户
            Iterator<Account> it = userList.iterator();
            while (it.hasNext()) {
                Account next = it.next();
                // Only non-null accounts with an empty uid are dropped, while null entries stay;
                // the filtered list reaches storage only when a caller saves it back.
                if (next != null && TextUtils.isEmpty(next.getUid())) {
                    it.remove();
                }
            }
        }

        return userList;
    }

    /**
     * 获取当前登录账号
     *
     * @return
     */
    public Account getCurLoginAccount() {
        String json = getString(KEY_CUR_LOGIN_ACCOUNT);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        Account user = null;
        byte[] data = Base64Codec.decode(json);
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ObjectInputStream ois;
        try {
            ois = new ObjectInputStream(bais);
            user = (Account) ois.readObject();
            ois.close();
            bais.close();
            // An empty uid counts as no login; a null object from readObject makes getUid throw,
            // and the catch below turns that into null as well.
            if (TextUtils.isEmpty(user.getUid())) {
                return null;
            }
        } catch (Exception e) {
            user = null;
        }

        return user;
    }

    /**
     * 设置签名功能
     *
     * @param value
     */
    public void setSapiSignatureEnable(boolean value) {
        setBoolean(KEY_SAPI_SIGNATURE_ENABLE, value);
    }

    /**
     * 设置本地key
     *
     * @param value
     */
    public void setLocalKey(String value) {
        setString(KEY_LOCAL_KEY, value);
    }

    /**
     * 设置推送app id
     *
     * @param value
     */
    public void setPushAppId(String value) {
        if (null == value) {
            remove(KEY_PUSH_APP_ID);
        } else {
            setString(KEY_PUSH_APP_ID, value);
        }
    }

    /**
     * 获取otp步长
     *
     * @return
     */
    public int getOtpTimeStep() {
        return getIntOrDefault(KEY_OTP_TIME_STEP, 3);
    }

    /**
     * 设置推送request id
     *
     * @param value
     */
    public void setPushRequestId(String value) {
        if (null == value) {
            remove(KEY_PUSH_REQUEST_ID);
        } else {
            setString(KEY_PUSH_REQUEST_ID, value);
        }
    }

    /**
     * 设置安全密码剩余可尝试次数
     *
     * @param value
     */
    public void setAppLockRemainingRetryCount(int value) {
        setInt(KEY_APP_LOCK_REMAINING_RETRY_COUNT, value);
    }

    /**
     * 设置指纹锁剩余尝试次数
     *
     * @param value
     */
    public void setFingerprintLockRemainingRetryCount(int value) {
        setInt(KEY_FINGERPRINT_LOCK_REMAINING_RETRY_COUNT, value);
    }

    /**
     * 设置当前登录账号
     *
     * @param account
     */
    public void setCurLoginAccount(Account account) {
        // Clearing the login marks all accounts unbound but leaves the bound account list as it
        // is.
        if (account == null) {
            remove(KEY_CUR_LOGIN_ACCOUNT);
            setUnbindedAll(true);
            return;
        } else {
            // Saving into the bound list first makes sure the current account is also present
            // there, replacing any entry that has the same uid.
            saveAccount(account);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos;
            try {
                oos = new ObjectOutputStream(baos);
                oos.writeObject(account);
                // If serialization throws, the trace is printed and the method carries on, so the
                // bound list and the unbind flag are still updated.
                setString(KEY_CUR_LOGIN_ACCOUNT, Base64Codec.encode(baos.toByteArray()));
                oos.close();
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            setUnbindedAll(false);

            // 同步账户
            List<SapiAccount> sapiAccounts = SapiAccountManager.getInstance().getLoginAccounts();
            // Only the first SAPI login account with an equal uid is passed to validate; when none
            // matches, nothing happens.
            for (SapiAccount sapiAccount : sapiAccounts) {
                if (account.getUid().equals(sapiAccount.uid)) {
                    SapiAccountManager.getInstance().validate(sapiAccount);
                    break;
                }
            }
        }
    }

    /**
     * 是否需要显示刷脸引导
     *
     * @return
     */
    public boolean isFaceLoginGuideAppear() {
        return getBoolean(KEY_FACE_LOGIN_GUIDE_APPEAR);
    }

    /**
     * 指纹锁是否设置
     *
     * @return
     */
    public boolean isFingerprintLock() {
        return getBoolean(KEY_FINGERPRINT_LOCK);
    }

    /**
     * 工具箱回到前台是否设置校验
     *
     * @param value
     */
    public void setToolFgRecheck(boolean value) {
        setBoolean(SC_TOOL_FG_RECHECK, value);
    }

    /**
     * 获取更新时间
     *
     * @return
     */
    public Long getLastUpdate() {
        return getLong(KEY_LAST_UPDATE);
    }

    /**
     * 获取本地key
     *
     * @return
     */
    public String getLocalKey() {
        return getString(KEY_LOCAL_KEY);
    }

    /**
     * 获取otp seed
     *
     * @return
     */
    public String getOtpSeed() {
        return getString(KEY_OTPSEED);
    }

    /**
     * 获取推送app id
     *
     * @return
     */
    public String getPushAppId() {
        return getString(KEY_PUSH_APP_ID);
    }

    /**
     * 获取推送user id
     *
     * @return
     */
    public String getPushUserId() {
        return getString(KEY_PUSH_USER_ID);
    }

    /**
     * 设置Long值
     *
     * @param key
     * @param value
     * @return
     */
    public boolean setLong(String key, long value) {
        return prefs.edit().putLong(key, value).commit();
    }

    /**
     * 获取应用锁下一次重试前的等待秒数
     *
     * @return
     */
    public int getAppLockNextRetryDelaySeconds() {
        // As with the retry count, contains separates a missing key from a stored 0; a missing key
        // means 5 * 60 = 300 seconds.
        return prefs.contains(KEY_APP_LOCK_NEXT_RETRY_DELAY_SECONDS) ? getInt(KEY_APP_LOCK_NEXT_RETRY_DELAY_SECONDS)
                : (5 * 60);
    }

    /**
     * 设置是否开启邮箱验证
     *
     * @param value
     */
    public void setEmailVerifyEnable(boolean value) {
        setBoolean(KEY_EMAIL_VERIFY_ENABLE, value);
    }

    /**
     * 设置安全中心回到前台是否校验
     *
     * @param value
     */
    public void setSecCheckFgRecheck(boolean value) {
        setBoolean(SC_SEC_CHECK_FG_RECHECK, value);
    }

    /**
     * 设置string
     *
     * @param key
     * @param value
     * @return
     */
    public boolean setString(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    /**
     * 移除账号
     *
     * @param account
     */
    public void removeAccount(Account account) {
        List<Account> userAbsList = this.getBindAccountList();
        // The index comes from a second load of the same stored list with the same empty-uid
        // filtering, so it lines up with userAbsList.
        int index = indexOfAccount(account);
        // An account whose uid is not found leaves storage untouched.
        if (index < 0) {
            return;
        }
        userAbsList.remove(index);
        saveAccountList(userAbsList);
    }

    /**
     * 设置Boolean值
     *
     * @param key
     * @param value
     * @return
     */
    public boolean setBoolean(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }

    /**
     * 根据uid查找账户坐标
     *
     * @param account
     * @return
     */
    public int indexOfAccount(Account account) {
        if (account == null) {
            return -1;
        }
        // Positions follow the order getBindAccountList returns after its filtering, and the first
        // uid match wins.
        for (int i = 0; i < this.getBindAccountList().size(); i++) {
            if (this.getBindAccountList().get(i).getUid().equals(account.getUid())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 设置账户签名关闭
     *
     * @param value
     */
    public void setSapiSignatureHide(boolean value) {
        setBoolean(KEY_SAPI_SIGNATURE_HIDE, value);
    }

    /**
     * 人脸登录是否开启
     *
     * @return
     */
    public boolean isFaceLoginSwitch() {
        // Unlike the other boolean settings, this one defaults to true, so face login counts as on
        // until it is explicitly turned off.
        return prefs.getBoolean(KEY_FACE_LOGIN, true);
    }

    /**
     * 设置指纹锁
     *
     * @param value
     */
    public void setFingerprintLock(boolean value) {
        setBoolean(KEY_FINGERPRINT_LOCK, value);
        // Turning the lock on or off resets the fingerprint retry count to 6 either way.
        setFingerprintLockRemainingRetryCount(6);
    }

    /**
     * 设置显示过自传引导页
     *
     * @param value
     */
    public void setIntroPageShown(boolean value) {
        setBoolean(KEY_INTRO_PAGE_SHOWN, value);
    }

    /**
     * 设置最后使用token的时间
     *
     * @param value
     */
    public void setLastUsedTokenTime(Long value) {
        setLong(KEY_LAST_USED_TOKEN_TIME, value);
    }

    /**
     * 获取额外的用户信息
     *
     * @param userId
     * @return
     */
    public SecureInfo getExtraUserInfo(String userId) {
        SecureInfo secureInfo = null;
        // containsKey is enough here, because only non-null SecureInfo values are ever put into
        // the cache.
        if (userInfoCache.containsKey(userId)) {
            secureInfo = userInfoCache.get(userId);
        } else {
            String jsonString = getString(KEY_EXTRA_USER_INFO_LIST);
            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    // 拼为原json格式
                    JSONObject json = new JSONObject(jsonString);
                    // A user missing from the JSON yields the empty default, so null is returned
                    // without caching and the JSON is parsed again on the next call for that id.
                    String userInfo = json.optString(userId, "");
                    if (!TextUtils.isEmpty(userInfo)) { // 存在userId
                        secureInfo = new SecureInfo(userInfo);
                        userInfoCache.put(userId, secureInfo); // 将SecureInfo对象放入缓存
                    }
                } catch (JSONException e) {
                    // Malformed stored JSON is only logged, and the method returns null.
                    Log.e(e);
                }
            }
        }

        return secureInfo;
    }

    /**
     * 获取应用锁数据
     *
     * @return
     */
    public String getAppLock() {
        String value = getString(KEY_APP_LOCK);
        if (!TextUtils.isEmpty(value)) {
            // An empty decrypt result counts as no lock; a non-empty one is trimmed, so leading
            // and trailing whitespace of the stored value never reaches callers.
            String decrypted = CipherHelper.decrypt(context, value);
            if (!TextUtils.isEmpty(decrypted)) {
                return decrypted.trim();
            }
        }
        return null;
    }

    /**
     * 最后一次发生指纹sdk错误的时间
     *
     * @param value
     */
    public void setLastFingerprintError(long value) {
        setLong(SC_LAST_FINGERPRINT_ERROR, value);
    }

    /**
     * 设置启动应用锁是否验证过
     *
     * @param value
     */
    public void setAppCheckAfterLockStart(boolean value) {
        setBoolean(SC_APP_CHECK_AFTER_LOCK_START, value);
    }

    /**
     * 设置安全密码下一次重试的等待秒数
     *
     * @param value
     */
    public void setAppLockNextRetryDelaySeconds(int value) {
        setInt(KEY_APP_LOCK_NEXT_RETRY_DELAY_SECONDS, value);
    }

    /**
     * 设置配置文件
     *
     * @param configuration
     */
    public void setConfiguration(SapiConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * 设置推送服务是否启动过
     *
     * @param value
     */
    public void setPushStarted(boolean value) {
        setBoolean(KEY_PUSH_STARTED, value);
    }

    /**
     * 保存账户
     *
     * @param account
     */
    public void saveAccount(Account account) {
        List<Account> userAbsList = this.getBindAccountList();
        // Works as an upsert by uid: an existing entry keeps its position and is replaced, a new
        // account is appended at the end, and the whole list is rewritten.
        int index = indexOfAccount(account);
        if (index >= 0) {
            userAbsList.set(index, account);
        } else {
            userAbsList.add(account);
        }
        saveAccountList(userAbsList);
    }

    /**
     * 设置本次操作的密码（仅内存）
     *
     * @param password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 设置本次操作的客户端信息（仅内存）
     *
     * @param clientInfo
     */
    public void setClientInfo(String clientInfo) {
        this.clientInfo = clientInfo;
    }

    /**
     * 设置otp步长
     *
     * @param value
     */
    public void setOtpTimeStep(int value) {
        setInt(KEY_OTP_TIME_STEP, value);
    }

    /**
     * 设置头像更新成功时间
     *
     * @param value
     */
    public void setPortaitUpdateTime(long value) {
        setLong(KEY_PORTAIT_UPDATE_TIME, value);
    }

    /**
     * 设置版本号
     *
     * @param value
     */
    public void setVersionCode(int value) {
        setInt(KEY_VERSION_CODE, value);
    }

    /**
     * 设置是否显示刷脸引导
     *
     * @param value
     */
    public void setFaceLoginGuideAppear(boolean value) {
        setBoolean(KEY_FACE_LOGIN_GUIDE_APPEAR, value);
    }

    /**
     * 保存账户列表
     *
     * @param bindAccountList
     */
    public void saveAccountList(List<Account> bindAccountList) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(baos);
            // The whole list is stored as one Base64 string; if writeObject throws, setString is
            // never reached and the previous list stays stored.
            oos.writeObject(bindAccountList);
            setString(KEY_BIND_ACCOUNT_LIST, Base64Codec.encode(baos.toByteArray()));
            oos.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置rsync
     *
     * @param value
     */
    public void setRsync(long value) {
        setLong(KEY_RSYNC, value);
    }

    /**
     * 设置更新时间
     *
     * @param value
     */
    public void setLastUpdate(Long value) {
        setLong(KEY_LAST_UPDATE, value);
    }

    /**
     * 设置是否全部解绑
     *
     * @param value
     */
    public void setUnbindedAll(Boolean value) {
        // Passing null removes the key, after which isUnbindedAll reads false.
        if (null == value) {
            remove(KEY_UNBINDED_ALL);
        } else {
            setBoolean(KEY_UNBINDED_ALL, value);
        }
    }

    /**
     * 通过uid的CRC32校验值查找账户
     *
     * @param checksum
     * @return
     */
    public Account findAccountByChecksum(String checksum) {
        for (Account account : getBindAccountList()) {
            // getBytes uses the platform default charset, and CRC32.getValue gives the unsigned
            // 32-bit value as a non-negative long, so the match needs a plain decimal string such
            // as 4294967295 when all 32 bits are set.
            byte[] bytes = account.getUid().getBytes();
            Checksum csum = new CRC32();
            csum.update(bytes, 0, bytes.length);
            if (String.valueOf(csum.getValue()).equals(checksum)) {
                // The first account whose checksum matches is returned, or null after the loop if
                // none does.
                return account;
            }
        }
        return null;
    }

    /**
     * 保存额外的用户信息
     *
     * @param secureInfo
     */
    public void saveExtraUserInfo(SecureInfo secureInfo) {
        // Null input changes neither the cache nor storage.
        if (secureInfo == null) {
            return;
        }

        // The cache entry goes in first so that the loop below writes this user along with every
        // other cached one.
        userInfoCache.put(secureInfo.userId, secureInfo); // 将SecureInfo对象放入缓存

        // 放入列表: stored entries of users not yet read into the cache are kept
        JSONObject json = new JSONObject();
        try {
            String stored = getString(KEY_EXTRA_USER_INFO_LIST);
            if (!TextUtils.isEmpty(stored)) {
                json = new JSONObject(stored);
            }
            // 写入json
            for (SecureInfo info : userInfoCache.values()) {
                // Every cached user is written, not only the one just saved, so each cached object
                // replaces its stored entry.
                json.put(info.userId, info.toJson());
            }
        } catch (JSONException e) {
            Log.e(e);
        }

        // 持久化存储
        setString(KEY_EXTRA_USER_INFO_LIST, json.toString());
    }
}

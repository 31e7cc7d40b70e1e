/*
 * Base for service results. It keeps a per-instance map from code strings to display texts, which
 * subclass constructors extend, and getMessage resolves the message from it.
 */
package com.baidu.passport.securitycenter.biz.result;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Sapi接口返回基类.
 */
public class SapiResult extends ResultSupport {

    protected Map<String, String> messages = new HashMap<>();

    public SapiResult() {
        messages.put("0", "成功");
        messages.put("-1", "接口参数错误");
        messages.put("-2", "签名错误");
        messages.put("-3", "未找到的tpl+appid组合");
        messages.put("-4", "访问方IP未授权");
        messages.put("-5", "证书已失效");
        messages.put("-6", "指定的cert_id不存在");
        messages.put("-7", "系统错误，请稍后再试");
        messages.put("ILLEGAL_ARGUMENT_NULL", "参数不能为空");
        messages.put("-10001", "您已取消操作");
    }


    @Override
    public String getMessage() {
        String msg;
        // Lookup order: table by code, then the server message, then a busy default. For example,
        // code "-2" gives the signature-error text even if a message was set, and an unknown code
        // with an empty message gives the default.
        if (getCode() != null && messages.containsKey(getCode())) {
            msg = messages.get(getCode());
        } else if (!TextUtils.isEmpty(super.getMessage())) {
            msg = super.getMessage();
        } else {
            msg = "系统繁忙，请稍后再试";
        }
        // The resolved text is stored back, so later reads through ResultSupport, such as
        // parceling, see it instead of the raw server message.
        setMessage(msg);
        return msg;
    }

}

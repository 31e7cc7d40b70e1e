package com.baidu.sapi2.biometrics.signature.dto;

import java.io.Serializable;

/**
 * 电子签名中间Intent传递数据模型
 *
 * @filename SignatureResultDTO.java
 */
public class SignatureResultDTO implements Serializable {

    /**
     * 注册成功否
     */
    public boolean result = false;

    /**
     * 当前活动所处的阶段，注册或认证
     */
    public String from;

    /**
     * Activity内部描述使用
     */
    public String title;

    /**
     * Activity内部描述使用
     */
    public String tip;

    /**
     * Activity内部描述使用
     */
    public String text;

    /**
     * Activity内部描述使用
     */
    public String button;

    /**
     * 包含网络请求所需的全部参数
     */
    public SignatureStatItem item;

    /**
     * 结果错误码，用于指定前端显示错误信息
     */
    public int resultCode;
}

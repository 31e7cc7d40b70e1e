/*
 * Serializable holder for the data one signature request needs: the raw drawing bytes, the point
 * string, the account and session values, the template id, the authsid and the signid. The string
 * constants give key names for these values.
 */
package com.baidu.sapi2.biometrics.signature.dto;

import java.io.Serializable;

/**
 * 电子签名网络请求所需的数据封装
 *
 * @filename SignatureStatItem.java
 */
public class SignatureStatItem implements Serializable {

    /**
     * 画板上原始笔迹信息
     */
    public byte[] image;

    /**
     * 电子签名笔迹点集合(包括x,y坐标信息等)
     */
    public String points;

    public String cuid;

    public String sig;

    public String appid;

    /**
     * 登录标识
     */
    public String bduss;

    public String stoken;

    /**
     * 模板id值
     */
    public String tpl;

    /**
     * 用户进行认证后服务端下发的连续有效性认证码
     */
    public String authsid;

    public int signid;

    /**
     * Each key string equals the name of a field above, and image has no key. SIGNATURESTATITEM's
     * value "item" is the name of the field that holds this object in SignatureResultDTO and
     * SignatureAuthenResult.
     */
    public static final String CUID = "cuid";
    public static final String SIG = "sig";
    public static final String APPID = "appid";
    public static final String SIGNID = "signid";
    public static final String BDUSS = "bduss";
    public static final String STOKEN = "stoken";
    public static final String AUTHSID = "authsid";
    public static final String TPL = "tpl";
    public static final String POINTS = "points";
    public static final String SIGNATURESTATITEM = "item";
}

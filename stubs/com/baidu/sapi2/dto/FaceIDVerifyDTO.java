/* Stand-in for the sign-in SDK's face-verification request. */
package com.baidu.sapi2.dto;

public class FaceIDVerifyDTO {
    public String livingUname;
    public boolean showGuidePage;
    public String businessSence;
    public String bduss;
}

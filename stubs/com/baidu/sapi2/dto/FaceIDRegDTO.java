/* Stand-in for the sign-in SDK's face-registration request. */
package com.baidu.sapi2.dto;

public class FaceIDRegDTO {
    public String authsid;
    public String livingUname;
    public String businessSence;
    public String authWidgetURL;
    public boolean showGuidePage;
}

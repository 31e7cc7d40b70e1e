/*
 * Stand-in for the client update SDK's update description (com.baidu.clientupdate.appinfo.ClientUpdateInfo).
 * mStatus "1" = a newer version is offered, "0" = none.
 */
package com.baidu.clientupdate.appinfo;

import java.io.Serializable;

public class ClientUpdateInfo implements Serializable {
    public String mStatus;
    public String mVername;
    public String mChangelog;
}

/*
 * Stand-in for the client update SDK's update rule (com.baidu.clientupdate.appinfo.RuleInfo); carries nothing here.
 */
package com.baidu.clientupdate.appinfo;

import java.io.Serializable;

public class RuleInfo implements Serializable {
}

/*
 * Mutable holder for navigation parameters: a target, an optional activity class or action,
 * request code, source, tag, extras, referer, redirect URL and a finish-on-success flag. Setters
 * return this so calls can be chained after any constructor. Fields that are never set stay null,
 * 0 or false. Nothing here validates the values.
 */
package com.baidu.passport.securitycenter.model;

import android.app.Activity;
import android.os.Bundle;

public class NavigationRequest {
    /**
     * Independent of action; both can be set at once, and nothing chooses between them.
     */
    private Class<? extends Activity> activityClass;
    private String action;
    private String target;
    /**
     * Stays 0 unless one of the constructors that take a request code is used; there is no setter.
     */
    private int requestCode;
    private String source;
    private String tag;
    /**
     * Stored by reference, so later changes to the caller's Bundle show through getExtras.
     */
    private Bundle extras;
    private boolean finishOnSuccess;
    private String referer;
    private String redirectUrl;

    public NavigationRequest setActivityClass(Class<? extends Activity> activityClass) {
        this.activityClass = activityClass;
        return this;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public NavigationRequest setTarget(String target) {
        this.target = target;
        return this;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getTarget() {
        return target;
    }

    public String getSource() {
        return source;
    }

    public String getTag() {
        return tag;
    }

    public Class<? extends Activity> getActivityClass() {
        return activityClass;
    }

    public String getAction() {
        return action;
    }

    public boolean isFinishOnSuccess() {
        return this.finishOnSuccess;
    }

    public NavigationRequest(String target) {
        this.target = target;
    }

    public String getReferer() {
        return referer;
    }

    public NavigationRequest setSource(String source) {
        this.source = source;
        return this;
    }

    public NavigationRequest setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public NavigationRequest setAction(String action) {
        this.action = action;
        return this;
    }

    public Bundle getExtras() {
        return extras;
    }

    /**
     * Leaves activityClass, action and the other optional fields unset.
     */
    public NavigationRequest(int requestCode, String target, String source) {
        this.requestCode = requestCode;
        this.target = target;
        this.source = source;
    }

    /**
     * Delegates to the three-argument constructor, then sets activityClass.
     */
    public NavigationRequest(int requestCode, String target, String source, Class<? extends Activity> activityClass) {
        this(requestCode, target, source);
        this.activityClass = activityClass;
    }

    /**
     * Leaves every field unset, including target.
     */
    public NavigationRequest() {

    }

    public NavigationRequest setFinishOnSuccess(boolean finishOnSuccess) {
        this.finishOnSuccess = finishOnSuccess;
        return this;
    }

    public NavigationRequest setReferer(String referer) {
        this.referer = referer;
        return this;
    }

    public NavigationRequest(String target, Class<? extends Activity> activityClass) {
        this.target = target;
        this.activityClass = activityClass;
    }

    /**
     * The second String is the action, not a source. Source is set only by the three- and
     * four-argument constructors or by setSource.
     */
    public NavigationRequest(String target, String action) {
        this.target = target;
        this.action = action;
    }

    public NavigationRequest setExtras(Bundle extras) {
        this.extras = extras;
        return this;
    }

    public NavigationRequest setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        return this;
    }
}

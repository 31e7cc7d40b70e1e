/*
 * Carries the uid that UriAuthorizer.parseUri copies from an otp URI.
 */
package com.baidu.passport.securitycenter.uriauth.model;

/**
 * This class holds the uid of the target account of an otp URI.
 */
public class OtpTarget extends AuthTarget {
    /**
     * Null when the URI has no uid parameter.
     */
    public String uid;
}

package com.baidu.passport.securitycenter.uriauth.model;

/**
 * This class is a base type for the different targets a URI can carry.
 */
public class AuthTarget {
}

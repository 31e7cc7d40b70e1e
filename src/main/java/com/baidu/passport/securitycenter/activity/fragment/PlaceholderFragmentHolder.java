package com.baidu.passport.securitycenter.activity.fragment;

/**
 * 空的占位类
 */
class PlaceholderFragmentHolder {
}

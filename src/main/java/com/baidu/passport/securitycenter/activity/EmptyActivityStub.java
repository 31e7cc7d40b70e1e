package com.baidu.passport.securitycenter.activity;

/**
 * An empty activity stub.
 */
class EmptyActivityStub {
}

/*
 * Empty class with no fields or methods; it holds no state and does nothing.
 */
package com.baidu.passport.securitycenter.activity.lock;

class LockPlaceholder {
}

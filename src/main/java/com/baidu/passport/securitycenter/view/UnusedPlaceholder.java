/*
 * Declares an empty package-private class with no members at all.
 */
package com.baidu.passport.securitycenter.view;

class UnusedPlaceholder {
}

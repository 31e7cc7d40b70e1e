/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.baidu.passport.securitycenter.view;

class UnusedMarker {
}

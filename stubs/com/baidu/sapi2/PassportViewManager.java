/* Stand-in for the sign-in SDK's view manager (title-bar styling of its web screens). The stand-in
 * keeps no view state, so release() has nothing to drop. */
package com.baidu.sapi2;

public final class PassportViewManager {

    private static final PassportViewManager INSTANCE = new PassportViewManager();

    private PassportViewManager() {
    }

    public static PassportViewManager getInstance() {
        return INSTANCE;
    }

    public void release() {
    }
}

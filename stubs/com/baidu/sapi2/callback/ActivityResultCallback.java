/* Stand-in for the sign-in SDK's callback that receives the results its login screen gets. */
package com.baidu.sapi2.callback;

import android.content.Intent;

public abstract class ActivityResultCallback {
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}

/*
 * Delivers the clipped image from the crop screen back to the passport SDK, through the one-slot
 * result holder it shares with ImageCropAdapter.
 */
package app.login.impl;

import android.app.Activity;
import android.content.Intent;

import com.baidu.sapi2.activity.ImageClipActivity;
import com.baidu.sapi2.callback.ActivityResultCallback;
import com.baidu.sapi2.callback.ImageCropCallback;
import com.baidu.sapi2.utils.SapiDeviceUtils;

class ActivityResultAdapter extends ActivityResultCallback {
	final ImageCropCallback.ImageCropResult[] results;
	final LoginManager outer;

	ActivityResultAdapter(LoginManager outer, ImageCropCallback.ImageCropResult[] results) {
		this.outer = outer;
		this.results = results;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1003 is the request code that startImageClip uses, and any other result is ignored here.
		if (requestCode != 1003) return;

		if (resultCode == Activity.RESULT_OK) {byte[] image = data.getByteArrayExtra(ImageClipActivity.EXTRA_IMAGE);
			if (image != null && results[0] != null) {
				results[0].onImageResult(SapiDeviceUtils.DeviceCrypto.base64Encode(image));
			}
		} else {
			// A result other than OK still answers the pending crop request, with null.
			if (results[0] != null) {
				results[0].onImageResult(null);
			}
		}
	}
}

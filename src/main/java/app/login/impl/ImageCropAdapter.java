/*
 * When the SDK asks for a crop, stores its result callback in the shared one-slot array and opens
 * the clip screen; ActivityResultAdapter later answers that stored callback.
 */
package app.login.impl;

import android.content.Context;
import android.net.Uri;

import com.baidu.sapi2.callback.ImageCropCallback;

class ImageCropAdapter extends ImageCropCallback {
	final ImageCropCallback.ImageCropResult[] results;
	final LoginManager outer;

	ImageCropAdapter(LoginManager outer, ImageCropCallback.ImageCropResult[] results) {
		this.outer = outer;
		this.results = results;
	}

	@Override
	public void onImageCrop(Context context, Uri uri, int w, int h, ImageCropCallback.ImageCropResult result) {
		results[0] = result;
		outer.startImageClip(context, uri);
	}
}

/*
 * A bottom sheet dialog with take-photo, choose-from-album and cancel options. Every option
 * dismisses the dialog first; take-photo and album then call the matching listener method if a
 * listener is set, while cancel only closes.
 */
package com.baidu.passport.securitycenter.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.lock.UiUtils;

public class SelectPictureDialog extends Dialog implements View.OnClickListener {

    public interface PictureSelectListener {

        public void onTakePhoto();

        public void onSelectFromAlbum();
    }

    private PictureSelectListener listener;

    public SelectPictureDialog(Context context) {
        super(context);
        // requestWindowFeature must run before any content is set, so the title is removed in the
        // constructor, ahead of setContentView in onCreate.
        disableTitle();
    }

    public void setListener(PictureSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Without a listener a tap only closes the dialog.
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_select_pic_take_photo:
                listener.onTakePhoto();
                break;
            case R.id.tv_select_pic_from_ablum:
                listener.onSelectFromAlbum();
                break;
            // Cancel and any other id land here, so they only dismiss.
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.sc_dialog_select_picture);
        TextView btTakePhoto = (TextView) findViewById(R.id.tv_select_pic_take_photo);
        btTakePhoto.setOnClickListener(this);
        UiUtils.setTouchIntercept(btTakePhoto);
        TextView btSelectFromAlbum = (TextView) findViewById(R.id.tv_select_pic_from_ablum);
        btSelectFromAlbum.setOnClickListener(this);
        UiUtils.setTouchIntercept(btSelectFromAlbum);
        TextView btCancel = (TextView) findViewById(R.id.tv_select_pic_cancel);
        btCancel.setOnClickListener(this);
        UiUtils.setTouchIntercept(btCancel);

        // Window attributes change after the content is set: full width, content height, pinned to
        // the bottom, with a slide animation and a transparent background so the layout's own
        // shape shows.
        WindowManager.LayoutParams wls = getWindow().getAttributes();
        wls.width = WindowManager.LayoutParams.MATCH_PARENT;
        wls.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wls.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(wls);
        getWindow().setWindowAnimations(R.style.PushBottomInAnimation);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    private void disableTitle() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

}

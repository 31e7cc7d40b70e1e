/*
 * Click listener that closes the QR code dialog it was given; that dialog attaches it to its
 * cancel view.
 */
package com.baidu.passport.securitycenter.view;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final QrCodeDialog dialog;

    DismissClickListener(QrCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}

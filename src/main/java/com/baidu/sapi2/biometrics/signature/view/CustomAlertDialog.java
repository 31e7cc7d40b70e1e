/*
 * A dialog that inflates one alert layout in every constructor and offers setters for its title,
 * message and buttons. A ViewSwitcher in the layout holds two button rows, and setBtnCount picks
 * which row is visible, so callers set the count and then fill the matching buttons before show().
 * The buttons only run the listeners they are given; nothing in this class dismisses the dialog.
 */
package com.baidu.sapi2.biometrics.signature.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.baidu.sapi2.biometrics.signature.R;

/**
 * 自定义弹出框提示
 */
public class CustomAlertDialog extends Dialog {

    /**
     * Child 0 is shown when two buttons are asked for, and child 1 when one is.
     */
    private ViewSwitcher viewSwitcher;
    private TextView dialogTitle;
    private TextView msgText;
    private Button positiveBtn;
    private Button negativeBtn;
    private TextView neutralBtn;

    public CustomAlertDialog(Context context) {
        // Uses the SigBeautyDialog theme; the other constructors take the theme or the cancel
        // settings from the caller.
        super(context, R.style.SigBeautyDialog);
        init();
    }

    /**
     * 初始化控件
     *
     * @param context
     * @param theme
     */
    public CustomAlertDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    /**
     * 初始化控件
     *
     * @param context
     * @param cancelable
     * @param cancelListener
     */
    public CustomAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    /**
     * 初始化控件
     */
    private void init() {
        // Must come before the findViewById calls, which only find views once the content is set.
        setContentView(R.layout.layout_sapi_sig_dialog_alert);
        // Touches outside the window no longer cancel the dialog; the back key still follows the
        // cancelable setting.
        setCanceledOnTouchOutside(false);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);
        dialogTitle = (TextView) findViewById(R.id.dialog_title);
        msgText = (TextView) findViewById(R.id.msg_text);
        positiveBtn = (Button) findViewById(R.id.positive_btn);
        negativeBtn = (Button) findViewById(R.id.negative_btn);
        neutralBtn = (TextView) findViewById(R.id.neutral_btn);
    }

    /**
     * 设置展示按钮的数量
     *
     * @param btnCount
     */
    public void setBtnCount(int btnCount) {
        // Clamps the count to 1..2, so every value maps to one of the two children: for example, 0
        // becomes 1 and 5 becomes 2.
        if (btnCount < 1) {
            btnCount = 1;
        } else if (btnCount > 2) {
            btnCount = 2;
        }
        if (btnCount == 2) {
            viewSwitcher.setDisplayedChild(0);
        } else {
            viewSwitcher.setDisplayedChild(1);
        }
    }

    /**
     * 通过资源id设置提示内容
     *
     * @param resId
     */
    public void setMessageIcon(int resId) {
        // setText(int) looks the id up as a string resource, so resId must name a string.
        msgText.setText(resId);
    }

    /**
     * 设置提示内容
     *
     * @param message
     */
    public void setMessageText(String message) {
        msgText.setText(message);
    }

    /**
     * 设置否定按钮
     *
     * @param title
     * @param onClickListener
     */
    public void setNegativeBtn(String title, View.OnClickListener onClickListener) {
        // Replaces any earlier listener; the dialog stays open unless the listener dismisses it.
        negativeBtn.setText(title);
        negativeBtn.setOnClickListener(onClickListener);
    }

    /**
     * 设置中性按钮
     *
     * @param title
     * @param onClickListener
     */
    public void setNeutralBtn(String title, View.OnClickListener onClickListener) {
        neutralBtn.setText(title);
        neutralBtn.setOnClickListener(onClickListener);
    }

    /**
     * 设置肯定按钮
     *
     * @param title
     * @param onClickListener
     */
    public void setPositiveBtn(String title, View.OnClickListener onClickListener) {
        positiveBtn.setText(title);
        positiveBtn.setOnClickListener(onClickListener);
    }

    /**
     * 设置标题内容
     *
     * @param title
     */
    public void setTitleMsg(String title) {
        dialogTitle.setText(title);
    }

    /**
     * 设置标题是否显示
     *
     * @param visible
     */
    public void setTitleVisible(boolean visible) {
        if (visible) {
            dialogTitle.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden title takes no space.
            dialogTitle.setVisibility(View.GONE);
        }
    }

}

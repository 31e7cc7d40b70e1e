/*
 * Shows a bottom-anchored account picker in three steps: build() inflates the sheet and creates
 * the Dialog, setItems supplies the row data, and show() fills the option container before
 * displaying it. build() must run before show, dismiss or either cancel setter, because they all
 * use the dialog it creates. Each row and the add-account entry get their own small listener
 * object, so one caller listener can serve every entry.
 */
package com.baidu.passport.securitycenter.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.biz.dataobject.Account;

import java.util.List;

/**
 * 从底部弹出的选项对话框，包含添加账号入口和账号选项列表。
 * 点击时把对应的 ActionSheetItem 设为 view 的 tag 后回调 itemClickListener。
 */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;

    private LinearLayout optionContainer;
    private Display display;
    private List<ActionSheetItem> items;
    private View addAccountContainer;

    /**
     * Package-private so the row and add-account listeners can read it; while it is null, taps on
     * the sheet do nothing.
     */
    View.OnClickListener itemClickListener;

    /**
     * One row's data: its label, an optional account, and whether the row is drawn as the current
     * choice.
     */
    public static class ActionSheetItem {

        public String text;
        public Account account;
        public boolean selected;

        public ActionSheetItem(String text) {
            this.text = text;
        }

        public ActionSheetItem(Account account, String text) {
            this.account = account;
            this.text = text;
        }

        public ActionSheetItem(Account account, String text, boolean selected) {
            this.account = account;
            this.text = text;
            this.selected = selected;
        }
    }

    public ActionSheetDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The display is kept only for its width, which build() reads to stretch the sheet.
        display = windowManager.getDefaultDisplay();
    }

    private void populateOptions() {
        // Clearing first stops repeated show() calls from stacking duplicate rows.
        optionContainer.removeAllViews();
        // A null or empty list leaves the option container empty.
        if (items != null && items.size() != 0) {
            // 选项达到五个时隐藏添加账号入口
            if (items.size() == 5) {
                addAccountContainer.setVisibility(View.GONE);
            }

            LayoutInflater inflater = LayoutInflater.from(context);
            for (ActionSheetItem sheetItem : items) {
                View optionView = inflater.inflate(R.layout.sc_view_action_sheet_dialog_item, null);
                TextView optionTextView = (TextView) optionView.findViewById(R.id.option);
                optionTextView.setText(sheetItem.text);
                // Selected rows get a highlight text colour and a hook icon on the right, sized to
                // its minimum dimensions because setCompoundDrawables needs explicit bounds.
                if (sheetItem.selected) {
                    optionTextView.setTextColor(Color.parseColor("#1674EA"));
                    Drawable drawableRight = context.getResources().getDrawable(R.drawable.sc_icon_hook);
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                    optionTextView.setCompoundDrawables(null, null, drawableRight, null);
                }

                // Each row's listener holds its own item, so a tap reports exactly that entry.
                optionView.setOnClickListener(new ActionSheetItemClickListener(this, sheetItem));

                optionContainer.addView(optionView);
            }
        }
    }

    public ActionSheetDialog setDismissOnTouchOutside(boolean value) {
        dialog.setCanceledOnTouchOutside(value);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean value) {
        dialog.setCancelable(value);
        return this;
    }

    public ActionSheetDialog setItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    public void show() {
        // Rows are built again on every call from the current items.
        populateOptions();
        dialog.show();
    }

    @SuppressWarnings("deprecation")
    public ActionSheetDialog build() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.sc_view_action_sheet_dialog, null);

        // Makes the sheet at least as wide as the whole display.
        contentView.setMinimumWidth(display.getWidth());

        addAccountContainer = contentView.findViewById(R.id.add_account_container);
        optionContainer = (LinearLayout) contentView.findViewById(R.id.option_container);

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        // Bottom-left gravity with zero x and y offsets keeps the sheet flush with the screen's
        // bottom edge.
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        layoutParams.y = 0;
        window.setAttributes(layoutParams);

        addAccountContainer.setOnClickListener(new AddAccountClickListener(this));
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public ActionSheetDialog setItems(List<ActionSheetItem> items) {
        // Only the list reference is stored; rows are built from it at the next show().
        this.items = items;
        return this;
    }
}

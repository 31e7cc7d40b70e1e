/*
 * Inflates a title bar with a left image button, a centred title and a right text button, and
 * offers setters for text, colours, icons, listeners and backgrounds. Both buttons get the UiUtils
 * touch intercept when the view is built. Setters that take colour strings pass them to
 * Color.parseColor, which throws IllegalArgumentException for text it cannot parse.
 */
package com.baidu.passport.securitycenter.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.passport.securitycenter.R;
import com.baidu.passport.securitycenter.lock.UiUtils;

/** 顶部标题控件  */
public class TitleView extends FrameLayout {
    private TextView titleText;
    private ImageView leftButton;
    private Button rightButton;
    private View titleBar;
    private View subLayout;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaches the inflated bar to this FrameLayout, so the lookups below find its children.
        LayoutInflater.from(context).inflate(R.layout.layout_sapi_title_bar, this, true);
        titleBar = findViewById(R.id.sapi_nav_bar);
        subLayout = findViewById(R.id.sapi_nav_bar_sub_layout);
        leftButton = (ImageView) titleBar.findViewById(R.id.title_btn_left);
        titleText = (TextView) titleBar.findViewById(R.id.title);
        rightButton = (Button) titleBar.findViewById(R.id.title_btn_right);

        UiUtils.setTouchIntercept(leftButton);
        UiUtils.setTouchIntercept(rightButton);
    }

    /** 左按钮使用默认返回键形式 */
    public void setBackClickListener(Activity activity) {
        // Unlike setLeftClickListener, this leaves the button's visibility unchanged, so it does
        // not undo hideLeftButton.
        leftButton.setOnClickListener(new TitleBackListener(this, activity));
    }

    public void hideLeftButton() {
        leftButton.setVisibility(View.GONE);
    }

    /** 设置默认标题 */
    public void setTitle(String title) {
        titleText.setText(title);
    }

    /** 设置背景 */
    public void setTitleBackground(int resId) {
        titleBar.setBackgroundResource(resId);
    }

    /**
     * location picks the part: 0 is the left button, 1 the title, 2 the right button, and any
     * other value is ignored; visibility is a View constant.
     */
    public void setVisibility(int location, int visibility) {
        if (location == 0) {
            this.leftButton.setVisibility(visibility);
        } else if (location == 1) {
            this.titleText.setVisibility(visibility);
        } else if (location == 2) {
            this.rightButton.setVisibility(visibility);
        }
    }

    public void setLeftClickListener(OnClickListener listener) {
        // Showing the button first undoes an earlier hideLeftButton.
        leftButton.setVisibility(View.VISIBLE);
        this.leftButton.setOnClickListener(listener);
    }

    /** 设置 title 文字及颜色 */
    public void setTitle(String title, String titleColor){
        titleText.setText(title);
        titleText.setTextColor(Color.parseColor(titleColor));
    }

    /** 设置 title 背景色 */
    public void setTitleBackground(String backgroundColor) {
        titleBar.setBackgroundColor(Color.parseColor(backgroundColor));
    }

    /** 设置 left icon button 图标及点击事件 */
    public void setLeftIcon(int resId, OnClickListener listener) {
        leftButton.setVisibility(View.VISIBLE);
        this.leftButton.setImageResource(resId);
        this.leftButton.setOnClickListener(listener);
    }

    /** 设置 title sp 单位字体 */
    public void setTitle(String title, String titleColor, float titleSize) {
        titleText.setText(title);
        // The size is in scale-independent pixels, so it follows the user's font scale.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        titleText.setTextColor(Color.parseColor(titleColor));
    }

    /**
     * Here titleColor is a colour int, not a string to parse.
     */
    public void setTitle(String title, int titleColor) {
        titleText.setText(title);
        titleText.setTextColor(titleColor);
    }

    public void setRightText(String text) {
        rightButton.setText(text);
    }

    public void setRightTextAndClick(String text, OnClickListener listener) {
        rightButton.setText(text);
        rightButton.setOnClickListener(listener);
    }

    /** 清除标题栏背景 */
    public void clearBackgrounds() {
        // Removes the backgrounds of both the bar and its sub-layout, so whatever lies behind
        // shows through.
        titleBar.setBackgroundDrawable(null);
        subLayout.setBackgroundDrawable(null);
    }
}

/* Stand-in for the sign-in SDK's login screen: a small native form with a user name, a password and
 * a login button. OK and back go to PassportSDK, which makes the session (or reports the failure)
 * and tells the listener given to startLogin; results this screen receives go to the host's
 * ActivityResultCallback. */
package com.baidu.passport.sapi.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.sapi2.PassportSDK;

public class LoginActivity extends Activity {

    private EditText username;
    private EditText password;
    private Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(pad, pad, pad, pad);
        form.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(this);
        title.setText("帐号登录");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setPadding(0, 0, 0, pad);
        form.addView(title);

        username = new EditText(this);
        username.setHint("用户名");
        username.setSingleLine(true);
        username.setInputType(InputType.TYPE_CLASS_TEXT);
        form.addView(username);

        password = new EditText(this);
        password.setHint("密码");
        password.setSingleLine(true);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        form.addView(password);

        loginButton = new Button(this);
        loginButton.setText("登录");
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginButton.setEnabled(false);
                PassportSDK.getInstance().submitLogin(LoginActivity.this,
                        username.getText().toString(), password.getText().toString());
            }
        });
        form.addView(loginButton);

        setContentView(form);
    }

    @Override
    public void onBackPressed() {
        PassportSDK.getInstance().cancelLogin(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PassportSDK.getInstance().onLoginActivityResult(requestCode, resultCode, data);
    }
}

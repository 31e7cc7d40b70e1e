/*
 * Stand-in for the Weibo share screen (the SDK's share activity): shows the text to share with
 * "Share" and "Cancel"; finishes with the error code WbShareHandler.doResultIntent reads.
 * Must be declared in the manifest.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike the SDK's share activity, which passes the message on to the Weibo client, this stub
 * shows its own screen and only ever finishes with code 0 or 1, never 2 (fail).
 */
public class WbShareTransActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        String title = getIntent().getStringExtra(WbShareHandler.EXTRA_TITLE);
        String body = getIntent().getStringExtra(WbShareHandler.EXTRA_TEXT);
        text.setText((title == null ? "" : title + "\n") + (body == null ? "" : body));
        layout.addView(text);
        Button share = new Button(this);
        share.setText("Share");
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(0);
            }
        });
        layout.addView(share);
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(1);
            }
        });
        layout.addView(cancel);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        finishWith(1);
    }

    private void finishWith(int code) {
        Intent data = new Intent();
        data.putExtra(WbShareHandler.EXTRA_ERRCODE, code);
        setResult(RESULT_OK, data);
        finish();
    }
}

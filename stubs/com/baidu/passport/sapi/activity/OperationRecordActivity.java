/* Stand-in for the sign-in SDK's operation-record screen: lists the session account's recent
 * account operations (sign-ins, portrait and face-login changes) that the stand-in passport server
 * recorded (/sapi/records), newest first; "no records" without a server or a session. */
package com.baidu.passport.sapi.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class OperationRecordActivity extends Activity {

    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(pad, pad, pad, pad);
        list.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(this);
        title.setText("帐号操作记录");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setTextColor(Color.BLACK);
        title.setPadding(0, 0, 0, pad);
        list.addView(title);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);

        SapiAccount session = SapiAccountManager.getInstance().getSession();
        if (session == null || !SapiServer.isConfigured()) {
            showRecords(null);
            return;
        }
        SapiServer.postAsync("/sapi/records", Collections.singletonMap("bduss", session.bduss),
                new SapiServer.Answer() {
                    @Override
                    public void onAnswer(JSONObject json) {
                        showRecords(json == null ? null : json.optJSONArray("records"));
                    }
                });
    }

    private void showRecords(JSONArray records) {
        if (isFinishing()) {
            return;
        }
        if (records == null || records.length() == 0) {
            addLine("暂无记录");
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.optJSONObject(i);
            if (record != null) {
                addLine(format.format(new Date(record.optLong("time") * 1000L)) + "  " + record.optString("action"));
            }
        }
    }

    private void addLine(String text) {
        TextView line = new TextView(this);
        line.setText(text);
        line.setTextColor(Color.DKGRAY);
        line.setPadding(0, 8, 0, 8);
        list.addView(line);
    }
}

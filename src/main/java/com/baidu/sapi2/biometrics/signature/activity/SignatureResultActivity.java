/*
 * Shows the outcome of a signature registration or authentication, taken from the
 * SignatureResultDTO in the "result" extra, and relays it to the callback held by
 * SapiSignatureManager when the user leaves. The DTO's from field picks the result type: "REG"
 * builds a SignatureRegResult, and "AUTHEN" builds a SignatureAuthenResult carrying the DTO's
 * item. Its result flag chooses onSuccess or onFailure, and onFinish follows either way. Both the
 * button and back report the outcome; the button then closes the screen itself.
 */
package com.baidu.sapi2.biometrics.signature.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.sapi2.biometrics.base.result.SapiBiometricResult;
import com.baidu.sapi2.biometrics.signature.R;
import com.baidu.sapi2.biometrics.signature.SapiSignatureManager;
import com.baidu.sapi2.biometrics.signature.dto.SignatureResultDTO;
import com.baidu.sapi2.biometrics.signature.result.SignatureAuthenResult;
import com.baidu.sapi2.biometrics.signature.result.SignatureRegResult;

public class SignatureResultActivity extends Activity {

    /**
     * Only "REG" and "AUTHEN" are matched when the reported result is built.
     */
    private String from; // 来源

    /**
     * true selects the success icon and onSuccess; false selects the failure icon and onFailure.
     */
    private boolean result = false; // 签名结果

    private String title;

    private String text;

    /**
     * Shown as the tip text and also reported as the result message.
     */
    private String tip;

    private String button;

    private TextView mResultTitle;

    private ImageView mResultIcon;

    private TextView mResultText;

    private TextView mResultTipText;

    private Button mResultButton;

    /**
     * Passed to the caller unchanged as the result code.
     */
    private int resultCode;

    /**
     * Kept so the back and button handlers can put its item into an AUTHEN result.
     */
    private SignatureResultDTO resultDTO;

    @Override
    public void onBackPressed() {
        // super finishes the screen first. As with the button, an AUTHEN result carries
        // resultDTO.item.
        super.onBackPressed();
        SapiBiometricResult result = null;
        if (from.equals("REG")) {
            result = new SignatureRegResult();
        } else if (from.equals("AUTHEN")) {
            result = new SignatureAuthenResult();
            ((SignatureAuthenResult) result).item = resultDTO.item;
        }
        // For the default DTO built in onCreate, this reports code -1 with the failure title
        // string as the message.
        result.setResultCode(resultCode);
        result.setResultMsg(tip);
        if (this.result) {
            SapiSignatureManager.getInstance().getCallback().onSuccess(result);
            SapiSignatureManager.getInstance().getCallback().onFinish();
        } else {
            SapiSignatureManager.getInstance().getCallback().onFailure(result);
            SapiSignatureManager.getInstance().getCallback().onFinish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_signature_reg_result_activity);
        mResultTitle = findViewById(R.id.sapi_signature_reg_result_title);
        mResultIcon = findViewById(R.id.sapi_signature_reg_result_icon);
        mResultText = findViewById(R.id.sapi_signature_reg_result_text);
        mResultTipText = findViewById(R.id.sapi_signature_reg_result_tip);
        mResultButton = findViewById(R.id.sapi_sigature_reg_result_button);

        // SignatureAuthenActivity puts its DTO under this key.
        resultDTO = (SignatureResultDTO) getIntent().getSerializableExtra("result");

        // With no DTO in the intent, a generic registration failure with code -1 is shown.
        if (resultDTO == null) {
            resultDTO = new SignatureResultDTO();
            resultDTO.from = "REG";
            resultDTO.result = false;
            resultDTO.title = getString(R.string.sapi_sig_reg_next_failure_title);
            resultDTO.text = getString(R.string.sapi_sig_reg_next_failure_title);
            resultDTO.tip = getString(R.string.sapi_sig_reg_next_failure_title);
            resultDTO.button = getString(R.string.sapi_sig_alert_dialog_btn_ok);
            resultDTO.resultCode = -1;
        }

        // Copied into fields because the click listener and onBackPressed read them after
        // onCreate.
        from = resultDTO.from;
        result = resultDTO.result;
        title = resultDTO.title;
        text = resultDTO.text;
        tip = resultDTO.tip;
        button = resultDTO.button;
        resultCode = resultDTO.resultCode;

        mResultTitle.setText(title);
        // result picks only the icon here; title, text, tip and button labels come straight from
        // the DTO.
        if (result) {
            mResultIcon.setImageResource(R.drawable.sapi_icon_win_blue);
        } else {
            mResultIcon.setImageResource(R.drawable.sapi_icon_failure_blue);
        }
        mResultText.setText(text);
        mResultTipText.setText(tip);
        mResultButton.setText(button);

        // Reports exactly as onBackPressed does, then finishes the screen itself.
        mResultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SapiBiometricResult result = null;
                if (from.equals("REG")) {
                    result = new SignatureRegResult();
                } else if (from.equals("AUTHEN")) {
                    result = new SignatureAuthenResult();
                    ((SignatureAuthenResult)result).item = resultDTO.item;
                }
                result.setResultCode(resultCode);
                result.setResultMsg(tip);
                if (SignatureResultActivity.this.result) {
                    SapiSignatureManager.getInstance().getCallback().onSuccess(result);
                    SapiSignatureManager.getInstance().getCallback().onFinish();
                } else {
                    SapiSignatureManager.getInstance().getCallback().onFailure(result);
                    SapiSignatureManager.getInstance().getCallback().onFinish();
                }
                SignatureResultActivity.this.finish();
            }
        });
    }
}

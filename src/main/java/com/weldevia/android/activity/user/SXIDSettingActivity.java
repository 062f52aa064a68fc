package com.weldevia.android.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weldevia.android.R;
import com.weldevia.android.utils.ApiClient2;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.annotation.ID;
import com.weldevia.android.utils.annotation.ViewClick;
import com.weldevia.android.utils.annotation.util.ViewHelper;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets the account code (weldeviaCode) others find the user by. NewUserInfoActivity opens it while
 * no code is set (weldeviaCodeFlag 0) and shows the stored code when it resumes.
 */
@ViewClick(ids = {R.id.button_back})
public class SXIDSettingActivity extends Activity implements View.OnClickListener {

    @ID(id = R.id.edittext_sxid)
    EditText codeEditText;

    @ID(id = R.id.button_sxid_save, click = true)
    Button saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sxid_setting);
        ViewHelper.inject(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_back) {
            finish();
            overridePendingTransition(0, R.anim.right_out);
        } else if (view.getId() == R.id.button_sxid_save) {
            String code = codeEditText.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                new TipView(this).show(this, R.string.sxid_hint).show();
            } else if (!CommonsUtil.hasNetWork(this)) {
                new TipView(this).show(this, R.string.message_server_error).show();
            } else {
                save(code);
            }
        }
    }

    private void save(String code) {
        saveButton.setEnabled(false);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", String.valueOf(PreferenceManager.getUser()));
        params.put("weldeviaCode", code);
        ApiClient2.sendRequest("https://api.app.example/v3/setWeldeviaCode", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response == null || !"success".equals(response.getString("status"))) {
                        throw new Exception(String.valueOf(response.getInt("code")));
                    }
                    PreferenceManager.setWeldeviaCode(response.getString("weldeviaCode"));
                    PreferenceManager.setWeldeviaCodeFlag(response.getInt("weldeviaCodeFlag"));
                    finish();
                    overridePendingTransition(0, R.anim.right_out);
                } catch (Exception e) {
                    onFailure(500, null, e.getMessage(), e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                // 2003: another account has this code.
                new TipView(SXIDSettingActivity.this).show(SXIDSettingActivity.this,
                        "2003".equals(errorResponse) ? R.string.sxid_taken : R.string.message_server_error).show();
            }

            @Override
            public void onFinish() {
                saveButton.setEnabled(true);
            }
        });
    }
}

/*
 * Turns a scanned QR code into a user lookup and opens the matching screen. The activity is its
 * own QrCamera callback: onResume starts scanning, onPause stops it, and each decoded text goes to
 * onDecoded. onDecoded extracts a user ID when the text has the expected prefix, asks the server
 * for that user, and opens contact details or the add-friend page based on the contact type in the
 * answer. The resumed flag is shared by the lifecycle methods and the request callback, and it
 * decides whether scanning restarts after a lookup.
 */
package com.weldevia.android.activity.chat;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weldevia.android.R;
import com.weldevia.android.activity.commons.BaseActivity;
import com.weldevia.android.activity.contact.ContactDetailActivity;
import com.weldevia.android.bean.SearchFriendBean;
import com.weldevia.android.utils.ApiClient;
import com.weldevia.android.utils.callback.ResultCallback;
import com.weldevia.android.view.LoadingDialog;
import com.weldevia.crypto.CryptoUtil;
import com.weldevia.device.QrCamera;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 扫一扫：扫描熟人的二维码（UserQRCodeActivity 生成：地址后接两次URL编码的加密用户ID），
 * 查找该用户：已是熟人时打开详情，否则打开添加好友页面
 */
public class MipcaActivityCapture extends BaseActivity implements QrCamera.Callback {

    /**
     * Prefix that marks a user code; only text starting with it has its remainder decoded into an
     * ID.
     */
    private static final String USER_QRCODE_URL = "http://www.qrcode.example/c/";

    /**
     * True between onResume and onPause. The lookup callback reads it, so an answer that arrives
     * after onPause, when the camera is stopped, does not start scanning again.
     */
    private boolean resumed;

    @OnClick(R.id.button_back)
    void back() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        QrCamera.scan(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        QrCamera.stop();
    }

    /**
     * A code that is no user's QR code looks up no user, so the server's answer shows its tip.
     * Scanning goes on until a code opens a screen.
     */
    @Override
    public void onDecoded(String result) {
        String userId = null;
        if (result.startsWith(USER_QRCODE_URL)) {
            try {
                // The remainder is URL-decoded twice before decryption, e.g. %2541 becomes %41 and
                // then A. If UTF-8 were unsupported, the exception is printed and userId stays
                // null, as it does for any text without the prefix; the lookup below is sent
                // either way.
                userId = CryptoUtil.decrypt(URLDecoder.decode(URLDecoder.decode(result.substring(USER_QRCODE_URL.length()), "utf-8"), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // One loading dialog per decoded code, dismissed in OnFinish.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        ApiClient.getInstance().findUserByAcquaintanceId(this, userId, new ResultCallback() {
            @Override
            public void OnFinish() {
                super.OnFinish();
                dialog.dismiss();
                // Once a case below has called finish(), isFinishing() is true and this check
                // leaves the camera stopped.
                if (!isFinishing() && resumed) {
                    QrCamera.scan(MipcaActivityCapture.this);
                }
            }

            @Override
            public void OnSuccess(Object entity) {
                super.OnSuccess(entity);
                SearchFriendBean bean = (SearchFriendBean) entity;
                // 与 AddFriend1Activity 相同：0/1 已是熟人，3 可添加
                switch (bean.getContactType()) {
                    case 0:
                    case 1:
                        // ContactDetailActivity takes a list of maps holding the contact ID under
                        // "id"; the order detail screen's contact click builds the same
                        // one-element list.
                        ArrayList<Map<String, Object>> creditList = new ArrayList<Map<String, Object>>();
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", bean.getContactId());
                        creditList.add(map);
                        Intent intent = new Intent(MipcaActivityCapture.this, ContactDetailActivity.class);
                        intent.putExtra("CONTACTDETAIL_ISFROMORDERDETAIL", true);
                        intent.putExtra("creditList", creditList);
                        startActivity(intent);
                        finish();
                        break;
                    case 3:
                        Intent addFriend = new Intent(MipcaActivityCapture.this, AddFriend2Activity.class);
                        addFriend.putExtra("addfriend_bean", bean);
                        startActivity(addFriend);
                        finish();
                        break;
                    // Other contact types open nothing and do not finish, so scanning can resume.
                    default:
                        break;
                }
            }
        });
    }
}

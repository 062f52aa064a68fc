/*
 * Shows the signed-in user's profile screen from values in PreferenceManager: the cover image, a
 * code value, and entries that open a QR code screen or the code setting screen. onResume reruns
 * initView, so values changed on another screen or by an upload appear when the user returns. A
 * cover change runs as a chain: setCover opens a picker (request 1), onActivityResult sends the
 * pick to a crop intent (request 2), and the cropped bitmap is shown and then passed to
 * uploadCover. After a successful upload the returned cover address is stored and initView redraws
 * the screen.
 */
package com.weldevia.android.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.weldevia.android.R;
import com.weldevia.android.activity.chat.UserQRCodeActivity;
import com.weldevia.android.utils.ApiClient2;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class NewUserInfoActivity extends Activity {

    @Bind(R.id.button_back)
    ImageButton userSettingAbout;

    @Bind(R.id.user_usercover)
    ImageView userCoverImageView;

    @Bind(R.id.userinfo_shuxincode_textview)
    TextView weldeviaCodetextview;

    @Bind(R.id.userinfo_shuxincode_button)
    Button weldeviaCodeButton;

    @Bind(R.id.userinfo_shuxincode_unit)
    TextView shuxincode_arrow;

    @Bind(R.id.textview_title)
    TextView title;

    /**
     * A flag of 1 means the code is already set, so it is shown, the button is disabled and the
     * arrow is hidden. A flag of 0 clears the text and lets the user tap through to set it. Any
     * other value leaves these three views as they were.
     */
    final void initView() {
        int weldeviaCodeFlag = PreferenceManager.getWeldeviaCodeFlag();
        if (weldeviaCodeFlag == 1) {
            String weldeviaCodeString = PreferenceManager.getWeldeviaCode();
            weldeviaCodeButton.setEnabled(false);
            weldeviaCodetextview.setText(weldeviaCodeString);
            shuxincode_arrow.setVisibility(View.GONE);
        } else if (weldeviaCodeFlag == 0) {
            weldeviaCodeButton.setEnabled(true);
            weldeviaCodetextview.setText("");
            shuxincode_arrow.setVisibility(View.VISIBLE);
        }

        String cover = PreferenceManager.getUserCover();
        // A null or empty cover shows the bundled default picture. Otherwise ImageLoader fetches
        // the cover asynchronously.
        if (TextUtils.isEmpty(cover)) {
            userCoverImageView.setImageResource(R.drawable.default_contacts01);
        } else {
            // The callbacks write to this local copy. They therefore reach the view that existed
            // when loading began, even after onDestroy has nulled the field.
            final ImageView userCoverImageView = this.userCoverImageView;
            ImageLoader.getInstance().displayImage(cover, userCoverImageView, new ImageLoadingListener() {
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    userCoverImageView.setImageResource(R.drawable.realname_head);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    userCoverImageView.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    userCoverImageView.setImageResource(R.drawable.realname_head);
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // The placeholder is shown at start, on failure and on cancel, so a stale
                    // picture never stays while a new cover loads.
                    userCoverImageView.setImageResource(R.drawable.realname_head);
                }

            });
        }
    }

    @OnClick(R.id.button_back)
    void backAction() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode 1 is the picker result started by setCover, and 2 is the crop result started
        // just below. When data is null, nothing happens.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    Uri uri = data.getData();
                    // The crop asks for a 1:1 square scaled to 250x250 JPEG. return-data true
                    // makes the bitmap come back in the "data" extra read in case 2.
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", 250);
                    intent.putExtra("outputY", 250);
                    intent.putExtra("outputFormat", "JPEG");
                    intent.putExtra("noFaceDetection", true);
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, 2);
                }
                break;
            case 2:
                if (data != null) {
                    Bitmap bitmap = data.getParcelableExtra("data");
                    // The preview is updated before the upload. A failed upload shows a tip but
                    // leaves this picture in place until the next initView.
                    this.userCoverImageView.setImageBitmap(bitmap);
                    uploadCover(bitmap);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newuser_info);
        // Binding has to come right after setContentView, because title and every other bound
        // field stay null until then.
        ButterKnife.bind(this);
        title.setText(getResources().getString(R.string.userinfo));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.userSettingAbout = null;
        this.userCoverImageView = null;
        this.weldeviaCodetextview = null;
        this.weldeviaCodeButton = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.initView();
    }

    /**
     * A single handler serves three view ids and picks the action by the clicked id. The shared
     * intent is not used in the header case, which starts the picker through setCover instead.
     */
    @OnClick({ R.id.setting_headerview, R.id.userinfo_shuxincode_button, R.id.userinfo_qrcode_button })
    void weldeviaAction(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.setting_headerview:
                setCover();
                break;
            case R.id.userinfo_qrcode_button:
                // Records an analytics click event with a fixed event id before the QR code screen
                // opens.
                CommonsUtil.umengClickEvent(this, "E0184",
                        "E0184 \u6211-\u4e2a\u4eba\u4fe1\u606f-\u6211\u7684\u4e8c\u7ef4\u7801");
                intent.setClass(this, UserQRCodeActivity.class);
                startActivity(intent);
                // The new screen slides in from the left, and this screen plays no exit animation.
                overridePendingTransition(R.anim.push_left_in, 0);
                break;
            case R.id.userinfo_shuxincode_button:
                intent.setClass(this, SXIDSettingActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, 0);
                break;
        }
    }

    public void setCover() {
        Intent intent = new Intent("android.intent.action.PICK");
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    /**
     * Without a network only an error tip is shown and nothing is sent. Otherwise the bitmap is
     * compressed to JPEG at quality 100 and Base64-encoded with DEFAULT flags, which wrap lines.
     * Any exception while encoding shows the upload error and returns before a request is made.
     */
    public void uploadCover(Bitmap bitmap) {
        if (!CommonsUtil.hasNetWork(this)) {
            new TipView(this).setMessage(this, R.string.message_server_error).show();
        } else {
            String photo = null;
            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                byte[] bytes = Base64.encode(outputStream.toByteArray(), Base64.DEFAULT);
                photo = new String(bytes);
            } catch (Exception e) {
                e.printStackTrace();
                new TipView(this).setMessage(this, R.string.message_upload_error).show(true);
                return;
            }
            int currentUserId = PreferenceManager.getUser();
            Map<String, Object> params = new HashMap<String, Object>();
            // The user id goes in as a string, next to the encoded photo text.
            params.put("userId", String.valueOf(currentUserId));
            params.put("photo", photo);
            ApiClient2.sendRequest("https://api.app.example/v3/uploadCover", params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        // Only a status of exactly "success" counts as success. Any other status
                        // throws with the server's code as the message, and a missing key makes
                        // getString throw. Both routes reach the catch, which calls onFailure with
                        // 500, so every failure ends in the same upload error tip.
                        if (response == null || response.getString("status") == null
                                || !response.getString("status").equals("success")) {
                            throw new Exception(String.valueOf(response.getInt("code")));
                        }
                        // The stored cover is replaced with the address from the server. initView
                        // then reloads it through ImageLoader.
                        PreferenceManager.setUserCover(response.getString("cover"));
                        initView();
                    } catch (Exception e) {
                        onFailure(500, null, e.getMessage(), e);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                    new TipView(NewUserInfoActivity.this).setMessage(NewUserInfoActivity.this, R.string.message_upload_error).show(
                            true);
                }
            });
        }
    }
}

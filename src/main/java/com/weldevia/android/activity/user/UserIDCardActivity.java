/*
 * Collects a user's real name and ID card number, checks them on the device, and sends them
 * encrypted to PayActivity for registration; it also shows the ID card audit state the server
 * reports. onCreate binds the annotated views, then either shows the form at once (when
 * USERBANK_ONLYBINDYEEPEE_FLAG is set) or shows a loading dialog and calls load. load asks the
 * server for the audit status and switches between the form layout and the audit layout. The
 * upload button runs contentCheck and then yeeRegister, and onActivityResult handles the result of
 * request code 2. The card status is kept through PreferenceManager, and a local broadcast closes
 * the screen.
 */
package com.weldevia.android.activity.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.PayActivity;
import com.weldevia.android.utils.ApiClient2;
import com.weldevia.android.utils.ButtonRepeatUtil;
import com.weldevia.android.utils.IdCardValidator;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.Logger;
import com.weldevia.android.utils.TipView;
import com.weldevia.android.utils.annotation.ID;
import com.weldevia.android.utils.annotation.ViewClick;
import com.weldevia.android.utils.annotation.util.ViewHelper;
import com.weldevia.android.utils.callback.SimpleTextWatcher;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.view.LoadingDialog;
import com.weldevia.crypto.CryptoUtil;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The back button's clicks are handled in onClick, as are those of the fields marked click = true.
 */
@ViewClick(ids = {R.id.button_back})
public class UserIDCardActivity extends Activity implements View.OnClickListener {
    @ID(id = R.id.text_username)
    EditText userNameEditText;
    @ID(id = R.id.text_user_idcard)
    EditText userIDCardEditText;
    // Enabled, and shown at full opacity, only while both text fields hold text; contentCheck
    // disables it again at alpha 0.6.
    @ID(id = R.id.button_upload_idcard, click = true)
    Button uploadButton;
    @ID(id = R.id.layout_idcard_audit)
    View layoutAudit;
    @ID(id = R.id.layout_from)
    View layoutFrom;
    @ID(id = R.id.textView_idcard_audit_failed)
    TextView auditFailedReasonTextView;
    @ID(id = R.id.textView_idcard_audit_info)
    TextView auditInfo;
    // The two toggles work as a pair through setSelected rather than their checked state;
    // yeeRegister reads only this one, so any other state sends G1_IDCARD.
    @ID(id = R.id.togglebutton_idcard_two)
    ToggleButton twoGenerationIdCard;
    @ID(id = R.id.togglebutton_idcard_one)
    ToggleButton oneGenerationIdCard;
    // Hidden by showUserCardView when the screen opens only to bind the card.
    @ID(id=R.id.textview_idcard_setp1info)
    private TextView setp1info;
    // Tapping either layout selects its toggle; load removes both listeners once the card details
    // are locked.
    @ID(id = R.id.linearlayout_idcard_two, click = true)
    LinearLayout idcardTwoLayout;
    @ID(id = R.id.linearlayout_idcard_one, click = true)
    LinearLayout idcardOneLayout;
    // Holds the image paths handed to uploadPhoto, which needs at least three of them.
    private ArrayList<String> selectedImageList;

    LoadingDialog dialog;
    // Only cleared and released in onDestroy.
    private ArrayList<String> imagelist;
    // Kept so onDestroy can cancel an image encoding that is still running.
    AsyncTask<Object, Void, Map<String, Object>> asyncTask;

    private IntentFilter filter;

    // Read from the start intent in onCreate; when true, load is skipped and the extra is passed
    // on to PayActivity.
    private boolean isOnlyBindYeepeeIDCard;

    // Any local broadcast with the registered action closes this screen.
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            UserIDCardActivity.this.finish();
        }
    };

    // Uses LocalBroadcastManager, so only broadcasts sent inside this app match; onDestroy
    // unregisters the same receiver.
    private void registerReceiver() {
        filter = new IntentFilter();
        filter.addAction("Intent.USERIDCARDACTIVITY_FINISH");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    // Shows the form straight away and relabels the upload button with the bind-only text.
    private void showUserCardView() {
        setp1info.setVisibility(View.GONE);
        layoutFrom.setVisibility(View.VISIBLE);
        uploadButton.setText(this.getResources().getString(R.string.useridcart_onlybindyeebao));
    }

    // Encodes each selected image as Base64 JPEG in the background and posts them as photo1,
    // photo2 and so on to the authentication endpoint.
    @SuppressWarnings("unchecked")
    private void uploadPhoto(ArrayList<String> selectednames) {
        this.selectedImageList = selectednames;
        // With fewer than three paths the method does nothing and shows no message.
        if (selectedImageList != null && selectedImageList.size() >= 3) {
            if (!CommonsUtil.hasNetWork(this)) {
                new TipView(this).show(this, R.string.message_server_error).show();
            } else {
                final LoadingDialog loadingDialog = new LoadingDialog(this);

                PreferenceManager.getUser();
                final Map<String, Object> map = new HashMap<String, Object>();
                final ArrayList<String> selectedImages = selectedImageList;
                asyncTask = new AsyncTask<Object, Void, Map<String, Object>>() {
                    @Override
                    protected Map<String, Object> doInBackground(Object... params) {
                        // Numbers the map keys from 1, so three paths give photo1, photo2 and
                        // photo3.
                        int i = 1;
                        for (String imagepath : (ArrayList<String>) selectedImages) {
                            try {
                                // A path that cannot be decoded yields a null bitmap; compress
                                // then throws and the catch below ends the whole batch.
                                Bitmap bitmap = BitmapFactory.decodeFile(imagepath);
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                // JPEG quality 50 shrinks the upload; the bytes are then Base64
                                // encoded with DEFAULT flags, which insert line breaks.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                                bos.flush();
                                bos.close();
                                byte[] bm = bos.toByteArray();
                                byte[] bm64 = Base64.encode(bm, Base64.DEFAULT);
                                map.put("photo" + i, new String(bm64));

                                // Releases each bitmap's pixel memory before the next file is
                                // decoded, so only one image is held at a time.
                                if (!bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                                i++;
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A single failed image discards every image already encoded, and
                                // onPostExecute shows the upload error.
                                return null;
                            }
                        }
                        return map;
                    }

                    @Override
                    protected void onPostExecute(final Map<String, Object> result) {

                        // Both a failed encode (null) and an empty map fall into this branch, and
                        // the dialog is dismissed here.
                        if (result == null || result.isEmpty()) {
                            if (loadingDialog != null) loadingDialog.dismiss();
                            new TipView(UserIDCardActivity.this).show(UserIDCardActivity.this, R.string.message_upload_error).show(true);
                        } else {
                            // Sends the shared map, which is the same object as result.
                            ApiClient2.sendRequest("https://api.service.example/v3/authentication", map, new JsonResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    Logger.get().info("result:" + response.toString());
                                    try {
                                        if (response != null && response.getString("status") != null
                                                && response.getString("status").equals("success")) {
                                            // Stores status 2, which load shows through the audit
                                            // layout rather than the form.
                                            PreferenceManager.setUserIDCardStatus(2);
                                            layoutAudit.setVisibility(View.VISIBLE);
                                            layoutFrom.setVisibility(View.GONE);
                                        } else {
                                            // A non-success reply is turned into an exception
                                            // whose message is the server's code, so it shares the
                                            // failure path below.
                                            throw new Exception(String.valueOf(response.getInt("code")));
                                        }
                                    } catch (Exception e) {
                                        onFailure(500, null, e.getMessage(), e);
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString,
                                                      Throwable throwable) {
                                    if (loadingDialog != null) loadingDialog.dismiss();
                                    new TipView(UserIDCardActivity.this).show(UserIDCardActivity.this, R.string.message_upload_error).show(true);
                                }

                                // Dismisses the dialog after success or failure, since the success
                                // branch itself does not.
                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    if (loadingDialog != null) loadingDialog.dismiss();
                                }
                            });

                            super.onPostExecute(result);
                        }
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // Runs on the UI thread before doInBackground, so the dialog covers the
                        // whole encoding.
                        loadingDialog.show();
                    }

                };
                asyncTask.execute();
            }
        }
    }

    // Builds the registration fields, turns them into JSON, encrypts it with CryptoUtil,
    // URL-encodes the result, and opens PayActivity with it as URL parameters.
    private void yeeRegister() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(PreferenceManager.getUserID()));
        params.put("userName", userNameEditText.getText().toString().trim());
        params.put("idCardNo", userIDCardEditText.getText().toString().trim());
        // For example, after a tap on the one-generation layout the two-generation toggle is
        // unselected, so G1_IDCARD is sent.
        params.put("cardType", twoGenerationIdCard.isSelected() ? "G2_IDCARD" : "G1_IDCARD");
        params.put("phone", PreferenceManager.getUserPhone());

        // Serialize, encrypt and URL-encode the registration parameters
        String s = "";
        // If a step throws, s keeps its last value: an empty string if serialization fails, or
        // encrypted but not URL-encoded text if encoding fails.
        try {
            ObjectMapper mapper = new ObjectMapper();
            s = mapper.writeValueAsString(params);
            s = CryptoUtil.encrypt(s);
            s = URLEncoder.encode(s.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(this, PayActivity.class);
        intent.putExtra("PAYACTIVITY_YEE_URL", "https://api.service.example/pay/action/toRegister");
        intent.putExtra("PAYACTIVITY_PAY_TYPE", 4);
        intent.putExtra("PAYACTIVITY_TITLE",
                this.getResources().getString(com.weldevia.android.R.string.useridcart_check));
        intent.putExtra("PAYACTIVITY_URL_PARAMS", s);
        // Passes the caller's flag through unchanged, false when absent.
        intent.putExtra("USERIDCARD_ISBANDCARD",
                getIntent().getBooleanExtra("USERIDCARD_ISBANDCARD", false));

        // In bind-only mode the order id (0 when absent) and the detail flag are forwarded as
        // well.
        if (isOnlyBindYeepeeIDCard) {
            intent.putExtra("USERBANK_ONLYBINDYEEPEE_FLAG", true);
            intent.putExtra("orderID", getIntent().getIntExtra("orderID", 0));
            intent.putExtra("PAYMENTRESULT_ISFROMDETAIL",
                    getIntent().getBooleanExtra("PAYMENTRESULT_ISFROMDETAIL", false));
        }

        // Request code 2 is the only code onActivityResult acts on.
        startActivityForResult(intent, 2);
    }

    // Checks the name length and the ID number format; on any failure it shows a tip, disables the
    // upload button and returns false.
    public boolean contentCheck() {
        String userName = userNameEditText.getText().toString();

        // Length is measured before trimming, so " A" (length 2, trims to "A") passes, while "A"
        // (length 1) or a 21-character name fails.
        if (userName == null || "".equals(userName.trim()) || userName.length() <= 1 || userName.length() > 20) {
            new TipView(this)
                    .show(this, this.getResources().getString(R.string.useridcart_rightname))
                    .show();
            // The button stays disabled until a text watcher in onCreate sees an edit in either
            // field.
            uploadButton.setEnabled(false);
            uploadButton.setAlpha(60 / 100f);
            return false;
        }

        String idCardNo = userIDCardEditText.getText().toString();
        if (idCardNo == null || "".equals(idCardNo.trim())) {
            new TipView(this)
                    .show(this, this.getResources().getString(R.string.useridcart_rightidcardnum))
                    .show();
            uploadButton.setEnabled(false);
            uploadButton.setAlpha(60 / 100f);
            return false;
        }


        // The number is lowercased first, so an uppercase letter such as a trailing X reaches the
        // validator as lowercase.
        if (!IdCardValidator.isValid(idCardNo.toLowerCase())) {
            new TipView(this)
                    .show(this, this.getResources().getString(R.string.useridcart_rightidcardnum))
                    .show();
            uploadButton.setEnabled(false);
            uploadButton.setAlpha(60 / 100f);
            return false;
        }
        return true;
    }

    // Requests the audit status for the current user and fills the form and layouts from the
    // reply; dialog must already exist, because the no-network branch dismisses it without a null
    // check.
    public void load() {

        if (!CommonsUtil.hasNetWork(UserIDCardActivity.this)) {
            new TipView(UserIDCardActivity.this).show(UserIDCardActivity.this, R.string.message_server_error).show();
            dialog.dismiss();
        } else {
            int userid = PreferenceManager.getUser();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", String.valueOf(userid));
            ApiClient2.sendRequest("https://api.service.example/v3/idAuditStatus", map, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // onDestroy sets layoutFrom to null, so a reply that arrives after the screen
                    // is gone is dropped.
                    if (layoutFrom == null) return;
                    Logger.get().info("result:" + response.toString());
                    try {
                        if (response != null && response.getString("status") != null
                                && response.getString("status").equals("success")) {
                            // idFlag drives the layout below and is also stored through
                            // PreferenceManager.
                            int status = response.getInt("idFlag");
                            PreferenceManager.setUserIDCardStatus(status);

                            String idNo = response.getString("idNo");
                            String idName = response.getString("idName");
                            String idNoType = response.getString("idNoType");

                            // Only non-empty values replace what is in the fields.
                            if (!TextUtils.isEmpty(idName)) {
                                userNameEditText.setText(idName);
                            }

                            if (!TextUtils.isEmpty(idNo)) {
                                userIDCardEditText.setText(idNo);
                            }

                            // A card type other than these two leaves the toggles as onCreate set
                            // them.
                            if (!TextUtils.isEmpty(idNoType)) {
                                if (idNoType.equals("G2_IDCARD")) {
                                    twoGenerationIdCard.setSelected(true);
                                    oneGenerationIdCard.setSelected(false);
                                } else if (idNoType.equals("G1_IDCARD")) {
                                    twoGenerationIdCard.setSelected(false);
                                    oneGenerationIdCard.setSelected(true);
                                }
                            }

                            // Status 0 selects the two-generation card again, overriding any
                            // idNoType choice made above.
                            if (status == 0) {
                                layoutAudit.setVisibility(View.GONE);
                                layoutFrom.setVisibility(View.VISIBLE);
                                twoGenerationIdCard.setSelected(true);

                            } else if (status == 2) {
                                layoutAudit.setVisibility(View.VISIBLE);
                                layoutFrom.setVisibility(View.GONE);

                            } else if (status == 3) { // 审核失败
                                layoutAudit.setVisibility(View.GONE);
                                layoutFrom.setVisibility(View.VISIBLE);
                                String reason = response.getString("reason");
                                if (reason == null) reason = "";
                                auditFailedReasonTextView.setText(UserIDCardActivity.this.getResources().getString(
                                        R.string.setting_checkfailed, reason));
                                auditFailedReasonTextView.setTextColor(UserIDCardActivity.this.getResources()
                                        .getColor(R.color.orange));
                                auditFailedReasonTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                                auditFailedReasonTextView.setGravity(Gravity.CENTER);
                            } else if (status == 1) { // 成功
                                layoutAudit.setVisibility(View.VISIBLE);
                                layoutFrom.setVisibility(View.GONE);
                                auditInfo.setText(UserIDCardActivity.this.getResources().getString(
                                        R.string.useridcart_audit_suc));
                            }

                            // When the stored YeePay register status is 1 and the card is neither
                            // new (0) nor failed (3), the fields stop taking focus and the card
                            // type can no longer change.
                            if (1 == PreferenceManager.getUserYeePayRegisterStatus()) {
                                if (status != 3 && status != 0) {
                                    userNameEditText.setFocusable(false);
                                    userIDCardEditText.setFocusable(false);
                                    idcardTwoLayout.setOnClickListener(null);
                                    idcardOneLayout.setOnClickListener(null);
                                }
                            }
                        } else {
                            // A non-success reply ends in onFailure with the server's code as its
                            // message.
                            throw new Exception(String.valueOf(response.getInt("code")));
                        }
                    } catch (Exception e) {
                        onFailure(500, null, e.getMessage(), e);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                    // The same onDestroy guard as in onSuccess, so no tip is shown on a closed
                    // screen.
                    if (layoutFrom == null) return;
                    new TipView(UserIDCardActivity.this).show(UserIDCardActivity.this, R.string.message_server_error).show(true);
                }

                @Override
                public void onFinish() {
                    // Dismisses the loading dialog after success or failure; it is null in
                    // bind-only mode.
                    if (dialog != null) dialog.dismiss();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed PayActivity leaves the screen as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // Marks the card as status 1 and passes this screen's own start intent back as
                    // its result.
                    PreferenceManager.setUserIDCardStatus(1);
                    layoutAudit.setVisibility(View.VISIBLE);
                    layoutFrom.setVisibility(View.GONE);

                    this.setResult(RESULT_OK, this.getIntent());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
        // An openstyle of 1 means the screen slid in from the bottom, so it uses that animation
        // when closing; any other value slides it out to the right.
        if (this.getIntent().getIntExtra("openstyle", 0) == 1) {
            this.overridePendingTransition(R.anim.slide_in_bottom, 0);
        } else {
            this.overridePendingTransition(0, R.anim.right_out);
        }
    }

    // Handles back, the card type choice and the upload button; the upload button goes through a
    // repeat-click check and contentCheck before yeeRegister.
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_back:
                this.finish();
                if (this.getIntent().getIntExtra("openstyle", 0) == 1) {
                    this.overridePendingTransition(R.anim.slide_in_bottom, 0);
                } else {
                    this.overridePendingTransition(0, R.anim.right_out);
                }
                break;
            case R.id.linearlayout_idcard_two:
                twoGenerationIdCard.setSelected(true);
                oneGenerationIdCard.setSelected(false);
                break;
            case R.id.linearlayout_idcard_one:
                twoGenerationIdCard.setSelected(false);
                oneGenerationIdCard.setSelected(true);

                break;
            case R.id.button_upload_idcard:

                // Returns early when ButtonRepeatUtil reports a repeat click for this view's id.
                if (ButtonRepeatUtil.isRepeatClick(String.valueOf(view.getId()))) {
                    return;
                }

                if (!contentCheck()) return;

                // Both branches call yeeRegister; the bind-only extras are added inside it.
                if (isOnlyBindYeepeeIDCard) {
                    // only yee bao
                    yeeRegister();
                } else {
                    yeeRegister();
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_idcard);

        // Must run before the listeners below, since the annotated fields stay null until
        // injected.
        com.weldevia.android.utils.annotation.util.ViewHelper.inject(this);

        userNameEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The new name is tested as typed, while the other field is trimmed; a name "A"
                // with an ID field of "   " leaves the button disabled.
                uploadButton.setEnabled(!TextUtils.isEmpty(s)
                        && !TextUtils.isEmpty(UserIDCardActivity.this.userIDCardEditText.getText().toString().trim()));
                uploadButton.setAlpha(!TextUtils.isEmpty(s)
                        && !TextUtils.isEmpty(UserIDCardActivity.this.userIDCardEditText.getText().toString().trim()) ? 1f : 60 / 100f);
            }
        });

        userIDCardEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Mirrors the name watcher: the new ID text is tested as typed and the name field
                // is trimmed.
                uploadButton.setEnabled(!TextUtils.isEmpty(s)
                        && !TextUtils.isEmpty(UserIDCardActivity.this.userNameEditText.getText().toString().trim()));
                uploadButton.setAlpha(!TextUtils.isEmpty(s)
                        && !TextUtils.isEmpty(UserIDCardActivity.this.userNameEditText.getText().toString().trim()) ? 1f : 60 / 100f);
            }
        });

        isOnlyBindYeepeeIDCard = getIntent().getBooleanExtra("USERBANK_ONLYBINDYEEPEE_FLAG", false);

        // Bind-only mode skips the status request, so dialog stays null.
        if (isOnlyBindYeepeeIDCard) {
            showUserCardView();
        } else {
            dialog = new LoadingDialog(this);
            dialog.show();
            load();
        }
        // Set after load starts but before its reply, so a later reply can still change the
        // selection.
        twoGenerationIdCard.setSelected(true);
        // Registered last, after the views exist, so the receiver can close a fully built screen.
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

        // The views are set to null so late network callbacks, which check layoutFrom, do nothing
        // after destroy.
        receiver = null;
        filter = null;
        userNameEditText = null;
        userIDCardEditText = null;
        uploadButton = null;
        layoutAudit = null;
        layoutFrom = null;
        auditFailedReasonTextView = null;
        auditInfo = null;
        twoGenerationIdCard = null;
        oneGenerationIdCard = null;
        setp1info = null;
        idcardTwoLayout = null;
        idcardOneLayout = null;

        if (selectedImageList != null) selectedImageList.clear();
        selectedImageList = null;

        dialog = null;

        if (imagelist != null) imagelist.clear();
        imagelist = null;

        // cancel(true) stops an image encoding in progress; a result already delivered is not
        // undone.
        if (asyncTask != null) asyncTask.cancel(true);
        asyncTask = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // MobclickAgent's pause and resume calls are paired across onPause and onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}

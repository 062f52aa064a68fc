package com.weldevia.android.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.ContactsContract;

import com.loopj.android.http.RequestHandle;
import com.weldevia.android.datebase.DBUtils;
import com.weldevia.android.utils.ApiClient2;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.format.PhoneFormatter;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 后台同步服务，action "com.weldevia.service.syncservice"，按 "category" 分工：
 * 0 上传手机通讯录，1 调整一个联系人的授信，3 批量授信，4 登出清理，5 新消息提醒设置，6 防打扰设置。
 * 结果以广播告知等待的页面。
 */
public class SyncService extends Service {

    // 进行中的请求，登出时取消
    private final List<RequestHandle> requests = new ArrayList<RequestHandle>();

    /**
     * 通讯录是否可读：系统或安全软件禁止读取时查询得到 null。
     */
    public static boolean isContactsProviderEnabled(Context context) {
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor == null) {
            return false;
        }
        cursor.close();
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int category = intent == null ? -1 : intent.getIntExtra("category", -1);
        switch (category) {
            case 0:
                uploadContacts(startId);
                break;
            case 1:
                Map<String, Object> contact = (Map<String, Object>) ((List) intent.getSerializableExtra("contactCredit")).get(0);
                creditContact(startId, (Integer) contact.get("id"), intent.getIntExtra("selectedAccountId", 0),
                        intent.getIntExtra("sort", 0));
                break;
            case 3:
                batchCredit(startId, intent.getIntExtra("accountId", 0), intent.getIntExtra("account", 0),
                        (ArrayList<Map<String, Object>>) intent.getSerializableExtra("contactsList"));
                break;
            case 4:
                for (RequestHandle request : requests) {
                    request.cancel(true);
                }
                requests.clear();
                cancelNotification();
                stopSelf();
                break;
            case 5:
                Map<String, Object> settings = new HashMap<String, Object>();
                settings.put("settings", intent.getStringExtra("config"));
                send(startId, "https://api.app.example/v3/modifyNotificationSettings", settings, new int[0], null);
                break;
            case 6:
                String anti = intent.getStringExtra("antiDisturb");
                if (anti == null) {
                    stopSelf(startId);
                    break;
                }
                PreferenceManager.setAntiDisturb(Integer.parseInt(anti));
                Map<String, Object> antiDisturb = new HashMap<String, Object>();
                antiDisturb.put("antiDisturb", anti);
                send(startId, "https://api.app.example/v3/modifyAntiDisturbSettings", antiDisturb, new int[0], null);
                break;
            default:
                stopSelf(startId);
                break;
        }
        return START_NOT_STICKY;
    }

    private void uploadContacts(int startId) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String phone = PhoneFormatter.format(cursor.getString(1));
                if (phone != null && phone.length() > 0) {
                    Map<String, Object> entry = new HashMap<String, Object>();
                    entry.put("name", cursor.getString(0) == null ? phone : cursor.getString(0));
                    entry.put("phone", phone);
                    list.add(entry);
                }
            }
            cursor.close();
        }
        PreferenceManager.setContactSyncStatus(true);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("list", list);
        send(startId, "https://api.contacts-app.example/v3/uploadContacts", params, new int[0],
                new Intent("Intent.BROADCAST_CONTACT_SYNC_FAILED"), new Intent("Intent.BROADCAST_CONTACT_SYNC_FINISH"));
    }

    private void creditContact(int startId, int contactId, int accountId, int sort) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("contactsId", String.valueOf(contactId));
        params.put("accountId", String.valueOf(accountId));
        Intent finish = new Intent("Intent.BROADCAST_CONTACT_CREDIT_UPDATE_FINISH");
        finish.putExtra("contactId", contactId);
        finish.putExtra("sort", sort);
        Intent failed = new Intent("Intent.BROADCAST_CONTACT_CREDIT_UPDATE_FAILED");
        failed.putExtra("contactId", contactId);
        // 联系人详情页等待 DETAIL_UPDATE_FINISH 后重读
        Intent detail = new Intent("Intent.BROADCAST_CONTACT_DETAIL_UPDATE_FINISH");
        detail.putExtra("contactId", contactId);
        send(startId, "https://api.credit-service.example/v3/contactsCredit", params, new int[]{contactId}, failed, finish, detail);
    }

    private void batchCredit(int startId, int accountId, int account, ArrayList<Map<String, Object>> contactsList) {
        List<Map<String, Object>> ids = new ArrayList<Map<String, Object>>();
        int[] contactIds = new int[contactsList.size()];
        for (int i = 0; i < contactsList.size(); i++) {
            contactIds[i] = (Integer) contactsList.get(i).get("contactsId");
            Map<String, Object> id = new HashMap<String, Object>();
            id.put("contactsId", contactIds[i]);
            ids.add(id);
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("accountId", String.valueOf(accountId));
        params.put("account", String.valueOf(account));
        params.put("contactsList", ids);
        Intent finish = new Intent("Intent.BROADCAST_CONTACT_CREDIT_BATCH_UPDATE_FINISH");
        finish.putExtra("account", account);
        finish.putExtra("accountId", accountId);
        finish.putExtra("contactsList", contactsList);
        send(startId, "https://api.credit-service.example/v3/contactsBatchCredit", params, contactIds,
                new Intent("Intent.BROADCAST_CONTACT_CREDIT_UPDATE_FAILED"), finish);
    }

    /**
     * 发送请求；成功时把新授信写入 creditedIds 的本地记录和余额，再发 finish 广播，否则发 failed 广播。
     */
    private void send(final int startId, String url, Map<String, Object> params, final int[] creditedIds,
                      final Intent failed, final Intent... finish) {
        requests.add(ApiClient2.sendRequest(url, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                try {
                    if (json == null || !"success".equals(json.getString("status"))) {
                        throw new Exception(String.valueOf(json.getInt("code")));
                    }
                    for (int id : creditedIds) {
                        DBUtils.updateContactAccount(id, json.getInt("accountId"), json.getInt("account"));
                    }
                    if (json.has("balance")) {
                        PreferenceManager.setUserBalance(json.getInt("balance"));
                    }
                    done(finish);
                } catch (Exception e) {
                    onFailure(500, null, e.getMessage(), e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                done(failed);
            }

            @Override
            public void onFinish() {
                if (failed != null && "Intent.BROADCAST_CONTACT_SYNC_FAILED".equals(failed.getAction())) {
                    PreferenceManager.setContactSyncStatus(false);
                }
                stopSelf(startId);
            }
        }));
    }

    // 发出结果广播，并收起调用方显示的“同步中”通知
    private void done(Intent... broadcasts) {
        for (Intent broadcast : broadcasts) {
            if (broadcast != null) {
                cancelNotification();
                sendBroadcast(broadcast);
            }
        }
    }

    private void cancelNotification() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(CommonsUtil.NOTIFICATION_ID);
    }
}

/*
 * Watches for SMS changes and pulls a four-character verification code out of the newest inbox
 * message, passing it to the ChangeCallback. It ignores the deliver flag. On every change it
 * rereads the top row of the inbox, sorted by date descending.
 */
package com.weldevia.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.weldevia.android.utils.callback.ChangeCallback;

public class SmsObserver extends ContentObserver {

    private Context context;
    private ChangeCallback listener;

    public SmsObserver(Context context, Handler handler, ChangeCallback listener) {
        super(handler);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onChange(boolean deliver) {

        // 第一步：得到ContentResolver对象
        ContentResolver resolver = context.getContentResolver();
        // 第二步：得到Uri
        Uri uri = Uri.parse("content://sms/inbox");
        // 第三步：查询收件箱里面的内容
        Cursor cursor = resolver.query(uri, null, null, null, "date desc");
        if (cursor != null) {
            if (cursor.moveToNext()) {

                String smsbody = cursor.getString(cursor.getColumnIndex("body"));

                if (!TextUtils.isEmpty(smsbody)) {//短信不为空
                    // Only messages starting with the fixed bracketed tag are read. The marker
                    // searched for is four characters long, so index + 4 is where the code starts.
                    // For example, a marker at 10 gives the code from 14 to 18.
                    if (smsbody.startsWith("【云帆】")) {
                        int index = smsbody.indexOf("验证码：");
                        if (index != -1) {
                            int lastIndex = index + 4;
                            String code = smsbody.substring(lastIndex, lastIndex + 4);

                            listener.onChange(code);
                        }
                    }
                }
            }
            cursor.close();
        }
    }
}

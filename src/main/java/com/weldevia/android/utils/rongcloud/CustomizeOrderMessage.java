/*
 * Carries an order notification chat message made of three strings, message, notice and extra.
 * encode turns it into UTF-8 JSON bytes, and the byte-array constructor rebuilds it from them.
 * writeToParcel and the Parcel constructor, reached through CREATOR, move it across an Android
 * Parcel. The JSON pair matches fields by key and the Parcel pair by write order, so each pair
 * must change together.
 */
package com.weldevia.android.utils.rongcloud;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.weldevia.android.utils.Logger;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two flags are combined with bitwise or, so the library treats the message as both counted
 * and persisted under the tag RC:Order.
 */
@MessageTag(value = "RC:Order", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CustomizeOrderMessage extends MessageContent {

    /**
     * 订单标题
     */
    private String message;
    /**
     * 订单状态
     */
    private String notice;

    /**
     * 通知体
     */
    private String extra;

    public CustomizeOrderMessage() {
    }

    /**
     * Rebuilds from encode's bytes. An absent key leaves its field null, and a payload that is not
     * a JSON object is logged with every field left null.
     */
    public CustomizeOrderMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("message")) {
                setMessage(jsonObj.optString("message"));
            }
            if (jsonObj.has("notice")) {
                setNotice(jsonObj.optString("notice"));
            }
            if (jsonObj.has("extra")){
                setExtra(jsonObj.optString("extra"));
            }
        } catch (JSONException e) {
            Logger.get().error("JSONException=" + e.getMessage());
        }
    }

    /**
     * Reads message, notice and extra in the same order writeToParcel writes them.
     */
    protected CustomizeOrderMessage(Parcel in) {
        setMessage(in.readString());
        setNotice(in.readString());
        setExtra(in.readString());
    }

    public static final Parcelable.Creator<CustomizeOrderMessage> CREATOR = new Parcelable.Creator<CustomizeOrderMessage>() {
        @Override
        public CustomizeOrderMessage createFromParcel(Parcel source) {
            return new CustomizeOrderMessage(source);
        }

        @Override
        public CustomizeOrderMessage[] newArray(int size) {
            return new CustomizeOrderMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getMessage());
        dest.writeString(getNotice());
        dest.writeString(getExtra());
    }

    /**
     * 将消息内容序列化为UTF-8编码的JSON字节
     */
    @Override
    public byte[] encode() {
        // Keys must match the ones the byte-array constructor reads; JSONObject.put drops a key
        // whose value is null, so an unset field is left out and decodes back to null.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("message", getMessage());
            jsonObj.put("notice", getNotice());
            jsonObj.put("extra",getExtra());
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getExtra() {
        return extra;
    }
    public String getMessage() {
        return message;
    }
    public String getNotice() {
        return notice;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public void setNotice(String notice) {
        this.notice = notice;
    }
}

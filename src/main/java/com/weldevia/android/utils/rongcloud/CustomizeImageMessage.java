/*
 * Carries a titled picture-and-text chat message with an optional target link, and converts it
 * both ways between two forms the messaging library uses. One form is UTF-8 JSON bytes, written by
 * encode and read by the byte-array constructor. The other is an Android Parcel, written by
 * writeToParcel and read by the Parcel constructor through CREATOR. Every converter goes through
 * the getters and setters, and each pair must change together: the JSON side matches fields by key
 * name, while the Parcel side depends only on write order.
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
 * 自定义图文消息
 */
@MessageTag(value = "RC:CusImgTextMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CustomizeImageMessage extends MessageContent {

    /**
     * 消息标题
     */
    private String title;
    /**
     * 显示内容
     */
    private String content;
    /**
     * 图片url
     */
    private String imageUri;
    /**
     * 通知体
     */
    private String extra;
    /**
     * 跳转链接
     */
    private String toUri;
    /**
     * 是否重定向
     */
    private boolean redirect;

    /**
     * Empty instance for building an outgoing message through the setters; the strings stay null
     * and redirect stays false until set.
     */
    public CustomizeImageMessage() {
    }

    /**
     * Rebuilds a message from the bytes produced by encode. A field is set only when its key is
     * present, so for example {"title":"A"} gives title "A", content null and redirect false.
     */
    public CustomizeImageMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }

        try {
            // Only this parse can throw JSONException, so a payload that is not a JSON object is
            // logged and every field keeps its default.
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("content")) {
                setContent(jsonObj.optString("content"));
            }
            if (jsonObj.has("title")) {
                setTitle(jsonObj.optString("title"));
            }
            if (jsonObj.has("toUri")) {
                setToUri(jsonObj.optString("toUri"));
            }
            if (jsonObj.has("extra")){
                setExtra(jsonObj.optString("extra"));
            }
            if (jsonObj.has("imageUri")){
                setImageUri(jsonObj.optString("imageUri"));
            }
            if (jsonObj.has("redirect")){
                // A value that is neither a boolean nor a true/false string yields false.
                setRedirect(jsonObj.optBoolean("redirect"));
            }
        } catch (JSONException e) {
            Logger.get().error("JSONException=" + e.getMessage());
        }
    }

    /**
     * Reads content, title, toUri, extra, imageUri and then the redirect byte, in exactly the
     * order writeToParcel writes them; reordering one side without the other shifts values into
     * the wrong fields.
     */
    protected CustomizeImageMessage(Parcel in) {
        setContent(in.readString());
        setTitle(in.readString());
        setToUri(in.readString());
        setExtra(in.readString());
        setImageUri(in.readString());
        setRedirect(in.readByte() != 0);
    }

    /**
     * Lets Android recreate messages from a Parcel by delegating to the Parcel constructor.
     */
    public static final Parcelable.Creator<CustomizeImageMessage> CREATOR = new Parcelable.Creator<CustomizeImageMessage>() {
        @Override
        public CustomizeImageMessage createFromParcel(Parcel source) {
            return new CustomizeImageMessage(source);
        }

        @Override
        public CustomizeImageMessage[] newArray(int size) {
            return new CustomizeImageMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getContent());
        dest.writeString(getTitle());
        dest.writeString(getToUri());
        dest.writeString(getExtra());
        dest.writeString(getImageUri());
        // Redirect is stored as one byte, 1 for true and 0 for false, which the Parcel constructor
        // reads back with a non-zero test.
        dest.writeByte(isRedirect() ? (byte) 1 : (byte) 0);
    }

    /**
     * 将消息内容序列化为UTF-8编码的JSON字节
     */
    @Override
    public byte[] encode() {
        // Keys here must match the ones the byte-array constructor looks for. Android's
        // JSONObject.put removes a key when the value is null, so unset strings are left out of
        // the JSON and decode back to null; redirect is always written.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("content", getContent());
            jsonObj.put("title", getTitle());
            jsonObj.put("toUri", getToUri());
            jsonObj.put("extra",getExtra());
            jsonObj.put("imageUri", getImageUri());
            jsonObj.put("redirect", isRedirect());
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

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    public String getImageUri() {
        return imageUri;
    }

    public String getTitle() {
        return title;
    }

    public String getToUri() {
        return toUri;
    }

    public boolean isRedirect() {
        return redirect;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public void setRedirect(boolean redirect) {
        this.redirect = redirect;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToUri(String toUri) {
        this.toUri = toUri;
    }
}

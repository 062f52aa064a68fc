/*
 * Stand-in for the IM SDK (io.rong.message), which no registry serves: a text message with an
 * optional extra string, encoded as UTF-8 JSON {"content","extra"}.
 */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:Text", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class TextMessage extends MessageContent {

	private String content;
	private String extra;

	public TextMessage(String content) {
		this.content = content;
	}

	public TextMessage(byte[] data) {
		try {
			JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
			content = json.optString("content", null);
			extra = json.optString("extra", null);
		} catch (JSONException e) {
			content = null;
		}
	}

	@Override
	public byte[] encode() {
		JSONObject json = new JSONObject();
		try {
			json.put("content", content);
			json.put("extra", extra);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json.toString().getBytes(StandardCharsets.UTF_8);
	}

	public String getContent() {
		return content;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	/** The text itself, as a notification shows it. */
	@Override
	public String toString() {
		return content == null ? "" : content;
	}
}

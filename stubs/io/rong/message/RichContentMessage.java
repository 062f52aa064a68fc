/*
 * Stand-in for the IM SDK (io.rong.message), which no registry serves: a titled text message,
 * encoded as UTF-8 JSON {"title","content"}.
 */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:Rich", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class RichContentMessage extends MessageContent {

	private String title;
	private String content;

	public RichContentMessage(String title, String content) {
		this.title = title;
		this.content = content;
	}

	public RichContentMessage(byte[] data) {
		try {
			JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
			title = json.optString("title", null);
			content = json.optString("content", null);
		} catch (JSONException e) {
			title = null;
		}
	}

	@Override
	public byte[] encode() {
		JSONObject json = new JSONObject();
		try {
			json.put("title", title);
			json.put("content", content);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json.toString().getBytes(StandardCharsets.UTF_8);
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}

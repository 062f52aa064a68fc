/*
 * Stand-in for the IM SDK (io.rong.message), which no registry serves: a voice message naming its
 * recording by URI, encoded as UTF-8 JSON {"uri"}.
 */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:Voice", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class VoiceMessage extends MessageContent {

	private Uri uri;

	public VoiceMessage(Uri uri) {
		this.uri = uri;
	}

	public VoiceMessage(byte[] data) {
		try {
			String s = new JSONObject(new String(data, StandardCharsets.UTF_8)).optString("uri", null);
			uri = s == null ? null : Uri.parse(s);
		} catch (JSONException e) {
			uri = null;
		}
	}

	@Override
	public byte[] encode() {
		JSONObject json = new JSONObject();
		try {
			json.put("uri", uri == null ? null : uri.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json.toString().getBytes(StandardCharsets.UTF_8);
	}

	public Uri getUri() {
		return uri;
	}
}

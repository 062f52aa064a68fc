/*
 * Stand-in for the IM SDK (io.rong.message), which no registry serves: an image message naming the
 * image by its remote URI, encoded as UTF-8 JSON {"uri"}.
 */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:Image", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ImageMessage extends MessageContent {

	private Uri remoteUri;

	public ImageMessage(Uri remoteUri) {
		this.remoteUri = remoteUri;
	}

	public ImageMessage(byte[] data) {
		try {
			String uri = new JSONObject(new String(data, StandardCharsets.UTF_8)).optString("uri", null);
			remoteUri = uri == null ? null : Uri.parse(uri);
		} catch (JSONException e) {
			remoteUri = null;
		}
	}

	@Override
	public byte[] encode() {
		JSONObject json = new JSONObject();
		try {
			json.put("uri", remoteUri == null ? null : remoteUri.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json.toString().getBytes(StandardCharsets.UTF_8);
	}

	public Uri getRemoteUri() {
		return remoteUri;
	}
}

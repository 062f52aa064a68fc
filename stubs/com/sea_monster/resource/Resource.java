/*
 * Stand-in for the IM SDK (com.sea_monster.*), which no registry serves: a resource named by its URI,
 * as io.rong.imkit.widget.AsyncImageView loads it.
 */
package com.sea_monster.resource;

import android.net.Uri;

public class Resource {

	private final Uri uri;

	public Resource(Uri uri) {
		this.uri = uri;
	}

	public Uri getUri() {
		return uri;
	}
}

/*
 * Stand-in for the IM SDK (io.rong.imkit.fragment), which no registry serves: a kit screen set up by
 * a rong://<package>/... URI, kept in the fragment's arguments.
 */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class UriFragment extends Fragment {

	private static final String KEY_URI = "uri";

	/** Call before the fragment is added. */
	public void setUri(Uri uri) {
		Bundle args = getArguments();
		if (args == null) {
			args = new Bundle();
			setArguments(args);
		}
		args.putParcelable(KEY_URI, uri);
	}

	public Uri getUri() {
		return getArguments() == null ? null : (Uri) getArguments().getParcelable(KEY_URI);
	}
}

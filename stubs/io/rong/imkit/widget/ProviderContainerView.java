/*
 * Stand-in for the IM SDK (io.rong.imkit.widget), which no registry serves: a frame that holds the
 * view a template made, reused while the same template fills it.
 */
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import io.rong.imkit.widget.provider.IContainerItemProvider;

public class ProviderContainerView extends FrameLayout {

	private IContainerItemProvider<?> provider;

	public ProviderContainerView(Context context) {
		super(context);
	}

	public ProviderContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The template's view in this frame: the one it made before, or a new one from newView. */
	public <T extends IContainerItemProvider> View inflate(T provider) {
		if (this.provider != provider || getChildCount() == 0) {
			removeAllViews();
			addView(provider.newView(getContext(), this));
			this.provider = provider;
		}
		return getChildAt(0);
	}
}

/*
 * Stand-in for the IM SDK (io.rong.imkit.widget), which no registry serves: an ImageView that shows
 * its default drawable until the resource's image has loaded (through Universal Image Loader, which
 * the app sets up).
 */
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sea_monster.resource.Resource;

public class AsyncImageView extends ImageView {

	private Drawable defaultDrawable;
	private Resource resource;

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDefaultDrawable(Drawable drawable) {
		defaultDrawable = drawable;
		if (resource == null) {
			setImageDrawable(drawable);
		}
	}

	/** Shows the default drawable, then the resource's image once loaded; null, empty or failing keeps the default. */
	public void setResource(Resource resource) {
		this.resource = resource;
		setImageDrawable(defaultDrawable);
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			return;
		}
		if (resource == null || resource.getUri() == null) {
			loader.cancelDisplayTask(this);
		} else {
			loader.displayImage(resource.getUri().toString(), this, new DisplayImageOptions.Builder()
					.showImageForEmptyUri(defaultDrawable).showImageOnFail(defaultDrawable).build());
		}
	}
}

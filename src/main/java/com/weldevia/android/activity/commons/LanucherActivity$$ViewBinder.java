/*
 * Binds LanucherActivity's four view fields from their layout ids. Each view is looked up as a
 * required view and cast to the field's type, with the field name passed for error messages.
 * unbind nulls the same four fields so the activity no longer holds its views.
 */
package com.weldevia.android.activity.commons;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.weldevia.android.R;
import com.weldevia.android.view.CarouselImageViewPager;

public class LanucherActivity$$ViewBinder<T extends LanucherActivity> implements ButterKnife.ViewBinder<T> {

	@Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails, naming the quoted field, when the id is absent from the inflated
        // layout.
        target.viewPager = finder.castView((View) finder.findRequiredView(source, R.id.viewpager_lanucher, "field 'viewPager'"), R.id.viewpager_lanucher, "field 'viewPager'");
        target.carouselImageViewPager = finder.castView((View) finder.findRequiredView(source, R.id.carouselimageviewpager_lanucher, "field 'carouselImageViewPager'"), R.id.carouselimageviewpager_lanucher, "field 'carouselImageViewPager'");
        target.imageView_welcome = finder.castView((View)finder.findRequiredView(source, R.id.lanucher_welcome, "field 'imageView_welcome'"),R.id.lanucher_welcome, "field 'imageView_welcome'");
        target.versionText = finder.castView((View)finder.findRequiredView(source, R.id.version_text, "field 'versionText'"),R.id.version_text, "field 'versionText'");

    }

    @Override
    public void unbind(T target) {
    	target.viewPager = null;
    	target.carouselImageViewPager = null;
    	target.imageView_welcome = null;
    	target.versionText = null;
    }

}

package com.weldevia.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weldevia.android.R;

/**
 * View to display tips.
 */
public class TipView {
    public final Style style;
    /**
     * Instance fields, so they are only reachable through a TipView object.
     */
    public final int SHORT_DURATION = 1000;
    public final int LONG_DURATION = 10000;
    private final Activity activity;
    private View view;
    private int duration = SHORT_DURATION;
    private android.widget.FrameLayout.LayoutParams layoutParams;
    private boolean persistent;

    public TipView(Activity activity) {
        // Default style: short duration on the tips_bg background.
        style = new TipView.Style(SHORT_DURATION, R.drawable.tips_bg);
        this.activity = activity;
    }

    /**
     * A font size of 0 keeps the layout's own text size.
     */
    private static TipView create(Activity activity, CharSequence text, Style style, View view, boolean persistent) {
        return TipView.create(activity, text, style, view, persistent, 0F);
    }

    private static TipView create(Activity activity, CharSequence text, Style style, View view, boolean persistent, float fontSize) {
        // Builds a new TipView; the one create is called through is left unchanged.
        TipView result = new TipView(activity);
        // The layout must contain a TextView with id android.R.id.message.
        view.setBackgroundResource(style.background);
        TextView textView = (TextView) view.findViewById(android.R.id.message);
        if (fontSize > 0) {
            textView.setTextSize(fontSize);
        }
        textView.setText(text);
        result.view = view;
        // Duration comes from the style, not from the tip's own default.
        result.duration = style.duration;
        result.persistent = persistent;
        return result;
    }

    /**
     * Show a normal message.
     *
     * @param activity      activity in which the TipView is shown
     * @param textResId     message to be displayed
     * @throws android.content.res.Resources.NotFoundException if the textResId can't be found
     */
    public TipView show(Activity activity, int textResId) throws Resources.NotFoundException {
        // Builds a tip from a resource string with this tip's default style; the result is not
        // queued until show() is called on it.
        return show(activity, activity.getResources().getText(textResId), style);
    }

    /**
     * Show a custom TipView.
     *
     * @param activity      activity in which the TipView is shown
     * @param text          message to be displayed
     * @param style         style to use
     */
    public TipView show(Activity activity, CharSequence text, Style style) {
        return show(activity, text, style, R.layout.nav_message);
    }

    /**
     * Show a customTipView.
     *
     * @param activity      activity in which the TipView is shown
     * @param text          message to be displayed
     * @param style         style to use
     * @param layoutId      id of the layout to display
     */
    public TipView show(Activity activity, CharSequence text, Style style, int layoutId) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutId, null);
        // Every tip built through show(...) is persistent, so its view is detached from the parent
        // after hiding.
        return TipView.create(activity, text, style, view, true);
    }

    /**
     * Shows a tip.
     *
     * @param activity  activity in which the TipView is shown
     * @param text      message to be displayed
     */
    public TipView show(Activity activity, String text) throws Resources.NotFoundException {
        // Builds a new tip with this tip's default style; call show() on the result to display it.
        return show(activity, text, style);
    }

    /**
     * Other names under which callers build a tip from a resource string, as {@link #show(Activity, int)}.
     */
    public TipView setMessage(Activity activity, int textResId) {
        return show(activity, textResId);
    }

    public TipView makeText(Activity activity, int textResId) {
        return show(activity, textResId);
    }

    public TipView setText(Activity activity, int textResId) {
        return show(activity, textResId);
    }

    public TipView make(Activity activity, int textResId) {
        return show(activity, textResId);
    }

    /**
     * Shows a tip.
     */
    public void show() {
        // Queues this tip with the default layout parameters, a top margin of dp_48.
        TipQueueHandler.getInstance().enqueue(this);
    }

    /**
     * Shows a tip.
     */
    public void show(boolean full) {
        // Sets layout params with the dp_0 top margin before queuing, so getLayoutParams does not
        // apply the dp_48 default.
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_0);
        }
        TipQueueHandler.getInstance().enqueue(this);
    }

    /**
     * Returns true if the TipView was created with persistent == true and is being viewed.
     * If create was called with persistent == false, returns whether the view is visible.
     */
    public boolean isShowing() {
        return persistent ? view != null && view.getParent() != null : view.getVisibility() == View.VISIBLE;
    }

    /**
     * Gets the activity to be used when adding the TipView
     *
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * Gets the view that will be added
     *
     */
    public View getView() {
        return view;
    }

    /**
     * Gets the duration while the TipView is showed
     *
     */
    public int getDuration() {
        return duration;
    }

    /**
     * Built once on first call: full width, content height, top margin of dp_48. The same object
     * is reused after that.
     */
    public ViewGroup.LayoutParams getLayoutParams() {
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_48);
        }
        return layoutParams;
    }

    public boolean isPersistent() {
        return persistent;
    }

    /**
     * Specifies the style of this tip.
     */
    public class Style {
        /**
         * Style is an inner class, so each Style needs an enclosing TipView instance.
         */
        private final int duration;
        private final int background;

        /**
         * Creates a new Style.
         *
         * @param duration   duration of the tip
         * @param background resource id of the background drawable
         */
        public Style(int duration, int background) {
            this.duration = duration;
            this.background = background;
        }

        @Override
        public boolean equals(Object o) {
            // Two styles are equal when both duration and background match.
            if (o instanceof Style) {
                Style style = (Style) o;
                return style.duration == duration && style.background == background;
            }
            return false;
        }
    }
}

package com.weldevia.android.adapter;

import android.content.Intent;
import android.view.View;

import com.weldevia.android.R;
import com.weldevia.android.activity.news.NewsActivity;
import com.weldevia.android.bean.NotificationBean;
import com.weldevia.android.utils.ButtonRepeatUtil;
import com.weldevia.android.utils.preference.CommonsUtil;

/**
 * Opens the notification's article in NewsActivity.
 */
class NotificationAdapter$1 implements View.OnClickListener {
    final NotificationAdapter adapter;
    final NotificationBean bean;
    
    NotificationAdapter$1(final NotificationAdapter adapter, final NotificationBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }
    
    @Override
    public void onClick(final View view) {
        // Logged before the repeat check, so every tap is counted even when navigation is skipped.
        CommonsUtil.umengClickEvent(this.adapter.activity, "E044", "E044  \u957f\u77e5\u8bc6");
        if (!ButtonRepeatUtil.isRepeatClick(String.valueOf(view.getId()))) {
            final Intent intent = new Intent(this.adapter.activity, NewsActivity.class);
            intent.putExtra("newsId", this.bean.getArticleId());
            intent.putExtra("title", this.bean.getTitle());
            intent.putExtra("cover", "");
            this.adapter.activity.startActivity(intent);
            // The new screen slides in with push_left_in, and the exit argument 0 gives the
            // current screen no animation.
            this.adapter.activity.overridePendingTransition(R.anim.push_left_in, 0);
        }
    }
}

/*
 * ButterKnife binder that fills a WeldeviaConversationListAdapter.ViewHolder from a conversation
 * row. bind looks up eight views by id. The whole item and the two image containers are stored as
 * plain View, while the two image views, the two unread counters and the content holder are cast
 * to their field types. Every lookup is required, so a row layout missing any of these ids fails
 * inside bind rather than later. unbind sets all eight fields back to null so the holder no longer
 * keeps the row's views.
 */
package com.weldevia.android.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.weldevia.android.R;

import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.ProviderContainerView;

public class WeldeviaConversationListAdapter$ViewHolder$$ViewBinder<T extends WeldeviaConversationListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rc_item_conversation, "field 'layout'");
    target.layout = view;
    view = finder.findRequiredView(source, R.id.rc_item1, "field 'leftImageLayout'");
    target.leftImageLayout = view;
    view = finder.findRequiredView(source, R.id.rc_item2, "field 'rightImageLayout'");
    target.rightImageLayout = view;
    view = finder.findRequiredView(source, R.id.rc_left, "field 'leftImageView'");
    target.leftImageView = finder.castView(view, R.id.rc_left, "field 'leftImageView'");
    view = finder.findRequiredView(source, R.id.rc_unread_message, "field 'unReadMsgCount'");
    target.unReadMsgCount = finder.castView(view, R.id.rc_unread_message, "field 'unReadMsgCount'");
    view = finder.findRequiredView(source, R.id.rc_right, "field 'rightImageView'");
    target.rightImageView = finder.castView(view, R.id.rc_right, "field 'rightImageView'");
    view = finder.findRequiredView(source, R.id.rc_unread_message_right, "field 'unReadMsgCountRight'");
    target.unReadMsgCountRight = finder.castView(view, R.id.rc_unread_message_right, "field 'unReadMsgCountRight'");
    view = finder.findRequiredView(source, R.id.rc_content, "field 'contentView'");
    target.contentView = finder.castView(view, R.id.rc_content, "field 'contentView'");
  }

  @Override public void unbind(T target) {
    target.layout = null;
    target.leftImageLayout = null;
    target.rightImageLayout = null;
    target.leftImageView = null;
    target.unReadMsgCount = null;
    target.rightImageView = null;
    target.unReadMsgCountRight = null;
    target.contentView = null;
  }
}

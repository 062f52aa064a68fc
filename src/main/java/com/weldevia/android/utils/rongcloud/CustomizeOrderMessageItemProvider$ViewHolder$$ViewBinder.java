/*
 * Binds the views of one custom order-message row into the holder fields and releases them again.
 * A binder like this is looked up by ButterKnife when `ViewHolder`'s constructor calls
 * `ButterKnife.bind`. `bind` fills every annotated field from the inflated row, and `unbind`
 * clears the same fields so the holder no longer keeps references to the views.
 */
package com.weldevia.android.utils.rongcloud;

import android.view.View;

import butterknife.ButterKnife;

import com.weldevia.android.R;

public class CustomizeOrderMessageItemProvider$ViewHolder$$ViewBinder<T extends CustomizeOrderMessageItemProvider.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Looks up each view by its resource id in `source`. `findRequiredView` fails with an error
   * naming the quoted field when the layout lacks that id, so a renamed id in the row layout
   * breaks binding immediately rather than leaving a null field. `castView` converts each result
   * to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_item_notifytation_tilte, "field 'title'");
    target.title = finder.castView(view, R.id.textview_item_notifytation_tilte, "field 'title'");
    view = finder.findRequiredView(source, R.id.linearLayout_item_notifycation_layout, "field 'layout'");
    target.layout = finder.castView(view, R.id.linearLayout_item_notifycation_layout, "field 'layout'");
    view = finder.findRequiredView(source, R.id.textview_item_notifytation_time, "field 'time'");
    target.time = finder.castView(view, R.id.textview_item_notifytation_time, "field 'time'");
    view = finder.findRequiredView(source, R.id.textview_item_notifytation_info, "field 'info'");
    target.info = finder.castView(view, R.id.textview_item_notifytation_info, "field 'info'");
    view = finder.findRequiredView(source, R.id.textview_item_notifytation_content, "field 'content'");
    target.content = finder.castView(view, R.id.textview_item_notifytation_content, "field 'content'");
    view = finder.findRequiredView(source, R.id.textview_item_notifytation_item1, "field 'itme1'");
    target.itme1 = finder.castView(view, R.id.textview_item_notifytation_item1, "field 'itme1'");
    view = finder.findRequiredView(source, R.id.textview_item_notifytation_item2, "field 'itme2'");
    target.itme2 = finder.castView(view, R.id.textview_item_notifytation_item2, "field 'itme2'");
    view = finder.findRequiredView(source, R.id.textview_item_notifytation_item3, "field 'itme3'");
    target.itme3 = finder.castView(view, R.id.textview_item_notifytation_item3, "field 'itme3'");
    view = finder.findRequiredView(source, R.id.textview_item_notifytation_item4, "field 'itme4'");
    target.itme4 = finder.castView(view, R.id.textview_item_notifytation_item4, "field 'itme4'");
    view = finder.findRequiredView(source, R.id.textview_item_clickinfo, "field 'orderdetailClick'");
    target.orderdetailClick = finder.castView(view, R.id.textview_item_clickinfo, "field 'orderdetailClick'");
    // `line` is declared as a plain View, so the found view is assigned without a cast.
    view = finder.findRequiredView(source, R.id.view_item_line, "field 'line'");
    target.line = view;
  }

  /**
   * Nulls each field that `bind` set, in the same set of fields, so the holder can outlive the row
   * views without holding them.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.layout = null;
    target.time = null;
    target.info = null;
    target.content = null;
    target.itme1 = null;
    target.itme2 = null;
    target.itme3 = null;
    target.itme4 = null;
    target.orderdetailClick = null;
    target.line = null;
  }
}

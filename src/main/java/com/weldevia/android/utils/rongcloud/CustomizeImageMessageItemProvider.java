/*
 * Shows CustomizeImageMessage items in a conversation as a full-width, centred card without a
 * portrait, and opens the linked page when a card is tapped. The library first calls newView,
 * which inflates the item layout and stores its views in a ViewHolder tag. It then calls bindView
 * for each message, which reads that tag back, so bindView depends on newView having run on the
 * same view. getContentSummary supplies the title text used as the conversation summary, and
 * onItemClick uses the Activity passed to the constructor to start NewsActivity.
 */
package com.weldevia.android.utils.rongcloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.BaseApplication;
import com.weldevia.android.activity.news.NewsActivity;
import com.weldevia.android.utils.AppUtils;
import com.weldevia.android.utils.ButtonRepeatUtil;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * 自定义图文消息展示
 */

@ProviderTag(messageContent = CustomizeImageMessage.class,centerInHorizontal = true,showPortrait = false)
public class CustomizeImageMessageItemProvider extends IContainerItemProvider.MessageProvider<CustomizeImageMessage> {
    /**
     * Holds the three views looked up once in newView, so bindView can reuse them without
     * searching the layout again.
     */
    class ViewHolder {
        TextView message;
        ImageView image;
        LinearLayout layout;
    }
    /**
     * Serves both as the Intent context and as the target of the transition animation in
     * onItemClick.
     */
    private Activity activity;
    public CustomizeImageMessageItemProvider(Activity activity){
        this.activity = activity;
    }
    @Override
    public void bindView(View v, int position, CustomizeImageMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        ViewGroup.LayoutParams lp = holder.layout.getLayoutParams();
        // Stretches the card to the full screen width, whatever width the inflated layout
        // declares.
        lp.width = AppUtils.getScreenWidth(BaseApplication.getAppContext());
        holder.layout.setLayoutParams(lp);
        holder.message.setText(content.getContent());
        // The listener switches images as loading progresses: default_images while fetching, the
        // downloaded bitmap on success and default_images02 on failure.
        ImageLoader.getInstance().displayImage(content.getImageUri(), holder.image, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                ImageView imageView = (ImageView)view;
                imageView.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                ImageView imageView = (ImageView)view;
                imageView.setImageResource(R.drawable.default_images02);
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                ImageView imageView = (ImageView)view;
                imageView.setImageResource(R.drawable.default_images);
            }
        });
    }

    /**
     * 会话界面中的提示
     */
    @Override
    public Spannable getContentSummary(CustomizeImageMessage data) {
        // A message without a title gives an empty summary rather than null text.
        return new SpannableString(data.getTitle() == null ? "" : data.getTitle());
    }
    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_customize_imagemessage, null);

        ViewHolder holder = new ViewHolder();
        holder.message = (TextView) view.findViewById(R.id.textview_item_imagemessge);
        holder.image = (ImageView) view.findViewById(R.id.imageview_item_imagemessge);
        holder.layout = (LinearLayout) view.findViewById(R.id.linearLayout_item_imagemessge_layout);

        view.setTag(holder);
        return view;
    }

    @Override
    public void onItemClick(View view, int position, CustomizeImageMessage content, UIMessage message) {
        // Only messages flagged redirect open a page, and the click is skipped when
        // ButtonRepeatUtil reports it as a repeat for this view id.
        if (content.isRedirect() && !ButtonRepeatUtil.isRepeatClick(String.valueOf(view.getId()))){
            Intent intent = new Intent(activity, NewsActivity.class);
            // NewsActivity receives the link as url, the message title and an empty cover.
            intent.putExtra("url", content.getToUri());
            intent.putExtra("title", content.getTitle());
            intent.putExtra("cover","");// 这里没有封面
            activity.startActivity(intent);
            // Applies push_left_in as the enter animation and no exit animation.
            activity.overridePendingTransition(R.anim.push_left_in, 0);
        }
    }

    /**
     * Long presses do nothing.
     */
    @Override
    public void onItemLongClick(View view, int position, CustomizeImageMessage content, UIMessage message) {

    }

}

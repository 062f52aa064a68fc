package com.weldevia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sea_monster.resource.Resource;
import com.weldevia.android.R;

import io.rong.imkit.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;

/**
 * 会话Adapter
 */
public class WeldeviaConversationListAdapter extends BaseListAdapter<UIConversation> {

    Context context;
    LayoutInflater inflater;

    public WeldeviaConversationListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);

    }

    /**
     * Searches from the last row back to the first. Returns -1 when nothing matches or the list is
     * empty. For example, 3 rows with no match checks 2, 1, 0 and returns -1.
     */
    public int findConversationPosition(Conversation.ConversationType type, String targetId) {

        int position = getCount();

        // When this type is gathered, targetId is ignored and the last row of that type matches.
        if (RongContext.getInstance().getConversationGatherState(type.getName())) {

            while (position-- > 0) {
                if (getItem(position).getConversationType().equals(type)) {
                    break;
                }
            }

        } else {
            while (position-- > 0) {

                if (getItem(position).getConversationType().equals(type)
                        && getItem(position).getConversationTargetId().equals(targetId)) {
                    break;
                }
            }
        }

        return position;
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        View view = inflater.inflate(R.layout.weldevia_rc_item_conversation, null);
        ViewHolder viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);
        return view;
    }
    
    @Override
    protected void bindView(View v, int position, UIConversation data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // A null item leaves the recycled row's views unchanged.
        if (data != null) {
        	
            IContainerItemProvider.ConversationProvider provider = RongContext.getInstance()
                    .getConversationTemplate(data.getConversationType().getName());

            // The content area is filled and bound by the provider registered for this
            // conversation type.
            View view = holder.contentView.inflate(provider);
            provider.bindView(view, position, data);

            // Both branches set the background, so a recycled row never keeps the pinned colour.
            if (data.isTop()) {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.rc_conversation_top_bg));
            } else {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.rc_text_color_primary_inverse));
            }
            ConversationProviderTag providerTag = RongContext.getInstance().getConversationProviderTag(data.getConversationType().getName());

            // 头像位置：1 左侧，2 右侧，3 不显示
            if (providerTag.portraitPosition() == 1) {
                holder.leftImageLayout.setVisibility(View.VISIBLE);
                if (data.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                    holder.leftImageView.setDefaultDrawable(view.getContext().getResources().getDrawable(R.drawable.rc_default_group_portrait));
                } else if (data.getConversationType().equals(Conversation.ConversationType.DISCUSSION)) {
                    holder.leftImageView.setDefaultDrawable(view.getContext().getResources().getDrawable(R.drawable.rc_default_discussion_portrait));
                } else {
                    holder.leftImageView.setDefaultDrawable(view.getContext().getResources().getDrawable(R.drawable.rc_default_portrait));
                }

                // A null icon URL clears the image, so a recycled row does not show the previous
                // portrait.
                if (data.getIconUrl() != null)
                    holder.leftImageView.setResource(new Resource(data.getIconUrl()));
                else
                    holder.leftImageView.setResource((Resource) null);
                
                RLog.d(this, "bindView", "getUnReadMessageCount=" + data.getUnReadMessageCount());
                if (data.getUnReadMessageCount() > 0) {
                    holder.unReadMsgCount.setVisibility(View.VISIBLE);
                    // Counts above 99 show the fixed rc_message_unread_count string. For example,
                    // 100 shows that string and 99 shows "99".
                    if (data.getUnReadMessageCount() > 99) {
                        holder.unReadMsgCount.setText(context.getResources().getString(R.string.rc_message_unread_count));
                    } else {
                        holder.unReadMsgCount.setText(Integer.toString(data.getUnReadMessageCount()));
                    }
                } else {
                    // INVISIBLE keeps the badge's space in the layout.
                    holder.unReadMsgCount.setVisibility(View.INVISIBLE);
                }

                holder.rightImageLayout.setVisibility(View.GONE);

            } else if (providerTag.portraitPosition() == 2) {

                holder.rightImageLayout.setVisibility(View.VISIBLE);

                if (data.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                    holder.rightImageView.setDefaultDrawable(view.getContext().getResources().getDrawable(R.drawable.rc_default_group_portrait));
                } else if (data.getConversationType().equals(Conversation.ConversationType.DISCUSSION)) {
                    holder.rightImageView.setDefaultDrawable(view.getContext().getResources().getDrawable(R.drawable.rc_default_discussion_portrait));
                } else {
                    holder.rightImageView.setDefaultDrawable(view.getContext().getResources().getDrawable(R.drawable.rc_default_portrait));
                }

                if (data.getIconUrl() != null)
                    holder.rightImageView.setResource(new Resource(data.getIconUrl()));
                else
                    holder.rightImageView.setResource((Resource) null);

                // There is no branch for a zero count here, so the right badge keeps whatever
                // visibility it had.
                if (data.getUnReadMessageCount() > 0) {
                    holder.unReadMsgCountRight.setVisibility(View.VISIBLE);
                    if (data.getUnReadMessageCount() > 99) {
                        holder.unReadMsgCountRight.setText(context.getResources().getString(R.string.rc_message_unread_count));
                    } else {
                        holder.unReadMsgCountRight.setText(Integer.toString(data.getUnReadMessageCount()));
                    }
                }

                holder.leftImageLayout.setVisibility(View.GONE);
               
            } else if (providerTag.portraitPosition() == 3) {
                holder.rightImageLayout.setVisibility(View.GONE);
                holder.leftImageLayout.setVisibility(View.GONE);
            } else {
                // Any position other than 1, 2 or 3 aborts binding of this row with an exception.
                throw new IllegalArgumentException("the portrait position is wrong!");
            }
            
            RLog.d(this, "leftImageLayout", "position:" + position + " Visibility:" + holder.leftImageLayout.getVisibility());
        }
    }
 
    @Override
    public long getItemId(int i) {
        UIConversation uiConversation = getItem(i);

        if (uiConversation == null) {
            return 0;
        } else {
            return uiConversation.hashCode();
        }
    }

    class ViewHolder {

        @Bind(R.id.rc_item_conversation)
        View layout;

        @Bind(R.id.rc_item1)
        View leftImageLayout;

        @Bind(R.id.rc_left)
        AsyncImageView leftImageView;

        @Bind(R.id.rc_unread_message)
        TextView unReadMsgCount;

        @Bind(R.id.rc_item2)
        View rightImageLayout;

        @Bind(R.id.rc_right)
        AsyncImageView rightImageView;

        @Bind(R.id.rc_unread_message_right)
        TextView unReadMsgCountRight;

        @Bind(R.id.rc_content)
        ProviderContainerView contentView;
        
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
    
}

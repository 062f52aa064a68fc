package com.weldevia.android.fragment.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weldevia.android.R;
import com.weldevia.android.activity.chat.SearchActivity;
import com.weldevia.android.utils.DensityUtils;
import com.weldevia.android.utils.bus.BusProvider;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.view.MenuPopupWindow;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Hosts the conversation list in a frame of this layout and a top-right popup menu. onSend passes
 * every message on unchanged and onSent returns false.
 */
public class ChatListFragment extends Fragment implements RongIM.OnSendMessageListener {

    /**
     * Also the anchor for the popup; onClickMenu inflates a detached copy if this is still null.
     */
    private View rootView;
    /**
     * Created on the first menu click and reused, so its showing state decides whether a click
     * opens or closes it.
     */
    private MenuPopupWindow menuPopupWindow;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent means layout params on the layout's root element are not applied here.
        rootView = inflater.inflate(R.layout.chatlist_fragment, null);
        ButterKnife.bind(this, rootView);
        BusProvider.getBus().register(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getBus().unregister(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WeldeviaConversationListFragment fragment = new WeldeviaConversationListFragment();
        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//设置群组会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//设置讨论组会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//设置系统会话非聚合显示
                .build();

        fragment.setUri(uri);
        // The activity's fragment manager is used, so the added list fragment belongs to the
        // activity rather than to this fragment.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
//        FragmentTransaction 用于调度事务，如 adding, removing, or replacing 操作
        fragmentTransaction.add(R.id.framelayout_rongconversationlist, fragment);
        // This commit goes ahead even after the activity has saved its state; in that case the
        // addition may be missing after a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @OnClick(R.id.relativelayout_chatlist_menu)
    void onClickMenu(View view) {
        FragmentActivity activity = getActivity();
        if (menuPopupWindow == null) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.popupwindow_chatlist_menu, null);
            // Width wraps the content; the height is a fixed 138 dp converted to pixels.
            menuPopupWindow = new MenuPopupWindow(getActivity(), contentView,
                    RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(activity, 138.0F));
        }
        if (menuPopupWindow.isShowing()) {
            menuPopupWindow.dismiss();
        } else {
            // Fallback when the menu is clicked before onCreateView has set rootView.
            if (rootView == null) {
                rootView = LayoutInflater.from(getActivity()).inflate(R.layout.chatlist_fragment, null);
            }
            // With TOP|RIGHT gravity, x is the 4 dp gap from the right edge. y adds the status bar
            // value, 48 dp and 4 dp, for example 50 + 96 + 8 = 154 px when each dp converts to 2
            // px.
            menuPopupWindow.showAtLocation(rootView, Gravity.TOP | Gravity.RIGHT,
                    DensityUtils.dpToPx(getActivity(), 4.0F),
                    CommonsUtil.getStatusbarTop(getActivity()) + DensityUtils.dpToPx(getActivity(), 48.0F) +
                            DensityUtils.dpToPx(getActivity(), 4.0F));
        }
    }

    @OnClick(R.id.relativelayout_chatlist_search)
    void onClickSearch(View view) {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        startActivity(intent);
    }

    @Override
    public Message onSend(Message message) {
        return message;
    }

    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode errorCode) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so returning to this fragment marks menu 1 as current again.
        PreferenceManager.setCurrentMenu(1);
    }
}

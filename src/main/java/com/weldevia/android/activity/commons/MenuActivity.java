/*
 * Hosts the four-tab home screen and connects it to the RongIM chat SDK, an Otto event bus and
 * several broadcast receivers. onCreate binds views, registers on the bus, loads home data for a
 * logged-in user, registers receivers, installs the chat listeners and places one fragment in each
 * child of the home content layout. showFragment then toggles which child is visible and which tab
 * is highlighted, tracking currentMenuId and lastMenuId. Login, logout and locale broadcasts, bus
 * events and onNewIntent reset or rebuild that state, and userhomeInfo copies the server's home
 * data into PreferenceManager and announces it with a local broadcast. Incoming chat messages
 * carry encrypted user data that is stored locally and in the SDK user cache, and onReceived picks
 * from a stored notification-setting string whether the app or the SDK shows the notification.
 */
package com.weldevia.android.activity.commons;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestHandle;
import com.weldevia.android.Manifest;
import com.weldevia.android.R;
import com.weldevia.android.activity.chat.ChatActivity;
import com.weldevia.android.activity.chat.WeldeviaSubConversationListActivtiy;
import com.weldevia.android.activity.passport.LoginActivity;
import com.weldevia.android.bean.WeldeviaUserinfo;
import com.weldevia.android.bean.UserInfoBean;
import com.weldevia.android.datebase.DBUtils;
import com.weldevia.android.fragment.CreditFragment;
import com.weldevia.android.fragment.Loan.LoanFragment;
import com.weldevia.android.fragment.NewUserFragment;
import com.weldevia.android.fragment.chat.ChatListFragment;
import com.weldevia.android.receiver.NotificationHitReceiver;
import com.weldevia.android.utils.ApiClient;
import com.weldevia.android.utils.ApiClient2;
import com.weldevia.android.utils.ButtonRepeatUtil;
import com.weldevia.android.utils.ChatHelper;
import com.weldevia.android.utils.DensityUtils;
import com.weldevia.android.utils.JsonResponseHandler;
import com.weldevia.android.utils.JsonUtils;
import com.weldevia.android.utils.Logger;
import com.weldevia.android.utils.ThrottledClickListener;
import com.weldevia.android.utils.ToastUtils;
import com.weldevia.android.utils.bus.BusProvider;
import com.weldevia.android.utils.bus.CountEvent;
import com.weldevia.android.utils.bus.PongEvent;
import com.weldevia.android.utils.bus.ResetEvent;
import com.weldevia.android.utils.bus.TextEvent;
import com.weldevia.android.utils.callback.ResultCallback;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.utils.rongcloud.CustomizeImageMessage;
import com.weldevia.android.utils.rongcloud.CustomizeImageMessageItemProvider;
import com.weldevia.android.utils.rongcloud.CustomizeOrderMessage;
import com.weldevia.android.utils.rongcloud.CustomizeOrderMessageItemProvider;
import com.weldevia.android.utils.rongcloud.WeldeviaTextMessageItemProvider;
import com.weldevia.android.view.GuidePopupWindow;
import com.weldevia.crypto.CryptoUtil;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is itself the listener for every RongIM callback it implements; initRongCloud
 * installs it, so none of those methods fire until that has run in the matching process.
 */
public class MenuActivity extends BaseFragmentActivity implements RongIM.ConversationBehaviorListener, RongIM.ConversationListBehaviorListener, RongIM.OnReceiveUnreadCountChangedListener, RongIM.OnSendMessageListener, RongIM.UserInfoProvider, RongIMClient.OnReceiveMessageListener {

    @Bind(R.id.user_text)
    TextView usertext;
    @Bind(R.id.textview_newmsg)
    TextView textview_newmsg;
    @Bind(R.id.credit_text)
    TextView credittext;
    @Bind(R.id.loan_text)
    TextView loantext;
    @Bind(R.id.notification_text)
    TextView notifytext;
    @Bind(R.id.user_button)
    Button userButton;
    @Bind(R.id.credit_button)
    Button creditButton;
    @Bind(R.id.notification_button)
    Button notificationButton;
    @Bind(R.id.loan_button)
    Button loanButton;
    @Bind(R.id.notification_image)
    ImageView notificationImage;
    @Bind(R.id.neworder_image)
    ImageView neworderImage;
    @Bind(R.id.relativelayout_homecontent)
    RelativeLayout relativelayoutHomecontent;

    /**
     * Built lazily on the first showPopView call and reused afterwards, so its size and text are
     * fixed at creation.
     */
    private GuidePopupWindow popupWindow;
    /**
     * Index i holds the fragment for menu i + 1 and lives in child i of relativelayoutHomecontent;
     * onLogout removes exactly these instances.
     */
    private Fragment[] fragments;
    // 重复登录广播
    private LogoutReceiver logoutReceiver;
    // 登录状态广播
    private LoginReceiver loginReceiver;
    // 通知栏消息广播接收器
    private NotificationHitReceiver notificationHitReceiver;
    // 网络状态变更存储记录码
    private int wifi_code;
    // 获取首页接口请求
    private RequestHandle requestHandle;
    // 是否已重复登录
    private boolean loginout = false;
    // WiFi 是否已开启
    private boolean wifi_status = false;
    // 用户ID
    private int userId;
    // 当前Fragment 位置
    private int currentMenuId;
    // 上一次Fragment 位置
    private int lastMenuId;
    // 显示顶级菜单首页
    private static final int MENU_1 = 1;
    // 显示顶级菜单
    private static final int MENU_2 = 2;
    // 显示顶级菜单
    private static final int MENU_3 = 3;
    // 显示顶级菜单
    private static final int MENU_4 = 4;
    // 返回键退出onBackPressedListener
    private ThrottledClickListener<Void> exit;
    // 登录后显示信用菜单广播
    private LoginMenuCreditReceiver loginMenuCreditReceiver;
    // 语言切换广播
    private LocalChangeReceiver localChangeReceiver;
    /**
     * Created with the activity on its thread and used only for the delayed loan-refresh broadcast
     * in toLoan; onDestroy sets it to null.
     */
    private Handler handler = new Handler();
    // 刷新消息首页
    private boolean updateNotification = false;

    // 是否在点击借款菜单时刷新借款列表
    private boolean refreshLoanlist = true;

    /**
     * 注册所有广播
     */
    private void initBrodcast() {
        // Called once from initMenuActivity; every receiver registered here is unregistered in
        // onDestroy.
        IntentFilter itFilter = new IntentFilter();
        // 定义重复登录广播action
        itFilter.addAction("Intent.BROADCAST_LOGOUT");
        logoutReceiver = new LogoutReceiver();
        // Passing a permission means only senders holding it can deliver the logout broadcast;
        // this receiver is registered without a null check, unlike the ones below.
        registerReceiver(logoutReceiver, itFilter, Manifest.permission.JPUSH_MESSAGE, null);

        // 定义通知栏消息接收监听广播action
        if (notificationHitReceiver == null) {
            // The null checks keep a receiver from being registered twice if this method runs
            // again.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("Intent.ACTION_SHOW_NOTIFICATION_MESSAGE");
            intentFilter.addAction("Intent.ACTION_HIDE_NOTIFICATION_MESSAGE");
            // The receiver is handed the red-dot view, so ButterKnife must already have bound
            // notificationImage when this runs.
            notificationHitReceiver = new NotificationHitReceiver(notificationImage);
            registerReceiver(notificationHitReceiver, intentFilter);
        }

        // 定义登录状态广播action
        if (loginReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("Intent.BROADCAST_LOGIN_STATUS");
            loginReceiver = new LoginReceiver();
            registerReceiver(loginReceiver, intentFilter);
        }

        // 定义切换语言广播
        if (localChangeReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
            localChangeReceiver = new LocalChangeReceiver();
            registerReceiver(localChangeReceiver, intentFilter);
        }
    }

    /**
     * Also called from onNewIntent after login or registration; replace() swaps in fresh fragment
     * instances and a new array, so older instances are no longer tracked.
     */
    private void initFragment() {
        // 将Fragment 放进数组
        fragments = new Fragment[]{new ChatListFragment(), new CreditFragment(), new LoanFragment(), new NewUserFragment()};

        // The layout must have at least four children; fragment i is placed in child i, tagged
        // with its simple class name.
        for (int i = 0; i < fragments.length; i++) {
            toFragment(fragments[i], relativelayoutHomecontent.getChildAt(i).getId());
        }
        // Setting the current menu to MENU_4 first makes showMenuStatus(MENU_1) see a change and
        // highlight the first tab, and lets showFragment hide child 3 while showing child 0.
        currentMenuId = MENU_4;
        showFragment(MENU_1);
    }

    /**
     * 初始化
     */
    private void initMenuActivity() {
        // Binding must come first because initBrodcast uses notificationImage and initFragment
        // uses relativelayoutHomecontent.
        ButterKnife.bind(this);
        // Registers the @Subscribe methods below (TextEvent, CountEvent, PongEvent, ResetEvent);
        // onDestroy unregisters.
        BusProvider.getBus().register(this);
        login(false);
        initBrodcast();
        initRongCloud();
        initFragment();
        exit = new ThrottledClickListener<Void>(2, 2000L) {

            @Override
            public void noToDo() {
                ToastUtils.showToast(R.string.back_home);
            }

            @Override
            protected void toDo(Void... params) {
                finish();
            }
        };
    }

    /**
     * 融云相关监听初始化
     */
    private void initRongCloud() {
        // The setup runs only when RongIM has an instance and the current process name equals the
        // package name; in any other process of the app nothing is registered.
        if (RongIM.getInstance() != null && "com.weldevia.android".equals(CommonsUtil.getCurProcessName(getApplicationContext()))) {
            RongIM.getInstance().setMessageAttachedUserInfo(true);
            /**
             * 会话界面操作的监听器。
             */
            RongIM.getInstance().setConversationBehaviorListener(this);//设置会话界面操作的监听器。

            /**
             * 发送消息的监听器
             */
            RongIM.getInstance().setSendMessageListener(this); // 设置发送消息的监听器。

            /**
             * 设置会话列表界面操作的监听器
             */
            RongIM.getInstance().setConversationListBehaviorListener(this);//设置会话列表界面操作的监听器。

            /**
             * 设置接收消息的监听器。
             */
            RongIM.setOnReceiveMessageListener(this);//设置接收消息的监听器。

            /**
             * 用户信息提供者，调用启动会话列表/聊天界面时传入开发者 App 的用户 ID，SDK 内部自动会通过这个 ID 调用
             * 本方法获取用户信息（name, 头像 url等）。
             */
            RongIM.setUserInfoProvider(this, true);//设置用户信息提供者。

            // Unread-count callbacks (onMessageIncreased) are requested for private conversations
            // only.
            RongIM.getInstance().setOnReceiveUnreadCountChangedListener(this, Conversation.ConversationType.PRIVATE);
            //注册自定义的IMKit消息类型
            RongIM.registerMessageType(CustomizeImageMessage.class);
            RongIM.registerMessageType(CustomizeOrderMessage.class);
            //注册消息模板用于显示
            RongIM.registerMessageTemplate(new CustomizeImageMessageItemProvider(this));
            RongIM.registerMessageTemplate(new CustomizeOrderMessageItemProvider(this));
            RongIM.registerMessageTemplate(new WeldeviaTextMessageItemProvider());
        }
    }

    private Intent[] makeIntentStack(Context context) {
        Intent[] intents = new Intent[2];
        intents[0] = Intent.makeRestartActivityTask(new ComponentName(context, MenuActivity.class));
        intents[1] = new Intent(context, ChatActivity.class);
        return intents;
    }

    /**
     * 更新用户信息
     *
     * @param userInfoBean
     * @param targetId
     */
    final void refreshUserInfo(UserInfoBean userInfoBean, String targetId) {
        // Picks which side of the conversation the bean describes: if the logged-in user id (e.g.
        // 42) equals toUserId "42", the bean's own name and cover are stored for targetId,
        // otherwise toUserName and toUserCover are; either way the record goes to the database and
        // then into the SDK cache.
        if (String.valueOf(PreferenceManager.getUserID()).equals(userInfoBean.getToUserId())) {
            WeldeviaUserinfo userinfo = new WeldeviaUserinfo(targetId, userInfoBean.getName(), Uri.parse(userInfoBean.getCover()));
            DBUtils.insertUserinfo(userinfo);
            UserInfo info = new UserInfo(userinfo.getDialogueId(), userinfo.getName(), userinfo.getPortraitUri());
            RongIM.getInstance().refreshUserInfoCache(info);
        } else {
            WeldeviaUserinfo userinfo = new WeldeviaUserinfo(targetId, userInfoBean.getToUserName(), Uri.parse(userInfoBean.getToUserCover()));
            DBUtils.insertUserinfo(userinfo);
            UserInfo info = new UserInfo(userinfo.getDialogueId(), userinfo.getName(), userinfo.getPortraitUri());
            RongIM.getInstance().refreshUserInfoCache(info);
        }
    }

    /**
     * Toggles the chat guide popup: a second call while it is showing dismisses it.
     */
    private void showPopView() {
        if (popupWindow == null) {
            // The popup is 160 by 56 dp, converted to pixels for the current screen density.
            View gview = LayoutInflater.from(this).inflate(R.layout.guidepopupwindow_view, null);
            int width = DensityUtils.dpToPx(this, 160.0F);
            int height = DensityUtils.dpToPx(this, 56.0F);
            popupWindow = new GuidePopupWindow(this, gview, width, height, getResources().getString(R.string.clickToChat));
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            if (relativelayoutHomecontent != null) {
                // The guide is shown only while the chat tab (menu 1) is current, and the
                // preference is set at that moment so onWindowFocusChanged stops calling this
                // method.
                if (currentMenuId == MENU_1) {
                    PreferenceManager.setShowChatGuide(true);
                    // Anchored to the top-right corner, 4 dp in from the right edge and 48 dp
                    // below the status bar top.
                    popupWindow.showAtLocation(relativelayoutHomecontent, Gravity.TOP | Gravity.RIGHT, DensityUtils.dpToPx(this, 4.0F), CommonsUtil.getStatusbarTop(this) + DensityUtils.dpToPx(this, 48.0F));
                }
            }
        }
    }

    /**
     * 获取用户信息并更新缓存
     *
     * @param event
     */
    @Subscribe
    public void getWeldeviaUserInfo(final TextEvent event) {
        // The event text is used as the user id for the request and again as the target id under
        // which refreshUserInfo stores the result.
        ApiClient.getInstance().getUserInfo(event.getText(), new ResultCallback() {
            @Override
            public void OnFinish() {
                super.OnFinish();
            }

            @Override
            public void OnSuccess(Object result) {
                super.OnSuccess(result);
                // The callback result is cast straight to UserInfoBean, so getUserInfo must
                // deliver that type on success.
                UserInfoBean userInfoBean = (UserInfoBean) result;
                Logger.get().error("getuserinfo请求==" + event.getText());

                refreshUserInfo(userInfoBean, event.getText());
            }
        });
    }

    /**
     * 切换到指定菜单
     *
     * @param countEvent
     */
    @Subscribe
    public void showMenu(final CountEvent countEvent) {
        // The event count is taken as a menu number 1 to 4, the same numbering as MENU_1 to
        // MENU_4.
        showFragment(countEvent.getCount());
    }

    /**
     * 隐藏消息通知红点
     */
    public void cleanNewNotification() {
        // Hides the notification red dot that NotificationHitReceiver also toggles;
        // hasNewNotification reads the same view.
        notificationImage.setVisibility(View.GONE);
    }

    /**
     * Any PongEvent posted on the bus closes this activity.
     */
    @Subscribe
    public void closeActivity(final PongEvent pong) {
        finish();
    }

    /**
     * 登入完成后执行操作
     *
     * @param userLogin 是否是用户登入完成后返回调用
     */
    public void login(boolean userLogin) {
        // Does nothing when no user is stored (id 0 or below); otherwise it loads home data and
        // drops the one-shot receiver registered by showLogin, since the user is already logged
        // in.
        userId = PreferenceManager.getUser();
        if (userId > 0) {
            userhomeInfo();
            // 注册用户在页面内登入后广播接收作废掉
            if (loginMenuCreditReceiver != null) {
                // unregisterReceiver throws if the receiver is no longer registered, so the call
                // is wrapped and the failure ignored.
                try {
                    unregisterReceiver(loginMenuCreditReceiver);
                } catch (Exception e) {
                }
            }
            loginMenuCreditReceiver = null;
        }
    }

    /**
     * Fragment加入到布局文件中
     */
    private void toFragment(Fragment fragment, int id) {
        // commitAllowingStateLoss lets the transaction run even after the activity state has been
        // saved, at the cost of it not being restored with that state.
        getSupportFragmentManager().beginTransaction().replace(id, fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    /**
     * Each tab click is ignored when that tab is already current, so showFragment and its side
     * effects run only on a real switch.
     */
    @OnClick(R.id.menu_layout_1)
    void toFriLend() {
        if (currentMenuId != MENU_1) {
            showFragment(MENU_1);
        }
    }

    @OnClick(R.id.menu_layout_2)
    void toContact() {
        if (currentMenuId != MENU_2) {
            showFragment(MENU_2);
        }
    }

    @OnClick(R.id.menu_layout_3)
    void toLoan() {
        // With the new-order red dot visible, the loan list is told to refresh 1.5 s after
        // switching, without the LOANREFRESHFROMMENU extra; otherwise a refresh carrying that
        // extra is sent only if refreshLoanlist is set.
        if (currentMenuId != MENU_3) {
            showFragment(MENU_3);
            if (neworderImage.getVisibility() == View.VISIBLE) {
                // The local broadcast reaches only receivers in this process registered with
                // LocalBroadcastManager.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setAction("Intent.BROADCAST_LOAN_REFRESH");
                        LocalBroadcastManager.getInstance(MenuActivity.this).sendBroadcast(intent);
                    }
                }, 1500L);
            } else {//如果点击时再刷新借款首页数据
                // refreshLoanlist is cleared after one send and set again by onNewIntent and
                // onLogout, so repeated tab switches send at most one of these refreshes in
                // between.
                if (refreshLoanlist) {
                    Intent intent = new Intent();
                    intent.setAction("Intent.BROADCAST_LOAN_REFRESH");
                    intent.putExtra("LOANREFRESHFROMMENU", true);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    refreshLoanlist = false;
                }
            }
        }
    }

    @OnClick(R.id.menu_layout_4)
    void toUser() {
        // Switching to the fourth tab reloads home data every time so the values it reads from
        // PreferenceManager are refreshed.
        if (currentMenuId != MENU_4) {
            showFragment(MENU_4);
            userhomeInfo();
        }
    }

    /**
     * 切换菜单显示
     *
     * @param id
     */
    public void showFragment(int id) {
        // The preference is written and the tab highlight updated before currentMenuId changes,
        // because showMenuStatus compares against the old value.
        PreferenceManager.setCurrentMenu(id);// 更新当前显示菜单
        showMenuStatus(id);
        // currentMenuId starts at 0, and the clamp keeps getChildAt(lastMenuId - 1) from using
        // index -1.
        if (currentMenuId < 1) {
            currentMenuId = 1;
        }

        lastMenuId = currentMenuId;
        currentMenuId = id;
        // Example: going from menu 1 to 3 sets lastMenuId 1 and currentMenuId 3, shows child 2 and
        // hides child 0; the same id twice leaves its child visible and hides nothing.
        relativelayoutHomecontent.getChildAt(currentMenuId - 1).setVisibility(View.VISIBLE);
        if (lastMenuId != currentMenuId) {
            relativelayoutHomecontent.getChildAt(lastMenuId - 1).setVisibility(View.GONE);
        }

    }

    /**
     * 显示当前菜单高亮状态
     *
     * @param menuid
     */
    public void showMenuStatus(int menuid) {
        // Only acts when the menu changes; ids outside 1 to 4 match no case and leave the
        // highlight as it was. Each case selects one button and its label and clears the other
        // three pairs.
        if (currentMenuId != menuid) {
            switch (menuid) {
                case MENU_1:
                    userButton.setSelected(true);
                    creditButton.setSelected(false);
                    notificationButton.setSelected(false);
                    loanButton.setSelected(false);
                    usertext.setSelected(true);
                    credittext.setSelected(false);
                    loantext.setSelected(false);
                    notifytext.setSelected(false);
                    break;
                case MENU_2:
                    userButton.setSelected(false);
                    creditButton.setSelected(true);
                    notificationButton.setSelected(false);
                    loanButton.setSelected(false);
                    usertext.setSelected(false);
                    credittext.setSelected(true);
                    loantext.setSelected(false);
                    notifytext.setSelected(false);
                    break;
                case MENU_3:
                    userButton.setSelected(false);
                    creditButton.setSelected(false);
                    notificationButton.setSelected(false);
                    loanButton.setSelected(true);
                    usertext.setSelected(false);
                    credittext.setSelected(false);
                    loantext.setSelected(true);
                    notifytext.setSelected(false);
                    break;
                case MENU_4:
                    userButton.setSelected(false);
                    creditButton.setSelected(false);
                    notificationButton.setSelected(true);
                    loanButton.setSelected(false);
                    usertext.setSelected(false);
                    credittext.setSelected(false);
                    loantext.setSelected(false);
                    notifytext.setSelected(true);
                    break;
            }
        }
    }

    /**
     * 显示登入注册
     */
    public void showLogin() {
        // Only for a logged-out user: opens the login screen sliding in from the bottom and
        // registers a receiver so that a later credit-show broadcast switches to menu 2.
        userId = PreferenceManager.getUser();
        if (userId <= 0) {
            startActivity(new Intent(MenuActivity.this, LoginActivity.class));
            overridePendingTransition(R.anim.slide_in_bottom, 0);
            IntentFilter itFilter = new IntentFilter();
            itFilter.addAction("Intent.BROADCAST_MENU_CREDIT_SHOW");
            // The field keeps this receiver so login() or the receiver itself can unregister it.
            loginMenuCreditReceiver = new LoginMenuCreditReceiver();
            registerReceiver(loginMenuCreditReceiver, itFilter);
        }
    }

    public void logout() {
        // -1 marks no logged-in user, which login() and showLogin() test as an id of 0 or below.
        PreferenceManager.setUserID(-1);
        textview_newmsg.setVisibility(View.GONE);
        startActivity(new Intent(MenuActivity.this, LoginActivity.class));
    }

    @Override
    public void onBackPressed() {
        // Every back press goes through the throttled listener instead of the default behaviour.
        exit.nClick();
    }

    /**
     * Handles the forced-logout broadcast registered in initBrodcast: it records the logout, may
     * show a toast, then clears the user and opens the login screen.
     */
    class LogoutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("Intent.BROADCAST_LOGOUT")) {
                loginout = true;

                //抢登告知用户
                String type = intent.getStringExtra("LOGOUT_TYPE");
                // The single-sign-on toast appears only when LOGOUT_TYPE is exactly this string;
                // other types log out silently.
                if ("sigle_sign_on_logout".equals(type)) {
                    Toast.makeText(context, context.getResources().getString(R.string.logout_singlesignoninfo), Toast.LENGTH_SHORT).show();
                }

                logout();
            }
        }
    }

    /**
     * Forwards the login-status broadcast to login(true), which reloads home data when a user is
     * now stored.
     */
    class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("Intent.BROADCAST_LOGIN_STATUS")) {
                login(true);
            }
        }
    }

    /**
     * One-shot receiver: after the first matching broadcast it shows menu 2 and unregisters
     * itself.
     */
    class LoginMenuCreditReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("Intent.BROADCAST_MENU_CREDIT_SHOW")) {
                showFragment(MENU_2);
                // The field is cleared after unregistering so login() and onDestroy do not try
                // again.
                if (loginMenuCreditReceiver != null) {
                    try {
                        unregisterReceiver(loginMenuCreditReceiver);
                    } catch (Exception e) {
                    }
                }
                loginMenuCreditReceiver = null;
            }
        }
    }

    class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                int wifi_state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED);
                if (wifi_code != wifi_state) {
                    wifi_code = wifi_state;
                    if (wifi_code == WifiManager.WIFI_STATE_ENABLED) {
                        wifi_status = true;
                        return;
                    }
                }
                wifi_status = false;
            }
        }
    }

    class MobileStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi_info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (!wifi_info.isAvailable() && mobileInfo.isAvailable()) {
                if (CommonsUtil.hasNetWork(MenuActivity.this)) {
                }
            }
        }
    }

    /**
     * Skips the request entirely when there is no network; the handle is kept so onDestroy can
     * cancel it.
     */
    public void userhomeInfo() {
        // With no connection nothing is updated and no USERHOME_FINISH broadcast is sent.
        if (!CommonsUtil.hasNetWork(this)) {
            return;
        }

        int userId = PreferenceManager.getUserID();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", String.valueOf(userId));
        requestHandle = ApiClient2.sendRequest("https://api.lending.example/v3/userHome", map, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                try {
                    // A reply counts as valid only when status is "success"; otherwise the code
                    // field becomes the exception message and the catch below reports it.
                    if (json == null || json.getString("status") == null || !json.getString("status").equals("success")) {
                        throw new Exception(String.valueOf(json.getInt("code")));
                    }
                    // Values are stored one by one, so if a key is missing partway, the fields
                    // before it stay stored and the catch passes the error to onFailure with
                    // status 500.
                    PreferenceManager.setUpdateTime("UPDATE_TIME_HOME");
                    // The phone number arrives encrypted and is decrypted before it is stored.
                    PreferenceManager.setUserPhone(CryptoUtil.decrypt(json.getString("phone")));
                    PreferenceManager.setQuota(json.getInt("quota"));
                    PreferenceManager.setUserBalance(json.getInt("balance"));
                    PreferenceManager.setUserCreditTotalSum(json.getInt("totalSum"));
                    PreferenceManager.setTotalLimit(json.getInt("totalAccount"));
                    PreferenceManager.setUserIDCardStatus(json.getInt("idFlag"));
                    PreferenceManager.setUserYeePayRegisterStatus(json.getInt("yeepayStatus"));
                    PreferenceManager.setWeldeviaCode(json.getString("weldeviaCode"));
                    PreferenceManager.setWeldeviaCodeFlag(json.getInt("weldeviaCodeFlag"));
                    PreferenceManager.setUserNotificationSetting(json.getString("settings"));
                    PreferenceManager.setBanlanceMoney(String.valueOf(json.getDouble("surplus")));
                    PreferenceManager.setUserContactSum(json.getInt("contactsSum"));
                    PreferenceManager.setUserCover(json.getString("cover"));
                    PreferenceManager.setCreditCategory(json.getString("accountList"));
                    PreferenceManager.setAntiDisturb(json.getInt("antiDisturb"));
                    // The SDK's current user gets the user id, an empty name and the cover just
                    // stored.
                    io.rong.imlib.model.UserInfo info = new io.rong.imlib.model.UserInfo(String.valueOf(PreferenceManager.getUserID()), "", Uri.parse(PreferenceManager.getUserCover()));
                    RongIM.getInstance().setCurrentUserInfo(info);
                    // Sent only after every preference is written, so local receivers read fresh
                    // values.
                    Intent intent = new Intent("Intent.USERHOME_FINISH");
                    LocalBroadcastManager.getInstance(MenuActivity.this).sendBroadcast(intent);
                } catch (Exception e) {
                    onFailure(500, null, e.getMessage(), e);
                }

            }
        });
    }

    /**
     * On a system locale change, the app's launch activity is started with FLAG_ACTIVITY_CLEAR_TOP
     * so screens are rebuilt with the new language.
     */
    class LocalChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                // getLaunchIntentForPackage gives the intent that starts this package's launcher
                // activity.
                Intent restartIntent = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(restartIntent);
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent re-arms the one-time loan-list refresh done in toLoan.
        refreshLoanlist = true;
        // setIntent is needed so the getIntent() calls below read the extras of this intent, not
        // the one that started the activity.
        setIntent(intent);
        // After registration or login, the fragments are rebuilt, home data is reloaded and the
        // unread badge is reset from the SDK's total unread count; if both extras are true, this
        // runs twice.
        if (getIntent().getBooleanExtra("isRegister", false)) {
            initFragment();
            login(true);
            onMessageIncreased(RongIM.getInstance().getRongIMClient().getTotalUnreadCount());
        }

        if (getIntent().getBooleanExtra("fromLogin", false)) {
            initFragment();
            login(true);
            onMessageIncreased(RongIM.getInstance().getRongIMClient().getTotalUnreadCount());

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * The layout must be set before initMenuActivity binds views from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        initMenuActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels an unfinished home-data request so its callback does not run against this
        // destroyed activity.
        if (requestHandle != null) {
            requestHandle.cancel(true);
        }
        requestHandle = null;
        userButton = null;
        creditButton = null;
        notificationButton = null;
        loanButton = null;

        // Each receiver is unregistered inside its own try so one failure does not stop the
        // others.
        if (loginMenuCreditReceiver != null) {
            try {
                unregisterReceiver(loginMenuCreditReceiver);
            } catch (Exception e) {
            }
        }
        loginMenuCreditReceiver = null;

        if (notificationHitReceiver != null) {
            try {
                unregisterReceiver(notificationHitReceiver);
            } catch (Exception e) {
            }
        }
        notificationHitReceiver = null;

        if (logoutReceiver != null) {
            try {
                unregisterReceiver(logoutReceiver);
            } catch (Exception e) {
            }
        }
        logoutReceiver = null;

        if (loginReceiver != null) {
            try {
                unregisterReceiver(loginReceiver);
            } catch (Exception e) {
            }
        }
        loginReceiver = null;

        if (localChangeReceiver != null) {
            try {
                unregisterReceiver(localChangeReceiver);
            } catch (Exception e) {
            }
        }

        localChangeReceiver = null;

        handler = null;

        exit = null;
        credittext = null;
        usertext = null;
        loantext = null;
        neworderImage = null;
        notificationImage = null;
        notifytext = null;

        relativelayoutHomecontent = null;
        // Unregistering from the bus ends delivery of TextEvent, CountEvent, PongEvent and
        // ResetEvent to this instance.
        BusProvider.getBus().unregister(this);
    }

    /**
     * True while the notification red dot is visible.
     */
    public boolean hasNewNotification() {
        return notificationImage.getVisibility() == View.VISIBLE;
    }

    /**
     * Takes a View visibility constant; toLoan checks the same view's visibility to choose a
     * delayed refresh.
     */
    public void setNewNewOrderRedPoint(int visibility) {
        neworderImage.setVisibility(visibility);
    }

    /**
     * A flag that other code sets and reads; nothing in this class acts on it.
     */
    public boolean isUpdateNotification() {
        return updateNotification;
    }

    public void setUpdateNotification(boolean updateNotification) {
        this.updateNotification = updateNotification;
    }

    /**
     * Re-arms the loan refresh and removes the four fragments in one transaction; the loops over
     * the manager's fragments only log their tags.
     */
    @Subscribe
    public void onLogout(ResetEvent resetEvent) {
        refreshLoanlist = true;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        List<Fragment> list = getSupportFragmentManager().getFragments();
        Logger.get().error("fragments=" + list.size());
        for (int i = 0; i < list.size(); i++) {
            Fragment fragment = list.get(i);
            String tag = fragment.getTag();
            Logger.get().error("fragments=" + i + "   tag= " + tag);
        }
        Logger.get().error("fragments.length=" + fragments.length);
        // Removes the instances held in the array, that is, those from the most recent
        // initFragment.
        for (int i = 0; i < fragments.length; i++) {
            ft.remove(fragments[i]);
        }
        ft.commitAllowingStateLoss();
    }

    // ============融云相关监听事件============

    /**
     * 点击会话列表中的会话时执行此方法
     *
     * @param context      应用上下文。
     * @param view         触发点击的 View。
     * @param conversation 被点击的会话。
     * @return 返回 true，不走 IMKit 默认处理逻辑。
     */
    @Override
    public boolean onConversationClick(Context context, View view, UIConversation conversation) {
        // A repeated click on the same view id, as judged by ButtonRepeatUtil, does nothing but
        // still returns true.
        if (!ButtonRepeatUtil.isRepeatClick(String.valueOf(view.getId()))) {
            Conversation.ConversationType conversationType = conversation.getConversationType();
            // When the SDK groups this conversation type, the sub-conversation list opens instead
            // of a single chat.
            if (RongContext.getInstance().getConversationGatherState(conversationType.getName())) {
                context.startActivity(new Intent(context, WeldeviaSubConversationListActivtiy.class));
            } else {
                // Clearing the unread count before opening keeps the list item from showing a
                // stale count.
                conversation.setUnReadMessageCount(0);
                // Example: target id "root123" is passed as "123" for the first argument, while
                // the full "root123" is passed as the second.
                String targetId = conversation.getConversationTargetId();
                // 以 root 开头的会话 ID 去掉前缀后传入
                ChatHelper.startConversation(context, targetId.startsWith("root") ? targetId.substring(4, targetId.length()) : targetId, conversation.getConversationTargetId(), conversation.getUIConversationTitle(), conversation);
            }
        }
        return true;
    }

    /**
     * 长按会话列表中的会话时执行此方法
     *
     * @param context      应用上下文。
     * @param view         触发点击的 View。
     * @param conversation 被长按的会话。
     * @return 返回 false，走 IMKit 默认处理逻辑。
     */
    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation conversation) {
        return false;
    }

    /**
     * 点击会话界面中 Item 里的头像时会执行此方法
     *
     * @param context          应用上下文。
     * @param conversationType 会话类型。
     * @param userInfo         被点击的用户的信息。
     * @return 如果用户自己处理了点击后的逻辑处理，则返回 true, 否则返回 false, false 走 IMKit 默认处理逻辑。
     */
    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {

        return false;
    }

    /**
     * 长按会话界面中 Item 里的头像时会执行此方法
     *
     * @param context          应用上下文。
     * @param conversationType 会话类型。
     * @param userInfo         被点击的用户的信息。
     * @return 如果用户自己处理了点击后的逻辑处理，则返回 true, 否则返回 false, false 走 IMKit 默认处理逻辑。
     */
    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    /**
     * 点击会话界面中 Item 里的消息时会执行此方法
     *
     * @param context 应用上下文。
     * @param view    触发点击的 View。
     * @param message 被点击的消息的实体信息。
     * @return 如果用户自己处理了点击后的逻辑处理，则返回 true, 否则返回 false, false 走 IMKit 默认处理逻辑。
     */

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        return false;
    }

    /**
     * 点击 url 时执行此方法
     *
     * @param url
     * @return 如果开发者监听了此方法并相应事件，返回 true 。如果之执行默认逻辑，返回 false 。
     */
    @Override
    public boolean onMessageLinkClick(String url) {
        return false;
    }

    /**
     * 长按会话界面中 Item 中的消息时会执行此方法
     *
     * @param context 应用上下文。
     * @param view    触发点击的 View。
     * @param message 被长按的消息的实体信息。
     * @return 如果用户自己处理了点击后的逻辑处理，则返回 true, 否则返回 false, false 走 IMKit 默认处理逻辑。
     */
    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }

    /**
     * 当会话未读数发生变化时执行该回调。
     *
     * @param count 未读消息数。
     */
    @Override
    public void onMessageIncreased(int count) {

        // Example: 0 hides the badge, 5 shows "5", and 100 or more shows "..." to keep the badge
        // short.
        if (count <= 0) {
            textview_newmsg.setVisibility(View.GONE);
        } else if (count > 0 && count < 100) {
            textview_newmsg.setVisibility(View.VISIBLE);
            textview_newmsg.setText(String.valueOf(count));
        } else if (count >= 100) {
            textview_newmsg.setVisibility(View.VISIBLE);
            textview_newmsg.setText("...");
        }
    }

    /**
     * 接收到新消息时执行该回调，可以根据消息类型进行不同的通知方式。
     * <p/>
     * 如果此方法返回 false，将由融云 SDK 接管进行 Notification 的展示，应用无需自己弹出 Notification。
     * 如果此方法返回 true，融云 SDK 接管后将不再做任何处理，应用需要自己弹出 Notification（也即所有通知都需要应用自己完成）。
     *
     * @param message 接收到的消息的实体信息。
     * @param left    当left为0时，表示当前没有消息了，可以使用 toast 或通知提示用户。
     * @return true 表示使用自定义的方式来进行通知，false 为融云默认的通知方式。
     */
    @Override
    public boolean onReceived(final Message message, int left) {
        // For text, image and order messages, the extra is decrypted and parsed as a UserInfoBean
        // and the sender data is cached; an empty extra, empty decryption or failed parse returns
        // false at once, skipping the notification settings below.
        if (message.getContent() instanceof TextMessage) {
            String result = ((TextMessage) message.getContent()).getExtra();
            if (TextUtils.isEmpty(result)) {
                return false;
            }
            String extra = CryptoUtil.decrypt(result);
            if (TextUtils.isEmpty(extra)) {
                return false;
            }
            UserInfoBean userInfo = JsonUtils.fromJson(extra, UserInfoBean.class);
            if (userInfo == null) {
                return false;
            }

            // Same side selection as refreshUserInfo, keyed by the message target id.
            if (String.valueOf(PreferenceManager.getUserID()).equals(userInfo.getToUserId())) {
                WeldeviaUserinfo userinfo = new WeldeviaUserinfo(message.getTargetId(), userInfo.getName(), Uri.parse(userInfo.getCover()));
                DBUtils.insertUserinfo(userinfo);
                io.rong.imlib.model.UserInfo info = new io.rong.imlib.model.UserInfo(userinfo.getDialogueId(), userinfo.getName(), userinfo.getPortraitUri());
                RongIM.getInstance().refreshUserInfoCache(info);
            } else {
                WeldeviaUserinfo userinfo = new WeldeviaUserinfo(message.getTargetId(), userInfo.getToUserName(), Uri.parse(userInfo.getToUserCover()));
                DBUtils.insertUserinfo(userinfo);
                io.rong.imlib.model.UserInfo info = new io.rong.imlib.model.UserInfo(userinfo.getDialogueId(), userinfo.getName(), userinfo.getPortraitUri());
                RongIM.getInstance().refreshUserInfoCache(info);
            }
        } else if (message.getContent() instanceof CustomizeImageMessage) {
            // Image and order messages always store the bean's own name and cover, without the
            // toUserId check done for text.
            String result = ((CustomizeImageMessage) message.getContent()).getExtra();
            if (TextUtils.isEmpty(result)) {
                return false;
            }
            String extra = CryptoUtil.decrypt(result);
            if (TextUtils.isEmpty(extra)) {
                return false;
            }
            UserInfoBean userInfo = JsonUtils.fromJson(extra, UserInfoBean.class);
            if (userInfo == null) {
                return false;
            }
            WeldeviaUserinfo userinfo = new WeldeviaUserinfo(message.getTargetId(), userInfo.getName(), Uri.parse(userInfo.getCover()));
            DBUtils.insertUserinfo(userinfo);
            io.rong.imlib.model.UserInfo info = new io.rong.imlib.model.UserInfo(userinfo.getDialogueId(), userinfo.getName(), userinfo.getPortraitUri());
            RongIM.getInstance().refreshUserInfoCache(info);
        } else if (message.getContent() instanceof CustomizeOrderMessage) {
            String result = ((CustomizeOrderMessage) message.getContent()).getExtra();
            if (TextUtils.isEmpty(result)) {
                return false;
            }
            String extra = CryptoUtil.decrypt(result);
            if (TextUtils.isEmpty(extra)) {
                return false;
            }
            UserInfoBean userInfo = JsonUtils.fromJson(extra, UserInfoBean.class);
            if (userInfo == null) {
                return false;
            }
            WeldeviaUserinfo userinfo = new WeldeviaUserinfo(message.getTargetId(), userInfo.getName(), Uri.parse(userInfo.getCover()));
            DBUtils.insertUserinfo(userinfo);
            io.rong.imlib.model.UserInfo info = new io.rong.imlib.model.UserInfo(userinfo.getDialogueId(), userinfo.getName(), userinfo.getPortraitUri());
            RongIM.getInstance().refreshUserInfoCache(info);
        }

        // The setting is a string of digit characters, and only positions 0, 3 and 4 are read, so
        // a stored value must hold at least five characters.
        char[] notificationSet;
        String userNotification = PreferenceManager.getUserNotificationConfig();
        //本地没有通知设置时写入默认值
        if (TextUtils.isEmpty(userNotification)) {
            // An empty setting is replaced by six zeros before reading, which makes every check
            // below fail and return false.
            PreferenceManager.setUserNotificationConfig("000000");
        }
        notificationSet = PreferenceManager.getUserNotificationConfig().toCharArray();

        // Position 0 set to "1" returns true for every message; with 0 at "0", positions 3 and 4
        // both "1" also return true.
        if (String.valueOf(notificationSet[0]).equals("1")) {
            return true;
        } else if (String.valueOf(notificationSet[0]).equals("0") && String.valueOf(notificationSet[3]).equals("1") && String.valueOf(notificationSet[4]).equals("1")) {
            return true;
        } else {
            // Example: "000010" returns true only for order and image messages, "000100" only for
            // text messages; any other mix falls through to false.
            if (String.valueOf(notificationSet[0]).equals("0") && String.valueOf(notificationSet[3]).equals("0") && String.valueOf(notificationSet[4]).equals("1")) {
                if (message.getContent() instanceof CustomizeOrderMessage || message.getContent() instanceof CustomizeImageMessage) {
                    return true;
                }
            } else if (String.valueOf(notificationSet[0]).equals("0") && String.valueOf(notificationSet[3]).equals("1") && String.valueOf(notificationSet[4]).equals("0")) {
                if (message.getContent() instanceof TextMessage) {

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 发送消息前执行该回调
     *
     * @param message 发送的消息的实体信息。
     * @return message 已处理或者修改后的消息实体信息，会替换原消息，如果返回的为 null 则不会发送此消息。
     */
    @Override
    public Message onSend(Message message) {


        return message;
    }

    /**
     * 消息发送完成后执行该回调
     *
     * @param message 已经发送成功的消息。
     * @param errorMessageCode 错误码
     *
     * @return 如果用户自己处理了此消息的显示或者通知，则返回 true, 否则返回 false, false 走 SDK 默认显示和通知流程。
     */
    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode errorMessageCode) {

        if (message.getSentStatus() == Message.SentStatus.FAILED) {
            if ((errorMessageCode == RongIM.SentMessageErrorCode.NOT_IN_CHATROOM)) {
                //不在聊天室
            } else if ((errorMessageCode == RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION)) {
                //不在讨论组
            } else if ((errorMessageCode == RongIM.SentMessageErrorCode.NOT_IN_GROUP)) {
                //不在群组
            } else if ((errorMessageCode == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST)) {
                //你在他的黑名单中
            }

        }

        // Only text messages with a target id trigger a server push carrying the target, the
        // sender id and the text; the other types are just logged.
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof TextMessage) {//文本消息
            TextMessage textMessage = (TextMessage) messageContent;
            Logger.get().debug("onSent-TextMessage:" + textMessage.getContent());
            if (!TextUtils.isEmpty(message.getTargetId())) {
                ApiClient.getInstance().pushMessage(message.getTargetId(), String.valueOf(PreferenceManager.getUserID()), textMessage.getContent(), new ResultCallback() {
                    @Override
                    public void OnSuccess(Object result) {
                        super.OnSuccess(result);
                    }
                });
            }
        } else if (messageContent instanceof ImageMessage) {//图片消息
            ImageMessage imageMessage = (ImageMessage) messageContent;
            Logger.get().debug("onSent-ImageMessage:" + imageMessage.getRemoteUri());
        } else if (messageContent instanceof VoiceMessage) {//语音消息
            VoiceMessage voiceMessage = (VoiceMessage) messageContent;
            Logger.get().debug("onSent-voiceMessage:" + voiceMessage.getUri().toString());
        } else if (messageContent instanceof RichContentMessage) {//图文消息
            RichContentMessage richContentMessage = (RichContentMessage) messageContent;
            Logger.get().debug("onSent-RichContentMessage:" + richContentMessage.getContent());
        } else {
            Logger.get().debug("onSent-其他消息，自己来判断处理");
        }

        // Returning false leaves display and notification of the sent message to the SDK.
        return false;
    }

    /**
     * Answers the SDK from the local database when a record exists with the same dialogue id;
     * otherwise it starts a server fetch whose success stores the user and refreshes the SDK cache
     * through refreshUserInfo.
     */
    @Override
    public UserInfo getUserInfo(final String userID) {
        if (!TextUtils.isEmpty(userID)) {
            WeldeviaUserinfo dbuserInfo = DBUtils.findUserinfoByID(userID);
            Logger.get().error("userID=" + userID);
            if (dbuserInfo != null) {
                // A stored record counts only if its dialogue id equals the requested id exactly.
                if (userID.equals(dbuserInfo.getDialogueId())) {
                    return new UserInfo(dbuserInfo.getDialogueId(), dbuserInfo.getName(), dbuserInfo.getPortraitUri());
                } else {
                    // The fetch is asynchronous, so the lookup right after it only sees what was
                    // already in the database when this method ran.
                    ApiClient.getInstance().getUserInfo(userID, new ResultCallback() {
                        @Override
                        public void OnSuccess(Object result) {
                            super.OnSuccess(result);
                            UserInfoBean userInfoBean = (UserInfoBean) result;
                            refreshUserInfo(userInfoBean, userID);
                        }
                    });
                    WeldeviaUserinfo userinfo = DBUtils.findUserinfoByID(userID);
                    if (userinfo != null) {
                        if (userID.equals(userinfo.getDialogueId())) {
                            return new UserInfo(userinfo.getDialogueId(), userinfo.getName(), userinfo.getPortraitUri());
                        }
                    }
                }
            } else {//第一次  存数据库
                ApiClient.getInstance().getUserInfo(userID, new ResultCallback() {
                    @Override
                    public void OnSuccess(Object result) {
                        super.OnSuccess(result);
                        UserInfoBean userInfoBean = (UserInfoBean) result;
                        refreshUserInfo(userInfoBean, userID);
                    }
                });
                WeldeviaUserinfo userinfo = DBUtils.findUserinfoByID(userID);
                if (userinfo != null) {
                    if (userID.equals(userinfo.getDialogueId())) {
                        return new UserInfo(userinfo.getDialogueId(), userinfo.getName(), userinfo.getPortraitUri());
                    }
                }
            }
        }
        // Reached for an empty id or when no matching record exists yet; the SDK receives the data
        // later via refreshUserInfoCache from refreshUserInfo.
        return null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window gains focus the chat guide is offered again until showPopView
        // stores that it was shown.
        if (hasFocus) {
            if (!PreferenceManager.isShowChatGuide()) {
                showPopView();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume so the analytics library can measure time
        // spent on this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}

/*
 * Shows the account page: a header with the user's nickname and avatar, a membership expiry line,
 * an unread badge, and entries for recharge, account, feedback, report, customer service and
 * about. refreshAvatar redraws everything that depends on UserSession.currentUser, badge included.
 * Recharge, account and feedback require a signed-in user and otherwise show a login prompt with
 * code 20001, which onDialogResult turns into the quick login screen; the other entries open
 * directly. initData fills the two maps that the about entry sends to its web page.
 */
package cc.norsavio.document.fragment;

import util.TimeUtils;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.norsavio.document.R;
import cc.norsavio.document.activity.AccontManagerActivity;
import cc.norsavio.document.activity.CustomerOnlineActivity;
import cc.norsavio.document.activity.FeedbackActivity;
import cc.norsavio.document.activity.MyReportActivity;
import cc.norsavio.document.activity.MyWebBrowseActivity;
import cc.norsavio.document.activity.QuickLoginActivity;
import cc.norsavio.document.activity.RechargeVipActivity;
import cc.norsavio.document.activity.SettingActivity;
import cc.norsavio.document.view.HomeHeaderView;
import cc.norsavio.lib.bean.UserVipBean;
import cc.norsavio.lib.fragment.BaseFragment;

import com.google.gson.Gson;

import common.AppConfig;
import common.DateFormats;
import common.UserSession;

import helper.AppUtils;

import java.util.HashMap;
import java.util.Map;

import badge.BadgeUtils;

public class MyFragment extends BaseFragment implements HomeHeaderView.Listener {

    public LinearLayout userInfoContainer;

    public HomeHeaderView headerView;
    public TextView accountEntry;
    public TextView unreadBadge;
    public TextView vipExpireText;
    public RelativeLayout rechargeButton;
    public RelativeLayout customerServiceButton;
    public TextView feedbackButton;
    public TextView reportButton;
    public TextView aboutButton;
    /**
     * App icon URL, name, description and version, sent as JSON to the about page.
     */
    public Map<String, String> appInfo;
    /**
     * Holds the single icp entry sent alongside appInfo.
     */
    public Map<String, String> icpInfo;

    @Override
    public void initLayoutId() {
        this.layoutId = R.layout.fragment_my;
    }

    public void refreshUnreadBadge() {
        int unread = BadgeUtils.getUnreadCount(getActivity());
        // Zero or a negative count hides the badge; counts above 99 show as "99+", so 150 gives
        // "99+" and 7 gives "7".
        if (unread <= 0) {
            unreadBadge.setVisibility(View.GONE);
        } else {
            unreadBadge.setText((unread > 99 ? "99+" : unread) + "");
            unreadBadge.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initViews() {
        headerView = rootView.findViewById(R.id.header_view);
        accountEntry = rootView.findViewById(R.id.account_entry);
        userInfoContainer = rootView.findViewById(R.id.user_info_container);
        rechargeButton = rootView.findViewById(R.id.recharge_btn);
        vipExpireText = rootView.findViewById(R.id.vip_expire_text);
        customerServiceButton = rootView.findViewById(R.id.customer_service_btn);
        unreadBadge = rootView.findViewById(R.id.unread_badge);
        feedbackButton = rootView.findViewById(R.id.feed_back_btn);
        reportButton = rootView.findViewById(R.id.report_btn);
        aboutButton = rootView.findViewById(R.id.about_entry);

    }

    @Override
    public void initData() {
        appInfo = new HashMap<>();
        // Rebuilt on each initData call; the about entry reads these maps at tap time.
        appInfo.put("iconUrl", AppUtils.getIconUrl(getActivity()));
        appInfo.put("name",getString(R.string.app_name));
        appInfo.put("desc","碎米文档，智能办公助手");
        appInfo.put("version","v " + AppConfig.version);

        icpInfo = new HashMap<>();
        icpInfo.put("icp",AppUtils.getIcp(getActivity()));
    }

    @Override
    public void onSettingsClick() {
        openActivity(SettingActivity.class);
    }

    @Override
    public void onSearchClick() {

    }

    @Override
    public void onAvatarClick() {
        // Does nothing when a user is already signed in.
        if (UserSession.currentUser == null) {
            openActivity(QuickLoginActivity.class);
        }
    }

    @Override
    public void onQrClick() {

    }

    @Override
    public void refreshAvatar() {
        if (UserSession.currentUser != null) {
            // An empty nickname leaves the header title unchanged.
            if (!TextUtils.isEmpty(UserSession.currentUser.getNickname())) {
                headerView.setTitle(UserSession.currentUser.getNickname());
            }

            // When the user has no membership records, the expiry text is left as it was.
            if (UserSession.currentUser.getVips() != null && UserSession.currentUser.getVips().size() > 0) {
                UserVipBean currentVip = null;

                // Keeps the unexpired record with the latest end time and skips null records. With
                // records ending in the past, in ten days and in thirty days, the thirty-day
                // record wins.
                for (UserVipBean vip : UserSession.currentUser.getVips()) {
                    if (vip != null && vip.getEndTime() > TimeUtils.now()) {
                        if (currentVip == null || currentVip.getEndTime() < vip.getEndTime()) {
                            currentVip = vip;
                        }
                    }
                }

                // A null result here means every record had expired, so the expired text is shown;
                // the time check repeats the loop's condition.
                if (currentVip != null && currentVip.getEndTime() > TimeUtils.now()) {
                    vipExpireText.setText("会员到期：" + TimeUtils.format(currentVip.getEndTime(), DateFormats.PATTERN));
                } else {
                    vipExpireText.setText("会员已到期");
                }
            }
        } else {
            // Signed out: clears the expiry text and shows the not-logged-in title.
            vipExpireText.setText("");
            headerView.setTitle(getString(R.string.not_logged_in));
        }
        // Avatar and badge refresh for signed-in and signed-out users alike.
        headerView.refreshAvatar();

        refreshUnreadBadge();
    }

    @Override
    public void setupViews() {
        headerView.setType(HomeHeaderView.Type.SETTING);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge_btn:
                if (UserSession.currentUser == null) {
                    // All three login gates share code 20001, which onDialogResult handles.
                    showConfirmDialog("登录提醒", "您未登录，请先登录", "取消", "去登录", Color.parseColor("#282828"), 20001);
                    return;
                }
                openActivity(RechargeVipActivity.class);
                break;

            case R.id.account_entry:
                if (UserSession.currentUser == null) {
                    showConfirmDialog("登录提醒", "您未登录，请先登录", "取消", "去登录", Color.parseColor("#282828"), 20001);
                    return;
                }
                openActivity(AccontManagerActivity.class);
                break;

            case R.id.about_entry:
                intent = new Intent(getActivity(), MyWebBrowseActivity.class);
                // Both maps are sent as URL-encoded JSON in the query string; appInfo and icpInfo
                // are filled in initData, so this depends on initData having run first.
                intent.putExtra("url", "http://about.example/m/about-app.html?appInfo=" + Uri.encode(new Gson().toJson(appInfo))+"&icpInfo=" + Uri.encode(new Gson().toJson(icpInfo)));
                openIntent(intent);
                break;

            case R.id.feed_back_btn:
                if (UserSession.currentUser == null) {
                    showConfirmDialog("登录提醒", "您未登录，请先登录", "取消", "去登录", Color.parseColor("#282828"), 20001);
                    return;
                }
                openActivity(FeedbackActivity.class);
                break;

            // Customer service and report open without a sign-in check.
            case R.id.customer_service_btn:
                openActivity(CustomerOnlineActivity.class);
                break;

            case R.id.report_btn:
                openActivity(MyReportActivity.class);
                break;
        }
    }

    @Override
    public void bindListeners() {
        accountEntry.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        customerServiceButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        aboutButton.setOnClickListener(this);

        // The header reports settings and avatar taps back to this fragment through the Listener
        // methods above.
        headerView.setOnHomeHeaderViewListener(this);
    }

    @Override
    public void onDialogResult(int requestCode) {
        // Opens login after any of the three gated entries, since they share this code.
        if (requestCode == 20001) {
            openActivity(QuickLoginActivity.class);
        }
    }

}

/*
 * Hosts the document screen: a two-page pager of cloud and local document lists with a tab strip,
 * plus header buttons for the folder manager and search and a floating button for a new document.
 * setupViews builds the pages and tabs, then replaces each tab's label with a styled TextView. The
 * tab listener from bindListeners keeps that styling and the shared isCloud flag in step with the
 * selected page. isCloud is read when search opens, so the search screen receives the visible
 * tab's source. Folder manager and search require a signed-in user; otherwise a confirm dialog
 * with code 20001 appears, and onDialogResult turns its confirmation into the quick login screen.
 */
package cc.norsavio.document.fragment;

import util.DensityUtils;
import util.ViewUtils;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cc.norsavio.document.R;
import cc.norsavio.document.activity.FolderManagerActivity;
import cc.norsavio.document.activity.HomeActivity;
import cc.norsavio.document.activity.QuickLoginActivity;
import cc.norsavio.document.activity.SearchDocActivity;
import cc.norsavio.document.adapter.DocPagerAdapter;
import cc.norsavio.lib.fragment.BaseFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import common.UserSession;

import helper.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import docinfo.DocInfo;

public class DocFragment extends BaseFragment {

    public LocalDocFragment localFragment;
    public CloudDocFragment cloudFragment;
    public List<String> tabTitles;
    public List<Fragment> fragments;
    public DocPagerAdapter pagerAdapter;
    public TabLayout tabLayout;
    /**
     * True while the cloud tab at position 0 is selected; it starts true because a ViewPager opens
     * on page 0.
     */
    public Boolean isCloud = true;
    public ImageView avatarView;
    public ImageView folderButton;
    public ViewPager viewPager;
    public FloatingActionButton homeFab;
    public ImageView searchButton;
    /**
     * Static setter called from the anonymous tab listener; it only writes the flag and changes no
     * UI.
     */
    public static void setCloud(DocFragment fragment,Boolean cloud){
        fragment.isCloud = cloud;
    }
    @Override
    public void initLayoutId() {
        this.layoutId = R.layout.fragment_doc;
    }

    /**
     * 根据文档来源切换到对应的 Tab
     *
     * @param doc 文档信息
     */
    public void selectTabForDoc(DocInfo doc) {
        // A null document leaves the current tab unchanged.
        if (doc == null) {
            return;
        }

        // Any type other than CLOUD goes to the local branch. Tab indices follow the fragments
        // list order built in setupViews: 0 is cloud, 1 is local. The tab switches only when that
        // page is attached and claims the document, so a document neither page matches causes no
        // switch.
        if (doc.getType() == DocInfo.Type.CLOUD) {
            if (cloudFragment != null && cloudFragment.isAdded() && cloudFragment.matchesDoc(doc)) {
                tabLayout.getTabAt(0).select();
            }
        } else {
            if (localFragment != null && localFragment.isAdded() && localFragment.matchesDoc(doc)) {
                tabLayout.getTabAt(1).select();
            }
        }
    }

    @Override
    public void initViews() {
        avatarView = rootView.findViewById(R.id.avatar);
        homeFab = rootView.findViewById(R.id.home);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        folderButton = rootView.findViewById(R.id.folder_manager);
        searchButton = rootView.findViewById(R.id.search);
        viewPager = rootView.findViewById(R.id.view_pager);
    }

    /**
     * Must run after tabLayout.setupWithViewPager, because the tabs and their texts come from the
     * adapter's titles; called earlier, it finds no tabs. Only tab 0 starts with the active color
     * and bold, matching the pager's initial page; later changes come from the listener in
     * bindListeners.
     */
    public final void addCustomTabViews() {
        LinearLayout.LayoutParams itemTabLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                TextView customView = new TextView(getContext());
                TextViewCompat.setTextAppearance(customView, R.style.TextView_Medium_TitleColor_18SP);
                // The explicit 18sp is set after the text appearance, so it holds whatever size
                // the style defines.
                customView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                customView.setGravity(Gravity.CENTER);
                customView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_subtitle_color));

                if (i == 0) {
                    customView.setTextColor(ContextCompat.getColor(getContext(), R.color.active_color));
                    ViewUtils.setBold(customView);
                }
                customView.setText(tab.getText());
                customView.setLayoutParams(itemTabLayoutParams);

                tab.setCustomView(customView);
            }
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void refreshAvatar() {
        // Falls back to the default avatar when there is no user, no user info or an empty image
        // URL, so a signed-out user never keeps an earlier picture.
        if (UserSession.currentUser != null && UserSession.currentUser.getInfo() != null && !TextUtils.isEmpty(UserSession.currentUser.getInfo().getImgUrl())) {
            // Corner radius is 16dp in pixels; at a density of 3 that is 48px.
            int cornerPx = (int) DensityUtils.dpToPx(getContext(), 16);
            ImageLoader.load(getContext(), UserSession.currentUser.getInfo().getImgUrl(), avatarView, cornerPx);
        } else {
            avatarView.setImageResource(R.mipmap.icon_default_avatar);
        }
    }

    @Override
    public void setupViews() {
        // Titles and fragments are added in the same order, so title i labels page i: cloud first,
        // then local.
        tabTitles = new ArrayList<>();
        tabTitles.add("云端");
        tabTitles.add("本地");

        localFragment = new LocalDocFragment();
        cloudFragment = new CloudDocFragment();

        fragments = new ArrayList<>();
        fragments.add(cloudFragment);
        fragments.add(localFragment);

        // The child fragment manager is used because the pages are nested inside this fragment.
        pagerAdapter = new DocPagerAdapter(getChildFragmentManager(),
                fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);

        addCustomTabViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.folder_manager:
                if (UserSession.currentUser == null) {
                    // Code 20001 is matched in onDialogResult, which opens the login screen when
                    // the dialog is confirmed.
                    showConfirmDialog("登录提醒", "您未登录，请先登录", "取消", "去登录", Color.parseColor("#282828"), 20001);
                } else {
                    openActivity(FolderManagerActivity.class);
                }
                break;

            case R.id.search:
                if (UserSession.currentUser == null) {
                    showConfirmDialog("登录提醒", "您未登录，请先登录", "取消", "去登录", Color.parseColor("#282828"), 20001);
                } else {
                    intent = new Intent(getActivity(), SearchDocActivity.class);
                    // Passes the currently selected source: true for the cloud tab, false for the
                    // local tab.
                    intent.putExtra("isCloud", isCloud);
                    openIntent(intent);
                }
                break;

            // The cast assumes the host activity is HomeActivity and fails in any other host.
            case R.id.home:
                ((HomeActivity) getActivity()).showNewDocPanel();
                break;
        }
    }

    @Override
    public void bindListeners() {
        homeFab.setOnClickListener(this);
        folderButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the cloud page, so any other position sets isCloud to false.
                setCloud(DocFragment.this, tab.getPosition() == 0);

                // 更新选中状态的UI
                TextView customView = (TextView) tab.getCustomView();
                if (customView != null) {
                    customView.setTextColor(ContextCompat.getColor(getContext(), R.color.active_color));
                    // Selected style uses fake bold on the paint, the same flag that
                    // ViewUtils.setBold sets for the first tab, so unselecting clears either.
                    customView.getPaint().setFakeBoldText(true);

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView customView = (TextView) tab.getCustomView();
                if (customView != null) {
                    customView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_subtitle_color));
                    customView.getPaint().setFakeBoldText(false);

                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onDialogResult(int requestCode) {
        // Only the login prompt's code is handled; other dialog results are ignored.
        if (requestCode == 20001) {
            openActivity(QuickLoginActivity.class);
        }
    }

}

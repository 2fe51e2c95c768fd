/*
 * Drives HomeActivity and its three tab fragments under Robolectric against a MockWebServer whose
 * every reply is the current banners string, so a test sets that JSON before calling start().
 * setUp clears the static database, user id and session, and points AppConfig.baseUrl at the
 * server before any activity exists. start() builds the activity, idles the main looper and takes
 * fragments 0, 1 and 2 as home, doc and my. Clicks are checked through the next started intent,
 * and banner results, which arrive after start returns, are awaited with waitFor.
 */
package cc.norsavio.document.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import badge.BadgeUtils;
import cc.norsavio.dblib.dao.DocDatabaseManager;
import cc.norsavio.document.R;
import cc.norsavio.document.fragment.DocFragment;
import cc.norsavio.document.fragment.HomeFragment;
import cc.norsavio.document.fragment.MyFragment;
import cc.norsavio.lib.bean.BannerItemBean;
import cc.norsavio.lib.bean.BannerListsBean;
import cc.norsavio.lib.bean.UserBean;
import cc.norsavio.obslib.utils.DiskLruCacheUtils;
import common.AppConfig;
import common.DateFormats;
import common.UserSession;
import db.NorsavioFolder;
import docinfo.DocInfo;
import util.TimeUtils;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    MockWebServer server = new MockWebServer();
    /**
     * Read by the dispatcher on the server's thread while tests assign it on the test thread,
     * hence volatile. Tests that never set it get stateCode 1 with no data.
     */
    volatile String banners = "{\"stateCode\":1}";
    ActivityController<HomeActivity> controller;
    HomeActivity activity;
    HomeFragment home;
    DocFragment doc;
    MyFragment my;

    @Before
    public void setUp() throws Exception {
        // These statics live for the whole JVM, so without this reset one test's database
        // instance, user id or logged-in user would carry into the next.
        DocDatabaseManager.instance = null;
        DocDatabaseManager.currentUserId = 0;
        UserSession.currentUser = null;
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(banners);
            }
        });
        server.start();
        // Must happen before start(), because the banner request made while the activity starts
        // uses this base URL, as the request path check in the phone banner test shows.
        AppConfig.baseUrl = server.url("/").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    void start() {
        // setup() takes the activity through create, start and resume. The indexes assume
        // fragments holds home, doc and my in that order.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        // Idles before reading the fragments, so main-looper work posted during setup has already
        // run.
        idle();
        home = (HomeFragment) activity.fragments.get(0);
        doc = (DocFragment) activity.fragments.get(1);
        my = (MyFragment) activity.fragments.get(2);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 250 times with 20 ms sleeps, about 5 seconds, idling after each so callbacks
     * posted from other threads run. The final assert fails the test if the condition still does
     * not hold after the last try.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Returns the next intent the activity started, or null when the click started nothing. This
     * is how the login tests tell a prompt from a launch, and each call consumes the intent it
     * returns.
     */
    Intent clickAndGetStarted(View view) {
        view.performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * When nothing was started, getComponent is called on null, so the test fails with a
     * NullPointerException rather than an assertion message.
     */
    void assertOpens(Class<?> screen, View view) {
        assertEquals(screen.getName(), clickAndGetStarted(view).getComponent().getClassName());
    }

    /**
     * group(5, 2) gives {"id":5,"items":[{"linkUrl":"l5-0"},{"linkUrl":"l5-1"}]}. Each link
     * carries its group id and index so asserts can tell which item ended up where.
     */
    static String group(int id, int count) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < count; i++) {
            items.append(i == 0 ? "" : ",").append("{\"linkUrl\":\"l").append(id).append('-').append(i).append("\"}");
        }
        return "{\"id\":" + id + ",\"items\":[" + items + "]}";
    }

    /**
     * lists(0, group(4, 1)) gives {"stateCode":0,"data":[…]}. With no groups, data is an empty
     * array.
     */
    static String lists(int stateCode, String... groups) {
        return "{\"stateCode\":" + stateCode + ",\"data\":[" + String.join(",", groups) + "]}";
    }

    /**
     * Parses what the home screen stored under home_data_key, so tests can compare the cache with
     * what the server sent.
     */
    static BannerListsBean cached() {
        return new Gson().fromJson(DiskLruCacheUtils.read(RuntimeEnvironment.getApplication(), "home_data_key"),
                BannerListsBean.class);
    }

    /**
     * Link of the first item in the first row, taken from that item view's BannerItemBean tag.
     */
    String firstRowLink() {
        ViewGroup row = (ViewGroup) home.bannerRowContainer.getChildAt(0);
        return ((BannerItemBean) row.getChildAt(0).getTag()).getLinkUrl();
    }

    /**
     * Gson's lenient parsing accepts the unquoted keys and single quotes the tests pass.
     */
    static void login(String json) {
        UserSession.currentUser = new Gson().fromJson(json, UserBean.class);
    }

    @Test
    public void startsOnHomeAndSwitchesTabs() {
        start();
        // Only the selected page of tabContainer is visible; the others are INVISIBLE rather than
        // GONE.
        assertEquals(View.VISIBLE, activity.tabContainer.getChildAt(0).getVisibility());
        assertEquals(View.INVISIBLE, activity.tabContainer.getChildAt(1).getVisibility());
        activity.switchTab(1);
        assertEquals(View.VISIBLE, activity.tabContainer.getChildAt(1).getVisibility());
        assertEquals(View.INVISIBLE, activity.tabContainer.getChildAt(0).getVisibility());
        // The avatar in the home header selects bottom tab 2.
        home.headerView.avatarView.performClick();
        assertEquals(2, activity.bottomTabs.getSelectedTabPosition());
        assertEquals(View.VISIBLE, activity.tabContainer.getChildAt(2).getVisibility());
    }

    @Test
    public void startCreatesTheRootFolderBeforeAnyUserFolder() {
        start();
        DocDatabaseManager db = DocDatabaseManager.getInstance(activity);
        // Folder 1 exists right after start as the root, with cloud id 1. A folder created
        // afterwards for user 7 must get another id and can be renamed.
        assertEquals("根目录", db.getFolderById(1).getName());
        assertEquals(1L, (long) db.getFolderById(1).getCloudId());
        DocDatabaseManager.currentUserId = 7;
        NorsavioFolder work = db.createFolder("工作", 0L, 1);
        assertNotEquals(1L, (long) work.getId());
        assertEquals("报告", db.renameFolder(work.getId(), "报告").getName());
    }

    @Test
    public void newDocumentPanelAddsADocumentThatTheLocalListShows() {
        start();
        activity.findViewById(R.id.tab_home).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        // The kinds list is the first child of the material design_bottom_sheet container. Picking
        // item 1 yields a document of type 2, as the asserts below check.
        ListView kinds = (ListView) ((ViewGroup) panel.findViewById(com.google.android.material.R.id.design_bottom_sheet)).getChildAt(0);
        kinds.performItemClick(null, 1, 1);
        idle();
        // After the pick the panel closes, the doc tab and its local sub-tab (index 1) are
        // selected, and the new document heads the local list.
        assertFalse(panel.isShowing());
        assertEquals(1, activity.bottomTabs.getSelectedTabPosition());
        assertEquals(1, doc.tabLayout.getSelectedTabPosition());
        assertEquals("未命名表格", doc.localFragment.adapter.getItem(0));
        assertEquals(2, (int) DocDatabaseManager.getInstance(activity).listLocalDocs(0, null, null).get(0).getType());
        // The doc fab opens a new panel rather than reshowing the closed one.
        doc.homeFab.performClick();
        assertNotSame(panel, ShadowDialog.getLatestDialog());
    }

    @Test
    public void docPagesAreTheNewOnesAfterARecreate() {
        start();
        controller.recreate();
        // recreate builds new fragments, so doc is re-read from the recreated activity.
        // selectTabForDoc on it must switch and refresh that activity's own local page.
        doc = (DocFragment) controller.get().fragments.get(1);
        long localId = DocDatabaseManager.getInstance(activity).addLocalDocId("k", "本地文档", 1, 0);
        doc.selectTabForDoc(new DocInfo(localId, DocInfo.Type.LOCAL));
        assertEquals(1, doc.tabLayout.getSelectedTabPosition());
        assertEquals("本地文档", doc.localFragment.adapter.getItem(0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void docTabsFollowTheSelection() {
        // The cloud document is put in the database before start() builds the activity.
        long cloudId = DocDatabaseManager.getInstance(RuntimeEnvironment.getApplication()).addDocId("k", "cloud", 1, 0);
        start();
        activity.switchTab(1);
        // With no user logged in, the doc avatar shows the default mipmap.
        assertEquals(R.mipmap.icon_default_avatar, shadowOf(doc.avatarView.getDrawable()).getCreatedFromResId());
        TextView cloud = (TextView) doc.tabLayout.getTabAt(0).getCustomView();
        TextView local = (TextView) doc.tabLayout.getTabAt(1).getCustomView();
        assertEquals("云端 本地", cloud.getText() + " " + local.getText());
        int active = activity.getColor(R.color.active_color);
        int subtitle = activity.getColor(R.color.main_subtitle_color);
        // The selected tab is drawn in active_color with fake bold, and the other in
        // main_subtitle_color without it. Selecting tab 1 swaps both styles and clears isCloud.
        assertEquals(active, cloud.getCurrentTextColor());
        assertTrue(cloud.getPaint().isFakeBoldText());
        assertEquals(subtitle, local.getCurrentTextColor());
        assertFalse(local.getPaint().isFakeBoldText());
        doc.tabLayout.getTabAt(1).select();
        assertEquals(subtitle, cloud.getCurrentTextColor());
        assertFalse(cloud.getPaint().isFakeBoldText());
        assertEquals(active, local.getCurrentTextColor());
        assertTrue(local.getPaint().isFakeBoldText());
        assertFalse(doc.isCloud);
        // A cloud id not in the database (cloudId + 1) leaves the local tab selected; the stored
        // id moves the selection to the cloud tab.
        doc.selectTabForDoc(new DocInfo(cloudId + 1, DocInfo.Type.CLOUD));
        assertEquals(1, doc.tabLayout.getSelectedTabPosition());
        doc.selectTabForDoc(new DocInfo(cloudId, DocInfo.Type.CLOUD));
        assertEquals(0, doc.tabLayout.getSelectedTabPosition());
        assertTrue(doc.isCloud);
    }

    @Test
    public void loginGatedEntriesPromptForLoginWhenLoggedOut() {
        start();
        // Logged out, each entry starts nothing and shows a dialog whose positive button, coloured
        // #282828, opens QuickLoginActivity.
        for (View entry : new View[]{doc.folderButton, doc.searchButton, my.rechargeButton, my.accountEntry, my.feedbackButton}) {
            assertNull(clickAndGetStarted(entry));
            AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(Color.parseColor("#282828"), prompt.getButton(AlertDialog.BUTTON_POSITIVE).getCurrentTextColor());
            assertOpens(QuickLoginActivity.class, prompt.getButton(AlertDialog.BUTTON_POSITIVE));
        }
        // The my-tab avatar goes straight to login, with no prompt.
        assertOpens(QuickLoginActivity.class, my.headerView.avatarView);
    }

    @Test
    public void loginGatedEntriesOpenTheirScreensWhenLoggedIn() {
        login("{nickname:'ann'}");
        start();
        assertOpens(FolderManagerActivity.class, doc.folderButton);
        // The search intent carries isCloud: true while the cloud tab (0) is selected, false after
        // the local tab is chosen. Each default passed is the opposite of the expected value, so a
        // missing extra fails.
        assertTrue(clickAndGetStarted(doc.searchButton).getBooleanExtra("isCloud", false));
        doc.tabLayout.getTabAt(1).select();
        Intent search = clickAndGetStarted(doc.searchButton);
        assertEquals(SearchDocActivity.class.getName(), search.getComponent().getClassName());
        assertFalse(search.getBooleanExtra("isCloud", true));
        assertOpens(RechargeVipActivity.class, my.rechargeButton);
        assertOpens(AccontManagerActivity.class, my.accountEntry);
        assertOpens(FeedbackActivity.class, my.feedbackButton);
        // Once logged in, the my-tab avatar starts nothing.
        assertNull(clickAndGetStarted(my.headerView.avatarView));
    }

    @Test
    public void myTabShowsTheUserAndMembership() {
        long now = TimeUtils.now();
        // Of the three memberships, the one ending latest (now + 90000) gives the expiry text. The
        // nearer one and the past one (endTime 1) are ignored.
        login("{nickname:'ann',vips:[{endTime:" + (now + 100) + "},{endTime:" + (now + 90000) + "},{endTime:1}]}");
        start();
        assertEquals("ann", my.headerView.titleView.getText().toString());
        assertEquals("会员到期：" + TimeUtils.format(now + 90000, DateFormats.PATTERN), my.vipExpireText.getText().toString());
        login("{nickname:'ann',vips:[{endTime:1}]}");
        // refreshAvatar re-reads UserSession. With only the past membership the text switches to
        // "会员已到期"; logged out, the title reads "未登录" and the expiry text is empty.
        my.refreshAvatar();
        assertEquals("会员已到期", my.vipExpireText.getText().toString());
        UserSession.currentUser = null;
        my.refreshAvatar();
        assertEquals("未登录", my.headerView.titleView.getText().toString());
        assertEquals("", my.vipExpireText.getText().toString());
    }

    @Test
    public void unreadBadgeHidesAtZeroAndCapsAt99() {
        start();
        assertEquals(View.GONE, my.unreadBadge.getVisibility());
        // A count of 7 shows as is, and 100 shows as 99+. The badge is GONE while nothing is
        // stored.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt(BadgeUtils.UNREAD_COUNT, 7).commit();
        my.refreshUnreadBadge();
        assertEquals(View.VISIBLE, my.unreadBadge.getVisibility());
        assertEquals("7", my.unreadBadge.getText().toString());
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt(BadgeUtils.UNREAD_COUNT, 100).commit();
        my.refreshUnreadBadge();
        assertEquals("99+", my.unreadBadge.getText().toString());
    }

    @Test
    public void myTabEntriesOpenTheirScreens() {
        start();
        // The about screen gets a url whose appInfo query parameter holds JSON with the app name
        // and version. The assert's message prints appInfo when the check fails.
        Uri about = Uri.parse(clickAndGetStarted(my.aboutButton).getStringExtra("url"));
        String appInfo = about.getQueryParameter("appInfo");
        assertTrue(appInfo, appInfo.contains("\"name\":\"Norsavio\"") && appInfo.contains("\"version\":\"v " + AppConfig.version + "\""));
        assertEquals("{\"icp\":\"ICP 备案号\"}", about.getQueryParameter("icpInfo"));
        assertOpens(CustomerOnlineActivity.class, my.customerServiceButton);
        assertOpens(MyReportActivity.class, my.reportButton);
        assertOpens(SettingActivity.class, my.headerView.settingButton);
        // The search button in the my-tab header is hidden.
        assertEquals(View.GONE, my.headerView.searchButton.getVisibility());
    }

    @Test
    public void bannersOnPhonesDropTheFirstItemAndAreCachedAsTheyCame() throws Exception {
        // On phones, group 4's three items give 2 banners, and group 5's ten items give 4 rows
        // starting at l5-1. So the first item of each group is left out, while the cache keeps all
        // 3 and 10. The request lists id 4 first.
        banners = lists(0, group(4, 3), group(5, 10));
        start();
        waitFor(() -> home.bannerLists != null);
        assertTrue(server.takeRequest().getPath().startsWith("/api/banner/lists?ids=4"));
        assertEquals(2, home.bannerView.getRealCount());
        assertEquals(4, home.bannerRowContainer.getChildCount());
        assertEquals("l5-1", firstRowLink());
        assertEquals(3, cached().getData().get(0).getItems().size());
        assertEquals(10, cached().getData().get(1).getItems().size());
        View firstItem = ((ViewGroup) home.bannerRowContainer.getChildAt(0)).getChildAt(0);
        assertEquals("l5-1", clickAndGetStarted(firstItem).getStringExtra("url"));
    }

    @Test
    @Config(qualifiers = "large")
    public void bannersOnTabletsKeepTheFirstItem() throws Exception {
        // The groups come in reverse order here, so the banner and rows are matched by group id,
        // not by position. Tablets keep every item: 3 banners, and rows starting at l5-0.
        banners = lists(0, group(5, 3), group(4, 3));
        start();
        waitFor(() -> home.bannerLists != null);
        assertEquals(3, home.bannerView.getRealCount());
        assertEquals(2, home.bannerRowContainer.getChildCount());
        // The second row has two children; the test counts one of them as the item.
        assertEquals(1, ((ViewGroup) home.bannerRowContainer.getChildAt(1)).getChildCount() - 1);
        assertEquals("l5-0", firstRowLink());
        // Tablets hide docTabButton and show aiSlideButton; the phone test below sees
        // aiSlideButton GONE.
        assertEquals(View.GONE, home.docTabButton.getVisibility());
        assertOpens(AiSlideActivity.class, home.aiSlideButton);
    }

    @Test
    public void cachedBannersShowAndAFailedAnswerLeavesTheCache() throws Exception {
        // The cache is seeded before start with an empty group 4 and three items in group 5, and
        // the server then answers stateCode 1 with no data.
        DiskLruCacheUtils.write(RuntimeEnvironment.getApplication(), "home_data_key", lists(0, "{\"id\":4,\"items\":[]}", group(5, 3)));
        banners = lists(1);
        start();
        // The awaited result is the server's stateCode 1, yet the rows still come from the cache:
        // one row, starting at l5-1. The cache is not overwritten.
        waitFor(() -> home.bannerLists.getStateCode() == 1);
        assertEquals(1, home.bannerRowContainer.getChildCount());
        assertEquals("l5-1", firstRowLink());
        assertEquals(3, cached().getData().get(1).getItems().size());
    }

    @Test
    public void homeEntriesOpenTheirScreens() {
        start();
        assertOpens(ToolsActivity.class, home.toolsButton);
        assertEquals(View.GONE, home.aiSlideButton.getVisibility());
        home.docTabButton.performClick();
        assertEquals(1, activity.bottomTabs.getSelectedTabPosition());
        Intent templates = clickAndGetStarted(home.templateEntry);
        assertEquals(SearchTemplateListsActivity.class.getName(), templates.getComponent().getClassName());
        // The template entry passes categoryId 2; the default of 0 makes a missing extra fail.
        assertEquals(2, templates.getIntExtra("categoryId", 0));
        assertOpens(SearchTemplateActivity.class, home.headerView.searchButton);
        BannerItemBean item = new Gson().fromJson("{linkUrl:'http://a.example/'}", BannerItemBean.class);
        // Calling OnBannerClick directly shows that a banner's linkUrl becomes the url extra of
        // the started screen.
        home.OnBannerClick(item, 0);
        assertEquals("http://a.example/", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }
}

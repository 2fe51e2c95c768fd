/*
 * Shows the home page: a top banner carousel built from banner group 4, and a grid of up to eight
 * tappable image tiles, two per row, from group 5. Entry buttons forward to the host HomeActivity
 * or open other screens. loadBannerData first posts any JSON cached under home_data_key to
 * uiHandler, then requests groups 4 and 5 from the API; onApiResponse posts a successful banner
 * body the same way. Both paths end in handleMessage with code 20001, which stores the data,
 * writes it back to the cache and rebuilds the carousel and grid, so cached content can appear
 * before the network reply replaces it.
 */
package cc.norsavio.document.fragment;

import util.DensityUtils;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import cc.norsavio.document.R;
import cc.norsavio.document.activity.AiSlideActivity;
import cc.norsavio.document.activity.HomeActivity;
import cc.norsavio.document.activity.SearchTemplateActivity;
import cc.norsavio.document.activity.SearchTemplateListsActivity;
import cc.norsavio.document.adapter.TopBannerAdapter;
import cc.norsavio.document.view.HomeHeaderView;
import cc.norsavio.lib.bean.BannerBean;
import cc.norsavio.lib.bean.BannerItemBean;
import cc.norsavio.lib.bean.BannerListsBean;
import cc.norsavio.lib.fragment.BaseFragment;
import cc.norsavio.obslib.utils.DiskLruCacheUtils;

import com.google.gson.Gson;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import helper.ImageLoader;
import helper.DeviceUtils;

import retrofit2.Response;

public class HomeFragment extends BaseFragment implements OnBannerListener, HomeHeaderView.Listener {

    public TopBannerAdapter topBannerAdapter;

    public Banner bannerView;
    public RelativeLayout templateEntry;

    public LinearLayout bannerRowContainer;
    public ImageView bannerImage;
    public LinearLayout homeTabButton;
    public LinearLayout toolsButton;
    public LinearLayout aiSlideButton;
    public LinearLayout docTabButton;
    public HomeHeaderView headerView;

    /**
     * Latest banner data from cache or server; initData uses whether it is null to pick the load
     * flag.
     */
    public BannerListsBean bannerLists;
    /**
     * Reused as the holder for each post to uiHandler; a new Message is created every time.
     */
    public Message pendingMessage;

    @Override
    public void initLayoutId() {
        this.layoutId = R.layout.fragment_home;
    }

    @Override
    public void initViews() {
        headerView = rootView.findViewById(R.id.header_view);
        bannerView = rootView.findViewById(R.id.bannerView);
        homeTabButton = rootView.findViewById(R.id.tab_home);
        toolsButton = rootView.findViewById(R.id.tab_tools);
        aiSlideButton = rootView.findViewById(R.id.tab_ai_slide);
        docTabButton = rootView.findViewById(R.id.tab_doc);
        templateEntry = rootView.findViewById(R.id.template_container);
        bannerImage = rootView.findViewById(R.id.banner_image);
        bannerRowContainer = rootView.findViewById(R.id.banner_row_container);

        layoutBanners();
    }

    @Override
    public void OnBannerClick(Object data, int position) {
        if (data == null) {
            return;
        }

        // Carousel pages come from a group-4 item list, so the data is a BannerItemBean; the host
        // activity handles it the same way as a grid tile tap.
        BannerItemBean bean = (BannerItemBean) data;
        ((HomeActivity) getActivity()).onBannerItemClick(bean);
    }

    /**
     * The cache read returns its string directly and is posted before the request is queued, so
     * cached banners reach the handler without waiting for the network.
     */
    public final void loadBannerData(int loadFlag) {
        String json = DiskLruCacheUtils.read(getActivity(), "home_data_key");

        if (!TextUtils.isEmpty(json)) {
            bannerLists = new Gson().fromJson(json, BannerListsBean.class);
            if (bannerLists != null) {
                pendingMessage = new Message();
                pendingMessage.what = 20001;
                pendingMessage.obj = bannerLists;
                uiHandler.sendMessage(pendingMessage);
            }
        }

        // The "4,5" argument lists the two banner group ids that renderTopBanner and
        // renderItemRows look for.
        enqueueRequest(apiService.getBannerLists("4,5"), loadFlag);
    }

    public final void layoutBanners() {
        // Content width is the screen width minus 15dp on each side; for example, a 1080px screen
        // at density 3 gives padding 45 and width 990.
        int padding = (int) DensityUtils.dpToPx(getActivity(), 15);
        int width = getResources().getDisplayMetrics().widthPixels - padding * 2;
        // Carousel height is width × 360/1080, one third of the width, so 990 gives 330. The top
        // margin padding × 18/15 equals 18dp, which is 54px in that example.
        LinearLayout.LayoutParams bannerViewParams = new LinearLayout.LayoutParams(width, width * 360 / 1080);
        bannerViewParams.setMargins(padding, padding * 18 / 15, padding, padding);
        bannerView.setLayoutParams(bannerViewParams);

        // The image keeps a 1030:330 ratio; 990 × 330 / 1030 gives 317 after integer division.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(width, width * 330 / 1030);
        bannerImage.setLayoutParams(imageParams);
    }

    @Override
    public void initData() {
        // Flag 2 when nothing has been loaded yet, 0 when banner data is already present; the flag
        // goes with the request to enqueueRequest.
        int loadFlag = bannerLists == null ? 2 : 0;
        loadBannerData(loadFlag);

        if (DeviceUtils.isPad(getActivity())) {
            aiSlideButton.setVisibility(View.VISIBLE);
        } else {
            docTabButton.setVisibility(View.VISIBLE);
        }
    }

    public final void renderItemRows() {
        // Nothing is cleared when there is no data, so an earlier grid stays on screen.
        if (bannerLists == null || bannerLists.getData() == null || bannerLists.getData().size() == 0) {
            return;
        }
        // Earlier rows are cleared so that a second render, from cache and then from the server,
        // does not stack duplicate rows.
        bannerRowContainer.removeAllViews();

        int padding = (int) DensityUtils.dpToPx(getActivity(), 15);
        int width = getResources().getDisplayMetrics().widthPixels - padding * 2;
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.setMargins(0, 0, 0, padding);

        // Each tile is half the width left after the gap, at a 1080:600 ratio: (990 − 45) / 2 =
        // 472, and 472 × 600 / 1080 = 262 in integer math. Weight 1 lets the two tiles share a row
        // equally.
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, (width - padding) / 2 * 600 / 1080);
        itemParams.weight = 1;

        LinearLayout.LayoutParams paddingParams = new LinearLayout.LayoutParams(padding, ViewGroup.LayoutParams.WRAP_CONTENT);

        for (BannerBean bean : bannerLists.getData()) {
            // Only the first non-null group with id 5 is used; the break statements stop the scan
            // after it, including when it has no items.
            if (bean == null || bean.getId() != 5) {
                continue;
            }
            if (bean.getItems() == null || bean.getItems().size() <= 0) {
                break;
            }

            // On phones the first item is removed from the live list, so each render call drops
            // another item from the same data; the handler caches the data before rendering.
            if (!DeviceUtils.isPad(getActivity()))
                bean.getItems().remove(0);

            int len = bean.getItems().size();

            LinearLayout container = null;

            for (int i = 0; i < len; i++) {
                if (i >= 8) {
                    break;
                }

                BannerItemBean item = bean.getItems().get(i);
                // Even indices open a new row; with an odd count the last row holds one tile
                // followed by a gap.
                int position = i % 2;

                if (position == 0) {
                    container = new LinearLayout(getActivity());
                    container.setLayoutParams(rowParams);
                    container.setOrientation(LinearLayout.HORIZONTAL);
                    container.setGravity(Gravity.CENTER_VERTICAL);
                    bannerRowContainer.addView(container);
                }

                ImageView view = new ImageView(getActivity());
                view.setLayoutParams(itemParams);
                if (item != null && !TextUtils.isEmpty(item.getImgUrl())) {
                    ImageLoader.loadBanner(getActivity(), item, view, 5);
                }
                view.setTag(item);
                // The tag carries the item to onClick, whose default branch forwards it to the
                // host activity.
                view.setOnClickListener(this);

                if (container != null) {
                    container.addView(view);

                    // The gap view is added only after the left tile, giving the order item, gap,
                    // item.
                    if (position == 0) {
                        View blankSpace = new View(getActivity());
                        blankSpace.setLayoutParams(paddingParams);
                        container.addView(blankSpace);
                    }
                }
            }
            break;
        }
    }

    public final void renderTopBanner() {
        if (bannerLists == null || bannerLists.getData() == null || bannerLists.getData().size() == 0) {
            return;
        }

        for (BannerBean bean : bannerLists.getData()) {
            if (bean == null || bean.getId() != 4) {
                continue;
            }

            if (bean.getItems() == null || bean.getItems().size() <= 0) {
                break;
            }

            // Same phone-only removal as the grid.
            if (!DeviceUtils.isPad(getActivity()))
                bean.getItems().remove(0);

            topBannerAdapter = new TopBannerAdapter(bean.getItems(), getActivity());

            bannerView
                    .setAdapter(topBannerAdapter)
                    .setBannerGalleryEffect(0, 0, 2, 1.0f)
                    .isAutoLoop(false).setLoopTime(5000)
                    .setOnBannerListener(this);
            break;
        }
    }

    @Override
    public void onApiResponse(Response response, int loadFlag, Object api) {
        super.onApiResponse(response, loadFlag, api);
        // Failed or empty responses post nothing, so the shown and cached data stay as they were.
        if (response.isSuccessful() && response.body() != null) {
            pendingMessage = new Message();
            pendingMessage.obj = response.body();

            // Only banner bodies get code 20001; any other body is posted with what 0, which
            // handleMessage ignores.
            if (response.body() instanceof BannerListsBean) {
                pendingMessage.what = 20001;
            }

            uiHandler.sendMessage(pendingMessage);
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, so handleMessage, rendering
     * and cache writes all run on that thread.
     */
    public Handler uiHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message message) {
            if (message.what == 20001) {
                // Stored before the state check, so a body with a nonzero state code still
                // replaces bannerLists, even though nothing is cached or rendered for it.
                bannerLists = (BannerListsBean) message.obj;

                // Renders and caches only when the server state code is 0 and data exists, so a
                // failed response never overwrites good cached data. The data is cached as it
                // came, before rendering removes items from it.
                if (bannerLists != null && bannerLists.getStateCode() == 0 && bannerLists.getData() != null) {
                    DiskLruCacheUtils.write(getActivity(), "home_data_key", new Gson().toJson(bannerLists));

                    renderTopBanner();
                    renderItemRows();
                }
            }
        }
    };

    @Override
    public void onSettingsClick() {

    }

    @Override
    public void onSearchClick() {
        openActivity(SearchTemplateActivity.class);
    }

    @Override
    public void onAvatarClick() {
        ((HomeActivity) getActivity()).switchTab(2);
    }

    @Override
    public void onQrClick() {

    }

    @Override
    public void refreshAvatar() {
        headerView.refreshAvatar();
    }

    @Override
    public void setupViews() {
        headerView.setTitle(getString(R.string.main_title));
        headerView.setType(HomeHeaderView.Type.SEARCH);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_home:
                ((HomeActivity) getActivity()).showNewDocPanel();
                break;
            case R.id.tab_tools:
                ((HomeActivity) getActivity()).openToolsPage();
                break;

            case R.id.tab_ai_slide:
                openActivity(AiSlideActivity.class);
                break;

            case R.id.tab_doc:
                ((HomeActivity) getActivity()).switchTab(1);
                break;

            case R.id.template_container:
                intent = new Intent(getActivity(), SearchTemplateListsActivity.class);
                intent.putExtra("categoryId", 2);
                openIntent(intent);
                break;
            default:
                // Grid tiles have no id handled above, so they land here and are recognized by
                // their BannerItemBean tag.
                if (v.getTag() instanceof BannerItemBean) {
                    BannerItemBean bean = (BannerItemBean) v.getTag();
                    ((HomeActivity) getActivity()).onBannerItemClick(bean);
                }
                break;
        }
    }

    @Override
    public void bindListeners() {
        homeTabButton.setOnClickListener(this);
        toolsButton.setOnClickListener(this);
        aiSlideButton.setOnClickListener(this);
        docTabButton.setOnClickListener(this);
        templateEntry.setOnClickListener(this);

        headerView.setOnHomeHeaderViewListener(this);
    }

}

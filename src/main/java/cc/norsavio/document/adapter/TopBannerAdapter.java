/*
 * Binds each banner item by loading its image URL in the background into the holder's image view
 * with rounded corners; the context supplies resources and screen density.
 */
package cc.norsavio.document.adapter;

import android.content.Context;

import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

import cc.norsavio.lib.bean.BannerItemBean;

import helper.ImageLoader;

/**
 * The home tab's banner carousel: one image per banner item.
 */
public class TopBannerAdapter extends BannerImageAdapter<BannerItemBean> {
    public Context context;

    public TopBannerAdapter(List<BannerItemBean> items, Context context) {
        super(items);
        this.context = context;
    }

    @Override
    public void onBindView(BannerImageHolder holder, BannerItemBean item, int position, int size) {
        // The 8 is in dp; loadBanner converts it to pixels for the current screen.
        ImageLoader.loadBanner(context, item, holder.imageView, 8);
    }
}

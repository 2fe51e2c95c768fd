/*
 * Fetches each image on a new background thread, decodes it and wraps it in a rounded drawable. It
 * then posts the result to the main thread, since views may only be changed there. loadBanner only
 * converts its corner radius from dp to pixels and hands off to load.
 */
package helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import cc.norsavio.lib.bean.BannerItemBean;
import util.DensityUtils;

/**
 * Loads images from their URLs off the main thread and shows them with rounded corners.
 */
public class ImageLoader {

    public static void load(final Context context, final String url, final ImageView view, final int cornerPx) {
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // Data that doesn't decode as an image leaves the view unchanged.
                if (bitmap == null) {
                    return;
                }
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                drawable.setCornerRadius(cornerPx);
                new Handler(Looper.getMainLooper()).post(() -> view.setImageDrawable(drawable));
            } catch (IOException e) {
                // Network and stream errors are only logged, with the URL as the message, and the
                // view keeps its current image.
                Log.w("ImageLoader", url, e);
            }
        }).start();
    }

    /**
     * @param cornerDp corner radius in dp
     */
    public static void loadBanner(Context context, BannerItemBean item, ImageView view, int cornerDp) {
        load(context, item.getImgUrl(), view, (int) DensityUtils.dpToPx(context, cornerDp));
    }
}

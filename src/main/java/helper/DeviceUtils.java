/*
 * Classifies the device by its screen-size bucket.
 */
package helper;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceUtils {

    /**
     * Tablets are large screens and up.
     */
    public static boolean isPad(Context context) {
        // The mask keeps only the size bits (SMALL 1, NORMAL 2, LARGE 3, XLARGE 4), so LARGE and
        // XLARGE count as tablets.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}

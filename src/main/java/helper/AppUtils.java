/*
 * Returns the icon_url and icp string resources, as resolved for the given context.
 */
package helper;

import android.content.Context;

import cc.norsavio.document.R;

/**
 * App information kept in the resources.
 */
public class AppUtils {

    public static String getIconUrl(Context context) {
        return context.getString(R.string.icon_url);
    }

    public static String getIcp(Context context) {
        return context.getString(R.string.icp);
    }
}

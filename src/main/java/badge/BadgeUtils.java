package badge;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The unread message count, kept in the app's preferences by the messaging part of the app.
 */
public class BadgeUtils {
    public static final String UNREAD_COUNT = "unread_count";

    public static int getUnreadCount(Context context) {
        // Returns 0 when no count has been stored yet.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(UNREAD_COUNT, 0);
    }
}

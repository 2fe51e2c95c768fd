package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times in whole seconds, as the app stores them.
 */
public class TimeUtils {

    public static long now() {
        // Integer division truncates; for example, 1999 ms becomes 1 s.
        return System.currentTimeMillis() / 1000L;
    }

    public static String format(long seconds, String pattern) {
        // Converts back to milliseconds. The result uses the default locale and time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000L));
    }
}

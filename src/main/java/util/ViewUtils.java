package util;

import android.widget.TextView;

public class ViewUtils {

    /**
     * Bolds through the paint's fake-bold flag, the same flag that clearing it unbolds.
     */
    public static void setBold(TextView textView) {
        // Affects only this TextView's paint, not its typeface.
        textView.getPaint().setFakeBoldText(true);
    }
}

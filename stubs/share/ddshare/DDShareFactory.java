// Stand-in for the share SDK's factory (an outside share service).
package ddshare;

import android.content.Context;

public class DDShareFactory {
    public static DDShareApi create(Context context, String appId, boolean checkSignature) {
        return new DDShareApi();
    }
}

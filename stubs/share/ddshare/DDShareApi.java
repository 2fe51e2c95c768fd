// Stand-in for the share SDK's client (an outside share service): reads the result that a share app
// puts into the intent it starts the app with.
package ddshare;

import android.content.Intent;

import ddsharemodel.DDShareMessage;
import ddsharemodel.DDShareRequest;
import ddsharemodel.DDShareResponse;

public class DDShareApi {
    /** The stand-in's protocol: "req" or "resp", the result's type, and a response's error code. */
    public static final String EXTRA_COMMAND = "ddshare.command";
    public static final String EXTRA_TYPE = "ddshare.type";
    public static final String EXTRA_ERR_CODE = "ddshare.errCode";

    /** Hands the handler the request or response that the intent carries; false when it carries neither. */
    public boolean handleIntent(Intent intent, DDShareHandler handler) {
        String command = intent == null ? null : intent.getStringExtra(EXTRA_COMMAND);
        if ("req".equals(command)) {
            handler.onReq(new DDShareRequest());
            return true;
        }
        if (!"resp".equals(command)) {
            return false;
        }
        int type = intent.getIntExtra(EXTRA_TYPE, 0);
        DDShareResponse response = type == DDShareMessage.TYPE ? new DDShareMessage() : new DDShareResponse(type);
        response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
        handler.onResp(response);
        return true;
    }
}

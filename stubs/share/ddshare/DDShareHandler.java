// Stand-in for the share SDK's callback (an outside share service).
package ddshare;

import ddsharemodel.DDShareRequest;
import ddsharemodel.DDShareResponse;

public interface DDShareHandler {
    void onReq(DDShareRequest request);

    void onResp(DDShareResponse response);
}

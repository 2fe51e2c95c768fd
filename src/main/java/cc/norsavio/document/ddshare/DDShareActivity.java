package cc.norsavio.document.ddshare;

import android.app.Activity;
import android.os.Bundle;

import ddshare.DDShareApi;
import ddshare.DDShareFactory;
import ddshare.DDShareHandler;

import ddsharemodel.DDShareMessage;
import ddsharemodel.DDShareRequest;
import ddsharemodel.DDShareResponse;

/**
 * 分享返回
 */
public class DDShareActivity extends Activity implements DDShareHandler {
    public DDShareApi client;

    @Override
    public void onReq(DDShareRequest ddShareRequest) {

    }

    @Override
    public void onResp(DDShareResponse resp) {
        int respCode = resp.errCode;
        if (resp.getType() == 100) {
            if (resp instanceof DDShareMessage) {
                DDShareMessage res = (DDShareMessage) resp;
            }
        }
        // The activity always closes after any share response, whatever its type or error code.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            String appId = "YOUR_DD_APP_ID";
            // Builds the share client and hands it the launching intent; on a failure no response
            // can arrive, so the activity logs it and closes.
            client = DDShareFactory.create(this, appId, false);
            client.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

}

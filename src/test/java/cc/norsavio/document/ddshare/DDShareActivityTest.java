/*
 * Launches DDShareActivity with a prepared intent. An intent carrying the resp command, type 100
 * and error code 0 makes it finish during setup, while an empty intent leaves it open.
 */
package cc.norsavio.document.ddshare;

import static org.junit.Assert.*;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ddshare.DDShareApi;

@RunWith(RobolectricTestRunner.class)
public class DDShareActivityTest {

    DDShareActivity start(Intent intent) {
        // The component is set here, so callers only fill in extras; each call builds a fresh
        // activity.
        intent.setClass(RuntimeEnvironment.getApplication(), DDShareActivity.class);
        return Robolectric.buildActivity(DDShareActivity.class, intent).setup().get();
    }

    @Test
    public void closesAfterAShareResultAndStaysOpenWithoutOne() {
        Intent result = new Intent().putExtra(DDShareApi.EXTRA_COMMAND, "resp")
                .putExtra(DDShareApi.EXTRA_TYPE, 100).putExtra(DDShareApi.EXTRA_ERR_CODE, 0);
        assertTrue(start(result).isFinishing());
        assertFalse(start(new Intent()).isFinishing());
    }
}

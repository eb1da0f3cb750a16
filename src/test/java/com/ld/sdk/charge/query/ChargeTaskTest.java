/*
 * Runs ChargeTask on its own thread against a Payer activity that records each ChargeCallback call
 * as a string. In these tests, the task reports begin while its dialog is showing, then reports
 * complete with the raw answer. If the dialog is cancelled before the answer, dismiss is reported
 * instead of complete. With no active network there is one toast, no dialog and no callback. Pay
 * type 3 sends an APP trade without wcver, as requestAppPay does.
 */
package com.ld.sdk.charge.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static com.ld.sdk.charge.query.ChargeServiceTest.last;
import static com.ld.sdk.charge.query.ChargeServiceTest.order;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.jz.moliyh.Looping;
import com.ld.sdk.charge.util.http.HttpClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChargeTaskTest {
    /**
     * onChargeBegin also notes whether the latest dialog is showing, so "begin null true" means a
     * null message while the dialog was up.
     */
    public static class Payer extends Activity implements ChargeCallback {
        final List<String> heard = new ArrayList<>();

        public void onChargeDialogDismiss() {
            heard.add("dismiss");
        }

        public void onChargeBegin(String m) {
            heard.add("begin " + m + " " + ShadowDialog.getLatestDialog().isShowing());
        }

        public void onChargeComplete(int payType, String body) {
            heard.add("complete " + payType + " " + body);
        }
    }

    Payer payer = Robolectric.buildActivity(Payer.class).setup().get();

    @Test
    public void runsThePickedRequestUnderItsDialog() {
        new ChargeTask(payer, 3, order("7", "gems", "B31", null)).start();
        // Two entries, begin then complete, mean the answer has arrived; the dialog must already
        // be closed by then.
        Looping.until("the answer", () -> payer.heard.size() == 2);
        assertEquals(Arrays.asList("begin null true", "complete 3 <order><state>0</state><billno>B31</billno></order>"),
                payer.heard);
        assertEquals("APP", last().get("tradeType"));
        assertFalse(last().containsKey("wcver")); // requestAppPay
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aCancelledDialogDropsTheAnswer() throws Exception {
        ChargeTask task = new ChargeTask(payer, 5, order("7", "gems", "B32", null));
        synchronized (HttpClient.class) { // holds the billing stand-in till then
            task.start();
            Looping.until("the dialog", () -> !payer.heard.isEmpty());
            // The cancel lands while the request is still held, so only begin and dismiss are
            // recorded.
            ShadowDialog.getLatestDialog().cancel();
            Looping.until("the dismissal", () -> payer.heard.size() == 2);
        }
        task.join();
        // Joining the thread and then idling runs anything the task posted after the answer, so a
        // late complete would show up in heard.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("begin null true", "dismiss"), payer.heard);
        // The request for bill B32 was still sent; only its answer was dropped.
        assertEquals("B32", last().get("billno"));
    }

    @Test
    public void withoutAConnectionOnlyAToast() throws Exception {
        // With no active network info, the task stops at a toast, before any dialog or callback.
        shadowOf((ConnectivityManager) payer.getSystemService(Activity.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ChargeTask task = new ChargeTask(payer, 1, order("7", "gems", "B33", null));
        task.start();
        task.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, payer.heard.size());
    }
}

/*
 * One shared instance does init's work on its own thread: it may first block until decreaseLatch
 * is called, then asks Oaid for the device ids, waiting at most three seconds, and builds a map
 * from Build fields and those ids. The result is saved in preferences both as the encoded string
 * and as the AndroidQ object, then set as an OkGo common header. The permission latch counts down
 * only once, so after it is released a later init never waits again.
 */
package com.mibelix.common.task;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.mibelix.common.constant.Constant;
import com.mibelix.common.constant.SPConstants;
import com.mibelix.common.explanation.PermissionExplanationDialog;
import com.mibelix.common.http.Convert;
import com.mibelix.common.oaid.AppIdsUpdater;
import com.mibelix.common.oaid.Oaid;
import com.mibelix.common.pojo.AndroidQ;
import com.mibelix.common.utils.SPUtils;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Gathers the device info once the permission step is over, and adds it, Base64-encoded JSON, to
 * every later request as the Constant.KEY_HTTP_DEVICE_HEADER header.
 */
public class HeaderUpdater {
    private static final String TAG = "HeaderUpdater";
    /**
     * Released by PermissionExplanationDialog once the permissions were asked for.
     */
    private final CountDownLatch permissionCdl = new CountDownLatch(1);

    /**
     * The holder class loads on the first getInstance, so the instance is made lazily and once,
     * without locking.
     */
    private static class HeaderUpdaterHolder {
        private static final HeaderUpdater instance = new HeaderUpdater();
    }

    public static HeaderUpdater getInstance() {
        return HeaderUpdaterHolder.instance;
    }

    /**
     * @param waitPermission wait for the permission step first, unless both permissions are granted
     */
    public void init(final Context context, final boolean waitPermission) {
        // Runs off the calling thread because it can block on both latches.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits only when asked to and the explanation dialog would be shown;
                    // otherwise goes straight to update.
                    if (waitPermission && PermissionExplanationDialog.needShow(context)) {
                        // Blocks with no timeout, so if decreaseLatch is never called, no header
                        // is ever set.
                        permissionCdl.await();
                    }
                    update(context);
                } catch (InterruptedException e) {
                    // An interrupt skips update, leaving the header and stored values unset.
                    e.printStackTrace();
                }
            }
        }, TAG).start();
    }

    public void decreaseLatch() {
        // Counting down a latch already at zero does nothing, so extra calls have no effect.
        permissionCdl.countDown();
    }

    private void update(Context context) throws InterruptedException {
        final AndroidQ androidQ = new AndroidQ();
        final CountDownLatch idsCdl = new CountDownLatch(1);
        // The latch lets this thread wait for the listener, whichever thread calls it.
        int code = Oaid.load(context, new AppIdsUpdater() {
            @Override
            public void onIdsAvalid(boolean isSupport, String oaid, String vaid, String aaid) {
                androidQ.setOaid(oaid);
                androidQ.setVaid(vaid);
                androidQ.setAaid(aaid);
                idsCdl.countDown();
            }
        });
        // Only a code of 0 means the service took the request, so only then is there a result to
        // wait for.
        if (code == 0) {
            // After three seconds the map is built anyway, with whatever ids the listener had set
            // by then.
            idsCdl.await(3, TimeUnit.SECONDS);
        } else {
            Log.d(TAG, "no oaid, code " + code);
        }

        // LinkedHashMap keeps insertion order, so the JSON keys come out in this order.
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("sdk_int", Build.VERSION.SDK_INT);
        info.put("oaid", androidQ.getOaid());
        info.put("vaid", androidQ.getVaid());
        info.put("aaid", androidQ.getAaid());
        // NO_WRAP keeps the value on one line, since a header value cannot hold line breaks.
        String encoded = Base64.encodeToString(Convert.toJson(info).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

        SPUtils.setString(context, SPConstants.DEVICE_INFO_ENCODE, encoded);
        SPUtils.setObjectCommit(context, SPConstants.ANDROID_Q, androidQ);
        // Added last, after both values are saved; requests sent before this point carry no device
        // header.
        OkGo.getInstance().addCommonHeader(Constant.KEY_HTTP_DEVICE_HEADER, encoded);
    }
}

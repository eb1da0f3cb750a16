/*
 * Startup gate singleton: it fetches channel parameters from the server, stores them, and uses two
 * one-shot latches to order what happens next. initialCdl opens once the parameters are stored or
 * the request fails. showProtocolDialog waits on it and then shows a protocol dialog, a permission
 * explanation or nothing. protocolCdl opens through agreeProtocol, and afterProtocolDialogShow
 * waits on it before calling its listener on the UI thread. Each latch has a count of 1, so once
 * opened it stays open and extra countDown calls do nothing.
 */
package com.mibelix.common;

import android.app.Activity;

import com.mibelix.common.constant.HttpConstant;
import com.mibelix.common.constant.SPConstants;
import com.mibelix.common.explanation.PermissionExplanationDialog;
import com.mibelix.common.http.LzyResponse;
import com.mibelix.common.http.callback.JsonCallback;
import com.mibelix.common.pojo.DefaultInitializationParams;
import com.mibelix.common.pojo.ProtocolUrl;
import com.mibelix.common.protocol.ProtocolDialog;
import com.mibelix.common.utils.SPUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Initialization {
    protected static final String TAG = "Initialization";
    /**
     * Opened either by the success task in getInitialParamsAsync or by ignoreGettingInitParams on
     * failure; whichever runs first releases every waiter.
     */
    public CountDownLatch initialCdl;
    /**
     * Opened only through agreeProtocol, which the dialogs or the no-dialog branch of
     * showProtocolDialog call.
     */
    protected CountDownLatch protocolCdl;
    protected final static int protocolCount = 1;
    protected final static int initialCount = 1;
    protected final ThreadPoolExecutor threadPoolExecutor;

    private Initialization(int initialCount, int protocolCount) {
        initialCdl = new CountDownLatch(initialCount);
        protocolCdl = new CountDownLatch(protocolCount);
        // Each task blocked in await below occupies a thread, so the pool grows past the four core
        // threads rather than queue the task that opens the latches behind them.
        threadPoolExecutor = new ThreadPoolExecutor(4, Integer.MAX_VALUE, 10, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>());
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialization makes that creation happen once across threads.
     */
    private static class InitializationHolder {
        private static final Initialization instance = new Initialization(initialCount, protocolCount);
    }

    public static Initialization getInstance() {
        return InitializationHolder.instance;
    }

    public interface WaitProtocolShowListener {
        void done();
    }

    /**
     * Written by the pool task on fetch success and read by the showProtocolDialog task after
     * initialCdl opens; it stays false if the fetch fails.
     */
    public volatile boolean ifShowProtocolDialog;
    public ProtocolUrl protocolUrl;
    public String appKey = "";

    /**
     * Sends a GET to the init endpoint through OkGo and leaves all parsing and result handling to
     * the caller's callback.
     */
    public static <T> void getInitialParamsAsync(JsonCallback<LzyResponse<T>> callback) {
        OkGo.<LzyResponse<T>>get(HttpConstant.INIT)
                .execute(callback);
    }

    public void getInitialParamsAsync() {
        getInitialParamsAsync(new JsonCallback<LzyResponse<DefaultInitializationParams>>() {
            @Override
            public void onSuccess(Response<LzyResponse<DefaultInitializationParams>> response) {
                DefaultInitializationParams params = response.body().data;
                // The storage work runs on the pool rather than in the callback, so the preference
                // writes happen off the callback's thread.
                Initialization.getInstance().threadPoolExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (params.orderCallbackUrl != null) {
                            SPUtils.setString(OkGo.getInstance().getContext(), SPConstants.ORDER_CALLBACK_URL, params.orderCallbackUrl);
                        }
                        // The flag, the URL and its stored copy are all set before countDown, so a
                        // task released from initialCdl.await sees them; appKey is set after
                        // countDown, so those waiters cannot rely on it.
                        Initialization.getInstance().ifShowProtocolDialog = params.protocolBox;
                        Initialization.getInstance().protocolUrl = new ProtocolUrl(params.ptl, params.pvy, params.pgc);
                        // Persisted so ConfirmAgainDialog can reload the URLs from preferences in
                        // its own onCreate.
                        SPUtils.setObjectCommit(OkGo.getInstance().getContext(), SPConstants.KEY_PROTOCOL_URL,
                                Initialization.getInstance().protocolUrl);
                        Initialization.getInstance().initialCdl.countDown();
                        SPUtils.setString(OkGo.getInstance().getContext(), SPConstants.KEY_MIDAS_APP_KEY, params.midasAppKey);
                        // A missing key becomes an empty string, so appKey is never null after a
                        // successful fetch.
                        Initialization.getInstance().appKey = params.midasAppKey == null ? "" : params.midasAppKey;
                    }
                });
            }

            @Override
            public void onError(String errorMessage, int errorCode) {
                super.onError(errorMessage, errorCode);
                // Opening the latch on failure keeps showProtocolDialog from waiting forever; with
                // ifShowProtocolDialog still false, the protocol dialog branch is skipped.
                Initialization.getInstance().ignoreGettingInitParams();
            }
        });
    }

    public void showProtocolDialog(final Activity activity) {
        this.threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the wait is interrupted, the task still goes on to choose a dialog with
                    // whatever state is set.
                    initialCdl.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The protocol dialog needs both its own check and the server flag. Otherwise the
                // explanation shows if either permission is missing. If both are granted, the task
                // agrees directly. Example: flag false and both permissions granted opens
                // protocolCdl at once.
                if (ProtocolDialog.needShow(activity) && ifShowProtocolDialog) {
                    // Fragments must be shown on the main thread, so the pool task posts the work
                    // to the activity.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ProtocolDialog dialog = new ProtocolDialog();
                            dialog.show(activity.getFragmentManager(), dialog.getClass().getSimpleName());
                        }
                    });
                } else if (PermissionExplanationDialog.needShow(activity)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PermissionExplanationDialog dialog = new PermissionExplanationDialog();
                            dialog.show(activity.getFragmentManager(), dialog.getClass().getSimpleName());
                        }
                    });
                } else {
                    Initialization.getInstance().agreeProtocol();
                }
            }
        });
    }

    public void afterProtocolDialogShow(final Activity activity, final WaitProtocolShowListener listener) {
        this.threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Holds a pool thread until agreeProtocol is called; the pool grows to fit it.
                    protocolCdl.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null listener is allowed and just means nothing is called back.
                        if (listener != null) {
                            listener.done();
                        }
                    }
                });
            }
        });
    }

    /**
     * Releases afterProtocolDialogShow; calling it again after the first time has no effect.
     */
    public void agreeProtocol() {
        protocolCdl.countDown();
    }

    /**
     * Opens the parameter gate without storing anything, leaving the defaults in place.
     */
    public void ignoreGettingInitParams() {
        initialCdl.countDown();
    }


}

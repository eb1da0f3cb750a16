/*
 * Connects a game to the LD account SDK and to a publisher backend through static entry points on
 * one lazily built singleton. init reads game and channel ids from manifest meta-data, sets up the
 * shared HTTP helpers and watches the one activity whose class name matches MAIN_ACTIVITY. When
 * that activity is created, LD init starts after the protocol dialog step. Every LD call that must
 * follow init goes to a single-thread executor, waits on the init latch and is then posted to the
 * main thread. Login and pay go through the backend (login verification, order creation) before
 * reaching the game's callbacks. Role reports go to both the backend and LD; callers run init
 * first and set callbacks before login or pay.
 */
package com.jz.publication;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.mibelix.common.Initialization;
import com.mibelix.common.http.Convert;
import com.mibelix.common.http.HttpManager;
import com.mibelix.common.http.LzyResponse;
import com.mibelix.common.http.SimpleResponse;
import com.mibelix.common.http.callback.JsonCallback;
import com.mibelix.common.task.HeaderUpdater;
import com.mibelix.common.utils.StringUtils;
import com.mibelix.leidian.OrderIdObtainListener;
import com.mibelix.leidian.pojo.LoginResult;
import com.mibelix.leidian.pojo.OrderResult;
import com.mibelix.leidian.pojo.PayParams;
import com.mibelix.leidian.pojo.Role;
import com.jz.publication.callback.ExitCallback;
import com.jz.publication.callback.LoginCallback;
import com.jz.publication.callback.LogoutCallback;
import com.jz.publication.callback.PayCallback;
import com.jz.publication.callback.ReportCallback;
import com.jz.publication.callback.VerifyCallback;
import com.ld.sdk.LdGameInfo;
import com.ld.sdk.LdInfo;
import com.ld.sdk.LdPayInfo;
import com.ld.sdk.LdSdkManger;
import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.lang.ref.WeakReference;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicationSDK {

    /**
     * Fully qualified class name read from MAIN_ACTIVITY meta-data; each lifecycle hook compares
     * it with activity.getClass().getName() by exact string match, so a short name would match
     * nothing.
     */
    private String mainActivityName = "";
    private String gameId = "";
    private String channel = "";
    private String sunChannel = "";
    private String appSecret = "";
    /**
     * Holds the uid from the latest LD login callback, whatever its code, and is copied into every
     * LD role report; it stays "" until a login callback arrives.
     */
    private String uid = "";

    private static final String TAG = "PublicationSDK";

    /**
     * One-shot gate between LD SDK init and every later LD call. It is counted down once init
     * answers, whatever its code, so every task waiting on it runs only after init has answered.
     */
    private CountDownLatch initCtl = new CountDownLatch(1);
    /**
     * One worker thread, so queued tasks run in submission order: a resume followed by a pause
     * posts show and then hide to the main looper in that order. While the worker blocks in await,
     * every later task waits behind it.
     */
    private ExecutorService executorService;
    /**
     * Main-looper handler that executor tasks use to move LD view calls back onto the UI thread;
     * it is assigned inside init's try block, after the meta-data reads.
     */
    private Handler handler;

    private LoginCallback loginCallback;
    private LogoutCallback logoutCallback;
    /**
     * Keeps the main activity from onActivityCreated without holding it alive; pay and role
     * reports read it later, and get() returns null once the activity has been collected.
     */
    private WeakReference<Activity> activityWeakReference;
    private PayCallback payCallback;

    /**
     * Codes matching the numeric "type" field of a role report; only CREATE and ENTER_GAME also
     * trigger the LD enterGame call, while every type goes to the backend.
     */
    private enum RoleActionType {
        CREATE(1), // 创建角色
        LEVEL_UP(2),  // 角色升级
        VIP_LEVEL_UP(3),  // vip 升级
        ENTER_GAME(4), // 角色登陆
        ;
        private final int value;

        RoleActionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Private so that the holder below is the only place an instance is built, and the executor is
     * created exactly once.
     */
    private PublicationSDK() {
        executorService = Executors.newSingleThreadExecutor();
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialisation makes that build happen once even across threads.
     */
    static class PublicationSDKHolder {
        private static final PublicationSDK instance = new PublicationSDK();
    }

    static PublicationSDK getInstance() {
        return PublicationSDKHolder.instance;
    }

    public static void init(Application application) {
        try {
            PackageManager packageManager = application.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            getInstance().mainActivityName = applicationInfo.metaData.getString("MAIN_ACTIVITY");
            // GAME_ID, CHANNEL_ID and SUN_CHANNEL_ID are read with getInt and turned into strings,
            // so integer meta-data of 1234 becomes "1234"; a missing key yields 0 and so "0".
            getInstance().gameId = String.valueOf(applicationInfo.metaData.getInt("GAME_ID"));
            getInstance().channel = String.valueOf(applicationInfo.metaData.getInt("CHANNEL_ID"));
            getInstance().sunChannel = String.valueOf(applicationInfo.metaData.getInt("SUN_CHANNEL_ID"));
            getInstance().appSecret =  applicationInfo.metaData.getString("LD_APP_SECRET");

            getInstance().handler = new Handler(Looper.getMainLooper());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Each hook acts only for the main activity; every other activity passes through
        // untouched.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                if (activity.getClass().getName().equals(getInstance().mainActivityName)) {
                    getInstance().activityWeakReference = new WeakReference<>(activity);

                    // The protocol dialog comes first and LD init starts only when the listener's
                    // done() fires, so the latch, and with it login and the float view, stays
                    // closed until that step and init have both completed.
                    Initialization.getInstance().showProtocolDialog(activity);
                    Initialization.getInstance().afterProtocolDialogShow(activity, new Initialization.WaitProtocolShowListener() {
                        @Override
                        public void done() {
                            LdInfo ldInfo = new LdInfo();
                            ldInfo.gameId = getInstance().gameId;
                            ldInfo.channel = getInstance().channel;
                            ldInfo.sunChannel = getInstance().sunChannel;
                            ldInfo.appSecret = getInstance().appSecret;
                            // Init runs with the created main activity; its callback is the only
                            // place the latch is counted down.
                            LdSdkManger.getInstance().init(activity, ldInfo, new InitCallBack() {
                                @Override
                                public void callback(int code, String desc) {
                                    // Code 0 is the only success. Any other code shows a toast;
                                    // either way the latch opens, so the waiting tasks still run.
                                    if (code != 0) {
                                        Toast.makeText(activity, "初始化失败，原因：" + desc, Toast.LENGTH_SHORT).show();
                                    }
                                    getInstance().initCtl.countDown();
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity.getClass().getName().equals(getInstance().mainActivityName)) {
                    // Queued rather than called directly, so a resume that arrives before init has
                    // answered still shows the float view once it has.
                    getInstance().executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            // If the wait is interrupted, the stack trace is printed and the LD
                            // call is still posted, whether or not init has answered.
                            try {
                                // 等待初始化完成，然后再显示浮窗
                                getInstance().initCtl.await();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            // The executor thread is not the UI thread, so the LD view call is
                            // posted to the main looper.
                            getInstance().handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    LdSdkManger.getInstance().showFloatView(activity);
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Queued on the same single thread as the resume task, so hide always runs after
                // an earlier show for the same activity.
                if (activity.getClass().getName().equals(getInstance().mainActivityName)) {
                    getInstance().executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // 等待初始化完成，然后再隐藏浮窗
                                getInstance().initCtl.await();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            getInstance().handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    LdSdkManger.getInstance().hideFlowView(activity);
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Release is queued behind init and behind any pending show or hide tasks, so it
                // is posted after them.
                if (activity.getClass().getName().equals(getInstance().mainActivityName)) {
                    getInstance().executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                getInstance().initCtl.await();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            getInstance().handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    LdSdkManger.getInstance().DoRelease(activity);
                                }
                            });
                        }
                    });
                }
            }
        });

        // These run outside the try block, so the HTTP helpers are set up even when the package
        // lookup throws.
        HttpManager.init(application);
        HeaderUpdater.getInstance().init(application, true);

        // 获取初始化参数
        Initialization.getInstance().getInitialParamsAsync();
    }

    /**
     * A null callback is rejected with a log and any earlier callback stays in place;
     * setLogoutCallback below follows the same rule.
     */
    public static void setLoginCallback(LoginCallback loginCallback) {
        if (loginCallback == null) {
            Log.e(TAG, "loginCallback cannot be null!");
            return;
        }
        getInstance().loginCallback = loginCallback;
    }

    public static void setLogoutCallback(LogoutCallback logoutCallback) {
        if (logoutCallback == null) {
            Log.e(TAG, "logoutCallback cannot be null!");
            return;
        }
        getInstance().logoutCallback = logoutCallback;
    }

    /**
     * loginCallback must be set first, or the call is dropped with only a log. The login view
     * opens only after the LD init has answered.
     */
    public static void login(Activity activity) {
        if (getInstance().loginCallback == null) {
            Log.e(TAG, "please call setLoginCallback() first in Activity#onCreate()!");
            return;
        }

        // Runs on the executor so the caller returns at once; a login requested before init has
        // answered opens only after the latch is counted down.
        getInstance().executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 等待初始化完成，然后再显示登录页面
                    getInstance().initCtl.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                getInstance().handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LdSdkManger.getInstance().showLoginView(activity, new LoginCallBack() {
                            @Override
                            public void callback(int code, String uid, String timestamp, String sign, String desc) {
                                // uid is stored for every callback code, including failures, so
                                // later role reports carry whatever the most recent callback gave.
                                Log.e(TAG, "uid: " + uid + "\ntimestamp: " + timestamp);
                                getInstance().uid = uid;
                                // Code 0 goes on to server-side verification. Code 2 is reported
                                // through logoutCallback, where one is set, not loginCallback.
                                if (code == 0) {
                                    notifyServerLogin(uid, sign, timestamp);
                                } else if (code == 2 && getInstance().logoutCallback != null) {
                                    getInstance().logoutCallback.onSuccess("退出登录成功");
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Sends LD's uid, sign and timestamp to the backend. A body code of 0 hands the game the data
     * serialised as JSON; any other body code passes the server's message and code to onFailure,
     * and transport errors pass through onError. It relies on loginCallback having been set, which
     * login() checks.
     */
    private static void notifyServerLogin(String uid, String sign, String timestamp) {
        PostRequest<LzyResponse<LoginResult>> request =
            OkGo.<LzyResponse<LoginResult>>post("https://api.gamepublisher.example/publisher/sdk/v1/ld/user")
                .params("uid", uid)
                .params("sign", sign)
                .params("timestamp", timestamp);
        request.execute(new JsonCallback<LzyResponse<LoginResult>>() {
            @Override
            public void onSuccess(Response<LzyResponse<LoginResult>> response) {
                LzyResponse<LoginResult> lzyResponse = response.body();
                if (lzyResponse.code == 0) {
                    String loginResultJson = Convert.toJson(lzyResponse.data);
                    Log.d(TAG, "loginResultJson: " + loginResultJson);
                    getInstance().loginCallback.onSuccess(loginResultJson);
                } else {
                    Log.d(TAG, "notifyServerLogin failed, cause: " + lzyResponse.message);
                    getInstance().loginCallback.onFailure(lzyResponse.message, lzyResponse.code);
                }
            }

            @Override
            public void onError(String errorMessage, int errorCode) {
                getInstance().loginCallback.onFailure(errorMessage, errorCode);
            }
        });
    }

    /**
     * Accepts null, unlike the other setters; with null in place pay() only logs and returns.
     */
    public static void setPayCallback(PayCallback payCallback) {
        getInstance().payCallback = payCallback;
    }

    /**
     * Two steps: the backend creates an order from the game's JSON, then the LD charge view opens
     * with the backend's order number. The charge result goes only to the log.
     */
    public static void pay(Context context, String payParamsJson) {
        if (getInstance().payCallback == null) {
            Log.e(TAG, "please call setPayCallback() first in Activity#onCreate()!");
            return;
        }

        createOrderAsync(context, payParamsJson, new OrderIdObtainListener() {
            @Override
            public void obtained(PayParams payParams) {
                LdPayInfo info = new LdPayInfo();
                // This orderId is the number the backend returned, not the game's own orderId,
                // which was sent to the backend as game_num.
                info.orderId = payParams.orderId;
                info.amount = payParams.amount;
                info.productId = payParams.productId;
                info.productDesc = payParams.productDesc;
                info.productName = payParams.productName;
                info.roleId = payParams.roleId;
                info.roleName = payParams.roleName;
                info.serverId = payParams.serverId;
                info.serverName = payParams.serverName;

                // The charge view opens only while the main activity is still referenced;
                // otherwise the created order gets no view.
                Activity activity = getInstance().activityWeakReference.get();
                if (activity != null) {
                    LdSdkManger.getInstance().showChargeView(activity, info, new com.ld.sdk.account.api.PayCallback() {
                        @Override
                        public void callback(int code, String uid, String billno, String timestamp, String desc) {
                            Log.e(TAG, "code: " + code
                                    + "\nuid: " + uid
                                    + "\nbillno: " + billno
                                    + "\ntimestamp: " + timestamp
                                    + "\ndesc: " + desc);
                        }
                    });
                }
            }
        });
    }

    /**
     * Fields missing from payParamsJson become "". If the JSON is malformed, payCallback gets the
     * parse error with code -1, as for a request that got no answer.
     */
    private static void createOrderAsync(Context context, String payParamsJson, OrderIdObtainListener orderIdObtainListener) {
        try {
            JSONObject jsonObject = new JSONObject(payParamsJson);
            String orderId = jsonObject.optString("orderId", "");
            String amount = jsonObject.optString("amount", "");
            String productId = jsonObject.optString("productId", "");
            String productName = jsonObject.optString("productName", "");
            String productDesc = jsonObject.optString("productDesc", "");
            String callbackUrl = jsonObject.optString("callbackUrl", "");
            String attach = jsonObject.optString("attach", "");
            String extendData = jsonObject.optString("extend_data", "");
            String serverId = jsonObject.optString("serverId", "");
            String serverName = jsonObject.optString("serverName", "");
            String roleId = jsonObject.optString("roleId", "");
            String roleName = jsonObject.optString("roleName", "");

            // TreeMap keeps keys in ascending order, so the signature input and the form body both
            // follow callback_url, extend_data, game_num, props_name, role_id, role_name,
            // server_id, server_name, value.
            TreeMap<String, String> params = new TreeMap<>();

            // 业务参数
            params.put("game_num", orderId);
            params.put("value", amount);
            params.put("props_name", productName);
            params.put("callback_url", callbackUrl);
            params.put("extend_data", extendData);
            params.put("server_id", serverId);
            params.put("server_name", serverName);
            params.put("role_id", roleId);
            params.put("role_name", roleName);

            // 业务参数签名
            String sign = StringUtils.encryptPaySign(context, params);

            // Added after signing so the sign does not cover itself; in key order it lands between
            // server_name and value.
            params.put("sign", sign);

            HttpParams httpParams = new HttpParams();
            // Copies the entries in sorted key order, so the request body keeps the same order the
            // signature was computed over.
            for (String key : params.keySet()) {
                httpParams.put(key, params.get(key));
            }

            PostRequest<LzyResponse<OrderResult>> request = OkGo.<LzyResponse<OrderResult>>post("https://api.gamepublisher.example/publisher/sdk/v1/order")
                    .params(httpParams);
            request.execute(new JsonCallback<LzyResponse<OrderResult>>() {
                @Override
                public void onSuccess(Response<LzyResponse<OrderResult>> response) {
                    LzyResponse<OrderResult> lzyResponse = response.body();
                    if (lzyResponse.code == 0) {
                        OrderResult orderResult = lzyResponse.data;
                        if (orderIdObtainListener != null) {
                            // Argument order must match the PayParams constructor. Values are the
                            // strings read from the JSON, so a numeric amount of 6 arrives here as
                            // "6".
                            PayParams sendParams = new PayParams(orderResult.getNumber(),
                                    amount, productId, productName, productDesc, attach, extendData,
                                    serverId, serverName, roleId, roleName);
                            orderIdObtainListener.obtained(sendParams);
                        } else {
                            Log.e(TAG, "orderIdObtainListener cannot be null!");
                        }
                    } else {
                        // A non-zero body code means the order was refused; the game hears it
                        // through payCallback and the charge view never opens.
                        getInstance().payCallback.onFailure(lzyResponse.message, lzyResponse.code);
                    }
                }

                @Override
                public void onError(String errorMessage, int errorCode) {
                    getInstance().payCallback.onFailure(errorMessage, errorCode);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            getInstance().payCallback.onFailure(e.getMessage(), -1);
        }
    }

    /**
     * Fields missing from the JSON default to "" or 0, and realmId and realmName become the server
     * id and name. A type of 0 matches no RoleActionType, so it reaches only the backend.
     * Malformed JSON prints a stack trace and nothing is sent to either side.
     */
    public static void reportUserGameInfoData(String userGameInfoDataJson, ReportCallback reportCallback) {
        try {
            JSONObject jsonObject = new JSONObject(userGameInfoDataJson);
            String roleId = jsonObject.optString("roleId", "");
            String roleName = jsonObject.optString("roleName", "");
            // optInt accepts a number or a numeric string, so "12" gives 12; anything unparseable
            // gives the default 0.
            int roleLevel = jsonObject.optInt("roleLevel", 0);
            String serverId = jsonObject.optString("realmId", "");
            String serverName = jsonObject.optString("realmName", "");
            String rolePower = jsonObject.optString("rolePower", "");
            int vipLevel = jsonObject.optInt("vipLevel", 0);
            String currency = jsonObject.optString("currency", "");
            String bindCurrency = jsonObject.optString("bindCurrency", "");
            int type = jsonObject.optInt("type", 0);

            // The Role keeps level and VIP level as strings, so 12 is sent to the backend as "12".
            final Role role = new Role.Builder()
                    .roleName(roleName)
                    .roleId(roleId)
                    .rolePower(rolePower)
                    .serverId(serverId)
                    .serverName(serverName)
                    .roleLevel(String.valueOf(roleLevel))
                    .vipLevel(String.valueOf(vipLevel))
                    .currency(currency)
                    .bindCurrency(bindCurrency)
                    .build();

            // 数据中心上报角色数据
            uploadRoleAction(role, type);

            // LD 上报角色数据
            LdGameInfo ldGameInfo = new LdGameInfo();
            // Login uid from the latest LD callback, or "" if no login has happened in this
            // process.
            ldGameInfo.uid = getInstance().uid;
            ldGameInfo.serverId = serverId;
            ldGameInfo.serverName = serverName;
            ldGameInfo.roleId = roleId;
            ldGameInfo.roleName = roleName;
            ldGameInfo.level = String.valueOf(roleLevel);
            ldGameInfo.money = currency;
            ldGameInfo.vipLevel = vipLevel;
            try {
                // rolePower must be a plain int: "15000" gives 15000, while "" or a value past the
                // int range such as "3000000000" throws, and powerNum keeps LdGameInfo's default.
                ldGameInfo.powerNum = Integer.parseInt(rolePower);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            Activity activity = getInstance().activityWeakReference.get();
            // Only type 1 (CREATE) or 4 (ENTER_GAME) calls LD enterGame; types 2 and 3 reach the
            // backend report alone.
            if (type == RoleActionType.CREATE.getValue() || type == RoleActionType.ENTER_GAME.getValue()) {
                LdSdkManger.getInstance().enterGame(activity, ldGameInfo, new EntryCallback() {
                    @Override
                    public void callback(int code, String desc) {
                        Log.i(TAG, "登录角色, code(" + code + ") desc:" + desc);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the role fields under snake_case keys along with the raw type code, and passes no
     * result back to the caller.
     */
    private static void uploadRoleAction(Role role, int type) {
        PostRequest<SimpleResponse> request = OkGo.<SimpleResponse>post("https://api.gamepublisher.example/publisher/sdk/v1/data/role")
                .params("server_id", role.serverId)
                .params("server_name", role.serverName)
                .params("role_id", role.roleId)
                .params("role_name", role.roleName)
                .params("role_level", role.roleLevel)
                .params("role_power", role.rolePower)
                .params("vip_level", role.vipLevel)
                .params("currency", role.currency)
                .params("bind_currency", role.bindCurrency)
                .params("type", type);
        request.execute(new JsonCallback<SimpleResponse>() {
            @Override
            public void onSuccess(Response<SimpleResponse> response) {

            }
        });
    }

    /**
     * A null callback is logged and no exit view is shown.
     */
    public static void exit(Activity activity, final ExitCallback exitCallback) {
        if (exitCallback == null) {
            Log.e(TAG, "exitCallback cannot be null!");
            return;
        }

        LdSdkManger.getInstance().showExitView(activity, new ExitCallBack() {
            @Override
            public void onFinish(int i, String s) {
                // onSuccess is called for every finish code; the code and message from LD are not
                // passed on.
                exitCallback.onSuccess();
            }
        });
    }

    public static void logout(Context context) {

    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public static void verify(Activity activity, VerifyCallback verifyCallback) {

    }
}

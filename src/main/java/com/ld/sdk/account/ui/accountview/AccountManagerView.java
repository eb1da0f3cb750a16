/*
 * Builds the account management screen: it inflates a layout, wires some rows to a caller-supplied
 * click listener through numeric tags and others to its own handlers, and shows phone, real-name
 * and third-party binding state from the current session. Tapping the WeChat or QQ row records the
 * choice in mType, registers a QqWxBindBroadcast, and starts a bind through ThirdPartyBindManager.
 * The receiver later reads a JSON result, updates the session and the rows, shows a toast, and
 * unregisters itself. mType, the layout views and mContext are shared between the view and that
 * receiver, so registerReceiver must run before the bind starts.
 */
package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ld.sdk.ThirdPartyBindManager;
import com.ld.sdk.AccountSessionManager;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.GiftConfirmCallback;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.ui.dialog.UnbindConfirmDialog;
import com.ld.sdk.account.utils.ProviderUtils;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号管理
 */
public class AccountManagerView extends BaseAccountView {

    /**
     * The Activity passed to the constructor; used for receiver registration, package lookup and
     * toasts, including from the nested receiver.
     */
    Context mContext;

    private TextView not_verify_realname_dot;
    private TextView phone_number_tv;
    private TextView bind_phone_tv;
    private View bind_phone_code_layout;
    View bind_wx_layout;
    View bind_qq_layout;
    View unbind_qq_wx_layout;
    View qq_wx_line;
    private TextView unbind_qq_wx_tv;
    /**
     * Receiver for a pending bind result; it is non-null only between registerReceiver and
     * unRegisterReceiver.
     */
    private QqWxBindBroadcast mQqWxBindBroadcast;
    /**
     * The bind started last: 1 for the WeChat row, 2 for the QQ row; copied into
     * session.isbindwxqq on success and used to word the duplicate-bind message.
     */
    int mType;

    public AccountManagerView(Activity context,View.OnClickListener cl) {
        super(context);
        mContext = context;
        initView(context,cl);
    }

    @Override
    public String getTitle() {
        return "账号管理";
    }

    /**
     * Re-reads the session so the phone and real-name state are current; the binding rows are not
     * refreshed here.
     */
    @Override
    public void resetView() {
        initData();
    }

    /**
     * Views are located by resource name through getIdentifier, so the layout must define each of
     * these ids, or findViewById returns null and the setter that follows throws.
     */
    public void initView(final Activity activity,View.OnClickListener cl) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        int viewRes = getResources().getIdentifier("ld_account_manager_layout", "layout", activity.getPackageName());
        View root = inflater.inflate(viewRes, this);
        int layoutId = getResources().getIdentifier("verify_id_card_layout", "id", activity.getPackageName());
        View verify_id_card_layout = root.findViewById(layoutId);
        // The tag travels with the view to the shared listener cl, so cl can tell this row from
        // the password, quit and phone rows that it also handles.
        verify_id_card_layout.setTag(9000);
        verify_id_card_layout.setOnClickListener(cl);
        bind_wx_layout = ResourceUtil.findView(activity,"bind_wx_layout",root);
        bind_qq_layout = ResourceUtil.findView(activity,"bind_qq_layout",root);
        unbind_qq_wx_tv = (TextView) ResourceUtil.findView(activity,"unbind_qq_wx_tv",root);
        bind_wx_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // mType is set before the bind starts because the receiver reads it when the
                // result arrives.
                mType = 1;
                // Registering before the bind keeps the result broadcast from being missed; any
                // earlier receiver is dropped first.
                registerReceiver();
                Session session = AccountApiImpl.getInstance().getCurSession();
                // The current session id and login info are passed so that the bind is tied to the
                // logged-in account.
                ThirdPartyBindManager.getInstance().bind(activity,"wx",session.sessionId,session.loginInfo);
            }
        });
        bind_qq_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mType = 2;
                registerReceiver();
                Session session = AccountApiImpl.getInstance().getCurSession();
                ThirdPartyBindManager.getInstance().bind(activity,"qq",session.sessionId,session.loginInfo);
            }
        });
        bind_phone_code_layout = root.findViewById(getResources().getIdentifier("bind_phone_code_layout", "id", activity.getPackageName()));
        bind_phone_code_layout.setOnClickListener(cl);

        unbind_qq_wx_layout = root.findViewById(getResources().getIdentifier("unbind_qq_wx_layout", "id", activity.getPackageName()));
        qq_wx_line = ResourceUtil.findView(activity,"qq_wx_line",root);
        // isbindwxqq 0 means nothing is bound; 1 shows the WeChat label and any other non-zero
        // value the QQ label. When nothing is bound, the unbind row and divider are hidden and the
        // bind rows appear only if isShowBind allows it.
        Session session = AccountApiImpl.getInstance().getCurSession();
        if(session != null && session.isbindwxqq != 0){
            if(session.isbindwxqq == 1){
                unbind_qq_wx_tv.setText("第三方绑定 (微信)");
            }else{
                unbind_qq_wx_tv.setText("第三方绑定 (QQ)");
            }
        }else{
            if(isShowBind()){
                bind_wx_layout.setVisibility(View.VISIBLE);
                bind_qq_layout.setVisibility(View.VISIBLE);
            }
            qq_wx_line.setVisibility(View.GONE);
            unbind_qq_wx_layout.setVisibility(View.GONE);
        }
        // The unbind handler is attached in every state, so it is ready once a bind succeeds and
        // the receiver makes the row visible.
        loadUnBindQQWX(mContext);
        View layout = root.findViewById(getResources().getIdentifier("update_password_layout", "id", activity.getPackageName()));
        layout.setTag(12000);
        layout.setOnClickListener(cl);
        layoutId = getResources().getIdentifier("quit_login", "id", activity.getPackageName());
        //quit_login
        View quit_login = root.findViewById(layoutId);
        quit_login.setTag(8000);
        quit_login.setOnClickListener(cl);
        bind_phone_tv = (TextView) ResourceUtil.findView(activity,"bind_phone_tv",root);
        phone_number_tv = (TextView) ResourceUtil.findView(activity,"phone_number_tv",root);
        not_verify_realname_dot = (TextView) ResourceUtil.findView(activity,"not_verify_realname_dot",root);
        TextView versionText = (TextView) ResourceUtil.findView(activity,"version_text",root);
        versionText.setText("当前版本: V2.4.2");
        // initData runs last because it needs phone_number_tv, bind_phone_tv and
        // not_verify_realname_dot, which are found just above.
        initData();
    }

    /**
     * Unbinding first requires a bound phone: a session whose mobile is null or empty only gets a
     * toast. Otherwise a confirm dialog performs the unbind, and on success the view switches back
     * to the unbound layout with both bind rows shown.
     */
    private void loadUnBindQQWX(final Context context){
        unbind_qq_wx_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Session session = AccountApiImpl.getInstance().getCurSession();
                if(session != null && (session.mobile == null || session.mobile.equals(""))){
                    LdToastUitl.ToastMessage(context,"出于账号安全，解除第三方绑定前必须绑定手机号");
                }else{
                    new UnbindConfirmDialog(context).show(new GiftConfirmCallback() {
                        @Override
                        public void callback(boolean isSuccess, int giftId, String stringExtra, String errorMsg) {
                            if(isSuccess){
                                bind_wx_layout.setVisibility(View.VISIBLE);
                                bind_qq_layout.setVisibility(View.VISIBLE);
                                unbind_qq_wx_layout.setVisibility(View.GONE);
                                qq_wx_line.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Reads from AccountSessionManager, not the AccountApiImpl session used elsewhere in this
     * class. A non-null mobile, even an empty one, shows the number with the rebind label; a null
     * mobile shows an empty number with the bind label. The tag is set again on every call so that
     * cl always finds it.
     */
    private void initData() {
        Session session = AccountSessionManager.getInstance().getSession();
        if (session.mobile != null) {
            phone_number_tv.setText(session.mobile);
            bind_phone_tv.setText("换绑手机");//换绑手机
        } else {
            phone_number_tv.setText("");
            bind_phone_tv.setText("绑定手机");
        }
        bind_phone_code_layout.setTag(3000);
        // The dot is hidden first and then shown only if the account is still unverified, so a
        // refresh after verification clears it.
        not_verify_realname_dot.setVisibility(View.GONE);
        if (AccountSessionManager.getInstance().isRealNameUnverified()) {
            not_verify_realname_dot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any previous receiver is unregistered first, so repeated taps leave only one receiver
     * registered.
     */
    final void registerReceiver() {
        unRegisterReceiver();
        mQqWxBindBroadcast = new QqWxBindBroadcast(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ld_qq_wx_bind_action");
        mContext.registerReceiver(mQqWxBindBroadcast, intentFilter);
    }

    /**
     * Does nothing when no receiver is registered, so a second call after the receiver has removed
     * itself has no effect.
     */
    public void unRegisterReceiver() {
        if (null == mContext || null == mQqWxBindBroadcast) {
            return;
        }
        mContext.unregisterReceiver(mQqWxBindBroadcast);
        mQqWxBindBroadcast = null;
    }

    /**
     * Decides whether the bind rows may be shown. When ProviderUtils reports version 0, it falls
     * back to the installed version code of a fixed package, which must be at least 12; otherwise
     * the reported version must be at least 3370. If that package is not installed,
     * NameNotFoundException is caught and the result is false.
     */
    private boolean isShowBind(){
        PackageManager packageManager = mContext.getPackageManager();
        try {
            int ver = ProviderUtils.getLdStoreVersion(mContext);
            if(ver == 0){
                PackageInfo packageInfo = packageManager.getPackageInfo("com.ld.phonestore", 0);
                if(packageInfo != null){
                    return packageInfo.versionCode >= 12;
                }
            }else{
                return ver >= 3370;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A static nested class with an explicit owner reference; it reads and writes the owner's
     * fields directly.
     */
    public static class QqWxBindBroadcast extends BroadcastReceiver {

        final AccountManagerView owner;

        public QqWxBindBroadcast(AccountManagerView owner) {
            super();
            this.owner = owner;
        }

        /**
         * Expects a "data" extra holding JSON with code, message and data fields. Code 200 stores
         * mType on the session, switches to the bound layout and shows the data text as a toast.
         * Any other code shows message, with one server text rewritten into a WeChat- or
         * QQ-specific duplicate notice. A missing or empty extra shows a bind-failure toast, and
         * malformed JSON is only logged.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null){
                String data = intent.getStringExtra("data");
                if(data != null && !data.equals("")){
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int code = jsonObject.optInt("code");
                        String message = jsonObject.optString("message");
                        String resp = jsonObject.optString("data");
                        if(code ==200){
                            Session session = AccountApiImpl.getInstance().getCurSession();
                            if(session != null){
                                session.isbindwxqq = owner.mType;
                            }
                            owner.bind_wx_layout.setVisibility(View.GONE);
                            owner.bind_qq_layout.setVisibility(View.GONE);
                            owner.unbind_qq_wx_layout.setVisibility(View.VISIBLE);
                            owner.qq_wx_line.setVisibility(View.VISIBLE);
                            LdToastUitl.ToastMessage(owner.mContext,resp);
                        }else {
                            if(message != null && message.equals("该账号已绑定第三方")){
                                message = "该"+(owner.mType==1?"微信":"QQ") + "已绑定，请勿重复绑定";
                            }
                            LdToastUitl.ToastMessage(owner.mContext,message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    LdToastUitl.ToastMessage(owner.mContext,"绑定失败");
                }
            }

            // Runs after every outcome, even a null intent, so each registration handles at most
            // one broadcast.
            owner.unRegisterReceiver();
        }
    }

}

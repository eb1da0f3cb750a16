/*
 * Message center view with three tabs: system, mine and activity. On construction it inflates the
 * layout and requests the message list; the JSON array is parsed into AccountMsgInfo items, sorted
 * into one list per tab by msgType, the tab unread dots are set, and the system list is shown.
 * Switching tabs calls setData with that tab's list, which marks those messages read in the
 * "msgSet" store and updates the dot. The three lists start null and are created on first use, so
 * a tab with no messages keeps a null list and shows the empty image.
 */
package com.ld.sdk.account.ui.accountview;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.adapter.AccountMsgAdapter;
import com.ld.sdk.account.entry.info.AccountMsgInfo;
import com.ld.sdk.account.ui.accountview.weight.MyRadioGroup;
import com.ld.sdk.common.util.MsgStatusUtil;
import com.ld.sdk.common.util.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AccountMsgView extends BaseAccountView {
    private Context mContext;

    private ListView listView;
    private ImageView bkEmptyView;

    private AccountMsgAdapter mMsgAdapter;
    /**
     * This order fixes the tab positions used below: 0 system, 1 mine, 2 activity.
     */
    String[] titles = {"系统", "我的", "活动"};
    /**
     * Stays null until a message of the matching type arrives.
     */
    List<AccountMsgInfo> systemMsgData;
    List<AccountMsgInfo> myMsgData;
    List<AccountMsgInfo> activityMsgData;
    MyRadioGroup radioGroup;

    public AccountMsgView(Context context, Handler handler) {
        super(context);
        this.mContext = context;
        initView(context, handler);
    }

    /**
     * The listView null check stops the layout from being inflated and the request from being sent
     * a second time on the same instance.
     */
    private void initView(Context context, final Handler handler) {
        if (listView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            int viewRes = getResources().getIdentifier("ld_account_msg_layout", "layout", context.getPackageName());
            View root = inflater.inflate(viewRes, this);
            bkEmptyView = root.findViewById(getResources().getIdentifier("bkEmptyView", "id", context.getPackageName()));
            listView = root.findViewById(getResources().getIdentifier("msg_recyclerView", "id", context.getPackageName()));
            radioGroup = (MyRadioGroup) ResourceUtil.findView(context, "top_layout", root);
            // Each position maps to its list in the order of titles; any other position does
            // nothing.
            radioGroup.setTitleData(titles, new OnTabSelectedListener() {
                @Override
                public void OnSelected(int position) {
                    if (position == 0) {
                        setData(systemMsgData, position);
                    } else if (position == 1) {
                        setData(myMsgData, position);
                    } else if (position == 2) {
                        setData(activityMsgData, position);
                    }
                }
            });
            // Each array item is copied field by field with optString, so a missing field becomes
            // an empty string instead of failing. An unparseable array is caught and logged,
            // leaving the tabs unfilled. On failure, the toast is posted through the view so that
            // it runs on the UI thread.
            AccountApiImpl.getInstance().getMsgList(new CallBack() {
                @Override
                public void callback(final boolean isSuccess, final int code, final String msg, String data) {
                    if (isSuccess) {
                        try {
                            JSONArray array = new JSONArray(data);
                            List<AccountMsgInfo> accountMsgs = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                AccountMsgInfo msgInfo = new AccountMsgInfo();
                                msgInfo.sessionId = object.optString("sessionId");
                                msgInfo.msgId = object.optString("msgId");
                                msgInfo.msgType = object.optString("msgType");
                                msgInfo.msgIcon = object.optString("msgIcon");
                                msgInfo.msgTitle = object.optString("msgTitle");
                                msgInfo.msgContent = object.optString("msgContent");
                                msgInfo.msgCreateTime = object.optString("msgCreateTime");
                                msgInfo.msgOpenTime = object.optString("msgOpenTime");
                                msgInfo.msgCloseTime = object.optString("msgCloseTime");
                                msgInfo.msgIsShow = object.optString("msgIsShow");
                                msgInfo.msgIsOpen = object.optString("msgIsOpen");
                                msgInfo.msgModeType = object.optString("msgModeType");
                                msgInfo.msgMoudleType = object.optString("msgMoudleType");
                                accountMsgs.add(msgInfo);
                            }
                            // After sorting, the system list is shown at position 0.
                            distinguishData(accountMsgs);
                            setData(systemMsgData, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                }
            });
        }
    }

    @Override
    public String getTitle() {
        return "消息";
    }

    @Override
    public void resetView() {

    }

    /**
     * msgType "1" goes to the system list, "2" to the activity list and "3" to the mine list, so
     * the type numbers do not follow the tab order; other values are dropped. Items are appended
     * to the existing lists. Each tab's dot is then set from MsgStatusUtil's unread count for its
     * list under "msgSet", and the list passed may be null.
     */
    final void distinguishData(List<AccountMsgInfo> list) {
        if(list != null && list.size() > 0){
            for (AccountMsgInfo accountMsgInfo : list) {
                // Concatenation turns a null msgType into the text "null", which is not empty and
                // falls through to the default case.
                String type = accountMsgInfo.msgType + "";
                if(!type.equals("")){
                    switch (type) {
                        case "1":
                            if(systemMsgData == null){
                                systemMsgData = new ArrayList<>();
                            }
                            systemMsgData.add(accountMsgInfo);
                            break;
                        case "2":
                            if(activityMsgData == null){
                                activityMsgData = new ArrayList<>();
                            }
                            activityMsgData.add(accountMsgInfo);
                            break;
                        case "3":
                            if(myMsgData == null){
                                myMsgData = new ArrayList<>();
                            }
                            myMsgData.add(accountMsgInfo);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        radioGroup.setHotStatus(0, MsgStatusUtil.getUnreadCount(mContext, systemMsgData, "msgSet") > 0);
        radioGroup.setHotStatus(1, MsgStatusUtil.getUnreadCount(mContext, myMsgData, "msgSet") > 0);
        radioGroup.setHotStatus(2, MsgStatusUtil.getUnreadCount(mContext, activityMsgData, "msgSet") > 0);
    }

    /**
     * A non-empty list is marked read before the unread count is recomputed, so the shown tab's
     * dot normally clears. The adapter is created with the first non-empty list and reused
     * afterwards. A null or empty list only swaps in the empty image and leaves the dot as it is.
     */
    final void setData(List<AccountMsgInfo> data, int position) {
        if (data != null && data.size() > 0) {
            //存储时当成已读 ，并更改标签显示
            MsgStatusUtil.markAsRead(mContext, data, "msgSet");
            radioGroup.setHotStatus(position, MsgStatusUtil.getUnreadCount(mContext, data, "msgSet") > 0);
            if (null == mMsgAdapter) {
                mMsgAdapter = new AccountMsgAdapter(mContext);
                listView.setAdapter(mMsgAdapter);
            }
            mMsgAdapter.setData(data);
            listView.setVisibility(View.VISIBLE);
            bkEmptyView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            bkEmptyView.setVisibility(View.VISIBLE);
        }
    }

}

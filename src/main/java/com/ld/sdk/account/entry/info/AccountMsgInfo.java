package com.ld.sdk.account.entry.info;

/**
 * A message of the account service, as its JSON gives it. msgType: 1 system, 2 activity, 3 mine.
 */
public class AccountMsgInfo {
    public String sessionId;
    public String msgId;
    public String msgType;
    public String msgIcon;
    public String msgTitle;
    public String msgContent;
    public String msgCreateTime;
    public String msgOpenTime;
    public String msgCloseTime;
    public String msgIsShow;
    public String msgIsOpen;
    public String msgModeType;
    public String msgMoudleType;
}

package com.ld.sdk.account.entry.info;

/**
 * The signed-in channel account: mobile is null where no phone is bound; isbindwxqq is 0 where no
 * third-party account is bound, 1 for WeChat and 2 for QQ.
 */
public class Session {
    public String sessionId;
    public String loginInfo;
    public String mobile;
    public int isbindwxqq;
}

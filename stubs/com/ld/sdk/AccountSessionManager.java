/*
 * Stand-in for the LD channel SDK's session store (see LdSdkManger): the session its sign-in made.
 */
package com.ld.sdk;

import com.ld.sdk.account.entry.info.Session;

public class AccountSessionManager {
    private static final AccountSessionManager INSTANCE = new AccountSessionManager();

    private Session session;
    /**
     * A new account has not verified its real name.
     */
    public boolean realNameVerified;

    public static AccountSessionManager getInstance() {
        return INSTANCE;
    }

    public Session getSession() {
        return session;
    }

    void setSession(Session session) {
        this.session = session;
        realNameVerified = false;
    }

    public boolean isRealNameUnverified() {
        return !realNameVerified;
    }
}

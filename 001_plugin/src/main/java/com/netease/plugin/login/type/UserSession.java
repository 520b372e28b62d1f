/*
 * Holds an account, alias and user string, and normalises account and user when they are read
 * rather than when they are set.
 */
package com.netease.plugin.login.type;

import android.text.TextUtils;

import java.util.Locale;

public class UserSession {
    private String account;

    private String alias;

    private String user;

    public String getAccount() {
        // A null or empty account is returned as is; otherwise it is trimmed and lower-cased in
        // the US locale, and the result is written back to the field.
        if (!TextUtils.isEmpty(account)) {
            account = account.trim().toLowerCase(Locale.US);
        }
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUser() {
        if (null != user) {
            user = user.toLowerCase(Locale.US).trim();
        }
        // User falls back to the normalised account when it is null or empty after trimming, e.g.
        // a user of "  " returns getAccount().
        return TextUtils.isEmpty(user) ? getAccount() : user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String originalUser() {
        // Returns the raw field, which is normalised only if getUser has already been called.
        return user;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}

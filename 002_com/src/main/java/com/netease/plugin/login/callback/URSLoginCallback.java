/*
 * Callback that receives the success or failure outcome of a URS login.
 */
package com.netease.plugin.login.callback;

public interface URSLoginCallback {
    public void onLoginSuccess();

    public void onLoginFailed();
}

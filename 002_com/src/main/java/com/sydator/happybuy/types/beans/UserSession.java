/*
 * Holds the current user's session data: a local id, nickname, balance, red-envelope amount, and
 * circle and duobao sub-records. Login values are not stored. The account name, master account,
 * alias and login state are read live on each call from the LoginService that AppState holds.
 * updateUserSession merges a server UserInfoResponse into the stored fields, and replaces a
 * sub-record only when the new one has a nickname.
 */
package com.sydator.happybuy.types.beans;

import android.text.TextUtils;

import com.sydator.happybuy.context.AppState;
import com.sydator.happybuy.request.response.UserInfoResponse;
import com.sydator.happybuy.utils.AppUtils;
import com.netease.plugin.login.service.LoginService;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * 用户数据
 * 
 * 
 */
public class UserSession {

    private String id;

    private String nickName;

    /**
     * Money starts at ZERO and the sub-records start as empty objects, so a fresh session reads as
     * zero with non-null records until a response arrives.
     */
    private BigDecimal availableMoney = BigDecimal.ZERO;

    private CircleInfo circleInfo = new CircleInfo();

    private DuobaoInfo duobaoInfo = new DuobaoInfo();

    private BigDecimal redEnv = BigDecimal.ZERO;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public DuobaoInfo getDuobaoInfo() {
        return duobaoInfo;
    }

    public void setDuobaoInfo(DuobaoInfo duobaoInfo) {
        this.duobaoInfo = duobaoInfo;
    }

    public CircleInfo getCircleInfo() {
        return circleInfo;
    }

    public void setCircleInfo(CircleInfo circleInfo) {
        this.circleInfo = circleInfo;
    }

    /**
     * Returns null when the login service or its info service is missing. Otherwise it returns the
     * user name trimmed and lower-cased with Locale.US, so " Foo " becomes "foo" on any device
     * locale. An empty name comes back as it is.
     */
    public String getAccount() {
        String userName = null;
        if (AppState.getInstance().getLoginService() != null && AppState.getInstance().getLoginService().getURSInfoService() != null) {
            userName = AppState.getInstance().getLoginService().getURSInfoService().getUserName();
            if (!AppUtils.isEmpty(userName)) {
                userName = userName.trim().toLowerCase(Locale.US);
            }
        }
        return userName;
    }

    /**
     * Prefers the master account. Any exception on the way, such as a missing service, is
     * swallowed and leaves the empty default, and then the result falls back to getAccount.
     */
    public String getUser() {
        String user = "";
        try {
            user = AppState.getInstance().getLoginService().getURSInfoService().getMasterAccount();
        } catch (Exception ex) {
        }

        if (AppUtils.isEmpty(user)) {
            return getAccount();
        }

        return user;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Never returns null: a null stored through setAvailableMoney reads back as ZERO.
     */
    public BigDecimal getAvailableMoney() {
        return availableMoney == null ? BigDecimal.ZERO : availableMoney;
    }

    public void setAvailableMoney(BigDecimal availableMoney) {
        this.availableMoney = availableMoney;
    }

    /**
     * Returns 0 when no login service exists. isLoggedIn treats only state 1 as logged in.
     */
    public int getState() {
        LoginService loginService = AppState.getInstance().getLoginService();
        return loginService == null ? 0 : loginService.getState();
    }

    public boolean isLoggedIn() {
        LoginService loginService = AppState.getInstance().getLoginService();
        return ((loginService != null) && (loginService.getState() == 1));
    }

    /**
     * Returns null unless both the login service and its info service exist.
     */
    public String getAlias() {
        LoginService loginService = AppState.getInstance().getLoginService();

        return (loginService != null && loginService.getURSInfoService() != null) ? loginService.getURSInfoService().getURSAlias() : null;
    }

    /**
     * 更新用户信息
     */
    public void updateUserSession(UserInfoResponse response) {
        if (response != null) {
            // The balance is always overwritten, even when the response lacks an amount. The value
            // then depends on what parseBigDecimal returns, and getAvailableMoney turns a null
            // into ZERO.
            setAvailableMoney(AppUtils.parseBigDecimal(response.getAvailableAmount()));

            if (!TextUtils.isEmpty(response.getNickName())) {
                setNickName(response.getNickName());
            }

            // A sub-record is swapped in only when it has a nickname, so a partial response keeps
            // the previous object. The response's own instance is stored, and later changes to it
            // show up here.
            if (response.getDuobaoInfo() != null && !AppUtils.isEmpty(response.getDuobaoInfo().getDbNickname())) {
                duobaoInfo = response.getDuobaoInfo();
            }
            if (response.getCircleInfo() != null &&
                    !AppUtils.isEmpty(response.getCircleInfo().getNickName())){
                circleInfo = response.getCircleInfo();
            }
        }
    }

    public BigDecimal getRedEnv() {
        return redEnv == null ? BigDecimal.ZERO : redEnv;
    }

    public void setRedEnv(BigDecimal redEnv) {
        this.redEnv = redEnv;
    }
}

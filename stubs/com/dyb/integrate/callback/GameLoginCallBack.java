package com.dyb.integrate.callback;

import com.dyb.integrate.bean.LoginResult;

/**
 * Stand-in for the channel SDK's callback of the same name (see DYBSDK).
 */
public interface GameLoginCallBack {
    void loginSuccess(LoginResult loginResult);

    void loginFail();
}

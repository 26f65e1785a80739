package com.dyb.integrate.callback;

/**
 * Stand-in for the channel SDK's callback of the same name (see DYBSDK).
 */
public interface GameSetDataBack {
    void setDataSuccess();

    void setDataFail();
}

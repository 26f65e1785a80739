package com.dyb.integrate.callback;

/**
 * Stand-in for the channel SDK's callback of the same name (see DYBSDK).
 */
public interface GameNewPayCallBack {
    void paySuccess();

    void payFail();

    void payCancel();

    void payTransactionId(String transactionId);
}

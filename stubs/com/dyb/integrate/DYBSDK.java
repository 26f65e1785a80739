package com.dyb.integrate;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.dyb.integrate.bean.LoginResult;
import com.dyb.integrate.bean.PayParams;
import com.dyb.integrate.bean.SubmitExtraDataParams;
import com.dyb.integrate.callback.GameExitCallBack;
import com.dyb.integrate.callback.GameInitCallBack;
import com.dyb.integrate.callback.GameLoginCallBack;
import com.dyb.integrate.callback.GameLogoutCallback;
import com.dyb.integrate.callback.GameNewPayCallBack;
import com.dyb.integrate.callback.GameSetDataBack;
import com.dyb.integrate.callback.SDKSwitchCallBack;
import com.dyb.integrate.helper.DeviceInfo;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * Stand-in for the game channel's sign-in and billing SDK, which no registry serves. It signs the
 * player in as a local guest, writes role data and orders to the log under one tag, and answers
 * every order unpaid unless a test's own call set it to pay. exit stands for the player
 * confirming.
 */
public class DYBSDK {

    public static final String TAG = "DYBSDK";

    private static boolean loginRefused;
    private static boolean paid;
    private static SDKSwitchCallBack switchCallBack;
    private static String hostAndroidId;

    /** For a test: makes login refuse (loginFail) or sign in again. */
    public static void setLoginRefused(boolean refused) {
        loginRefused = refused;
    }

    /** For a test: makes startPay answer paid (paySuccess) or unpaid (payFail). */
    public static void setPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    /** The player switches account in the SDK's own menu. */
    public static void switchAccount() {
        Log.i(TAG, "switchAccount");
        if (switchCallBack != null) {
            switchCallBack.doSwitch();
        }
    }

    public static void initSDK(Activity activity, GameInitCallBack callBack) {
        callBack.initSuccess();
    }

    public static void switchListener(Activity activity, SDKSwitchCallBack callBack) {
        switchCallBack = callBack;
    }

    public static void login(Activity activity, String extra, GameLoginCallBack callBack) {
        if (loginRefused) {
            Log.i(TAG, "login refused");
            callBack.loginFail();
            return;
        }
        String androidId = Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            // A host with no ANDROID_ID, such as Robolectric, gets one for the process.
            if (hostAndroidId == null) {
                hostAndroidId = Long.toHexString(new SecureRandom().nextLong());
            }
            androidId = hostAndroidId;
        }
        DeviceInfo device = new DeviceInfo(androidId, Build.MODEL,
                "Android " + Build.VERSION.RELEASE);
        String token = UUID.randomUUID().toString();
        Log.i(TAG, "login guest " + androidId);
        callBack.loginSuccess(new LoginResult(activity.getPackageName(), "guest-" + androidId,
                token, device));
    }

    public static void setData(Activity activity, SubmitExtraDataParams params,
            GameSetDataBack callBack) {
        Log.i(TAG, "setData " + params);
        callBack.setDataSuccess();
    }

    public static void startPay(Activity activity, PayParams params, GameNewPayCallBack callBack) {
        Log.i(TAG, "startPay " + params);
        if (paid) {
            callBack.paySuccess();
        } else {
            callBack.payFail();
        }
    }

    public static void logout(Activity activity, GameLogoutCallback callBack) {
        Log.i(TAG, "logout");
        callBack.onLogout();
    }

    public static void exit(Activity activity, GameExitCallBack callBack) {
        Log.i(TAG, "exit");
        callBack.didExit();
    }
}

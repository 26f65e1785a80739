package com.dyb.integrate.bean;

import com.dyb.integrate.helper.DeviceInfo;

/**
 * Stand-in for the channel SDK's sign-in result (see DYBSDK): a local guest's account.
 */
public class LoginResult {
    private final String appId;
    private final String userId;
    private final String token;
    private final DeviceInfo deviceInfo;

    public LoginResult(String appId, String userId, String token, DeviceInfo deviceInfo) {
        this.appId = appId;
        this.userId = userId;
        this.token = token;
        this.deviceInfo = deviceInfo;
    }

    /** A local guest comes through no advertising channel. */
    public String getAdvChannel() {
        return "";
    }

    public String getSubChannel() {
        return "";
    }

    public String getAppId() {
        return appId;
    }

    public String getSdkVersion() {
        return "stub";
    }

    /** No third-party platform signs a local guest in. */
    public String getThirdAppId() {
        return "";
    }

    public String getUserId() {
        return userId;
    }

    public String getExInfo() {
        return "";
    }

    public String getToken() {
        return token;
    }

    public String getThirdAccoutId() {
        return "";
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
}

package com.dyb.integrate.helper;

/**
 * Stand-in for the channel SDK's device description (see DYBSDK).
 */
public class DeviceInfo {
    private final String androidId;
    private final String model;
    private final String operatorOs;

    public DeviceInfo(String androidId, String model, String operatorOs) {
        this.androidId = androidId;
        this.model = model;
        this.operatorOs = operatorOs;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getModel() {
        return model;
    }

    public String getOperatorOs() {
        return operatorOs;
    }
}

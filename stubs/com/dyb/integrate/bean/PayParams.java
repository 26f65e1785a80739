package com.dyb.integrate.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the channel SDK's order for startPay (see DYBSDK): keeps each value it is
 * given under the setter's name, and lists them in toString for the log.
 */
public class PayParams {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setOrderId(String orderId) {
        values.put("orderId", orderId);
    }

    public void setServerId(String serverId) {
        values.put("serverId", serverId);
    }

    public void setServerName(String serverName) {
        values.put("serverName", serverName);
    }

    public void setRoleId(String roleId) {
        values.put("roleId", roleId);
    }

    public void setRoleLevel(String roleLevel) {
        values.put("roleLevel", roleLevel);
    }

    public void setRoleName(String roleName) {
        values.put("roleName", roleName);
    }

    public void setExchangeRate(String exchangeRate) {
        values.put("exchangeRate", exchangeRate);
    }

    public void setRoleBalance(String roleBalance) {
        values.put("roleBalance", roleBalance);
    }

    public void setRoleVIPLevel(String roleVIPLevel) {
        values.put("roleVIPLevel", roleVIPLevel);
    }

    public void setRoleParty(String roleParty) {
        values.put("roleParty", roleParty);
    }

    public void setMoney(String money) {
        values.put("money", money);
    }

    public void setProductId(String productId) {
        values.put("productId", productId);
    }

    public void setProductName(String productName) {
        values.put("productName", productName);
    }

    public void setCoinType(String coinType) {
        values.put("coinType", coinType);
    }

    public void setProductDesc(String productDesc) {
        values.put("productDesc", productDesc);
    }

    public void setCount(int count) {
        values.put("count", count);
    }

    public void setrExInfo(String rExInfo) {
        values.put("rExInfo", rExInfo);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}

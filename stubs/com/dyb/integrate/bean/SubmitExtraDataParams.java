package com.dyb.integrate.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the channel SDK's role data for setData (see DYBSDK): keeps each value it is
 * given under the setter's name, and lists them in toString for the log.
 */
public class SubmitExtraDataParams {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setRoleLevel(String roleLevel) {
        values.put("roleLevel", roleLevel);
    }

    public void setRoleId(String roleId) {
        values.put("roleId", roleId);
    }

    public void setRoleName(String roleName) {
        values.put("roleName", roleName);
    }

    public void setRoleVIPLevel(String roleVIPLevel) {
        values.put("roleVIPLevel", roleVIPLevel);
    }

    public void setRoleBalance(String roleBalance) {
        values.put("roleBalance", roleBalance);
    }

    public void setSubmitType(int submitType) {
        values.put("submitType", submitType);
    }

    public void setServerName(String serverName) {
        values.put("serverName", serverName);
    }

    public void setServerId(String serverId) {
        values.put("serverId", serverId);
    }

    public void setSociety(String society) {
        values.put("society", society);
    }

    public void setrExInfo(String rExInfo) {
        values.put("rExInfo", rExInfo);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}

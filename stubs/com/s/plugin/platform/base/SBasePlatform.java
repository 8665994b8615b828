package com.s.plugin.platform.base;

import android.app.Activity;

import com.s.plugin.platform.entity.SPayOrder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the game's platform framework that loads a channel plug-in (the host, not rebuilt
 * here). It does the host's part and no more: it keeps the game activity and the plug-in's params
 * JSON, hands the game's calls to the plug-in, records each report the plug-in makes in order, and
 * after init success carries on a login that was asked for.
 */
public abstract class SBasePlatform {

    public static class RoleInfo {
        public String roleId;
        public String roleName;
        public int roleLevel;
        public String zoneId;
        public String zoneName;
    }

    public static class PayInfo {
        public String roleId;
        public int productPrice;
        public String zoneId;
        public String productName;
        public String productDesc;
    }

    protected boolean isDidCallInitSDK;
    protected boolean isInitSucceed;
    protected boolean isDidCallLogin;
    protected final RoleInfo roleInfo = new RoleInfo();
    protected final PayInfo payInfo = new PayInfo();

    /** every report the plug-in made, in order */
    public final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    /** the last login verify map */
    public Map<String, String> verifyMap;

    private Activity activity;
    private JSONObject params = new JSONObject();

    /** The host loads the plug-in for the game's activity with its params. */
    public void attach(Activity activity, JSONObject params) {
        this.activity = activity;
        this.params = params;
    }

    public Activity getActivity() {
        return activity;
    }

    public JSONObject getPlatformSDKParams() {
        return params;
    }

    protected abstract void initSDK();

    protected abstract void doPay(SPayOrder order);

    protected abstract void doPlatformAntiAddiction();

    public abstract String getPlatformKey();

    public abstract String getPlatformSDKVersion();

    public void doLogin() {
    }

    public void doAccountSwitch() {
    }

    public void doExit() {
    }

    public void setRoleInfo(Map<String, String> map) {
        roleInfo.roleId = map.get("roleId");
        roleInfo.roleName = map.get("roleName");
        roleInfo.roleLevel = Integer.parseInt(map.getOrDefault("roleLevel", "0"));
        roleInfo.zoneId = map.get("zoneId");
        roleInfo.zoneName = map.get("zoneName");
    }

    /** The game pays: payInfo is filled from the map and the plug-in gets the order. */
    public void pay(Map<String, String> map) {
        payInfo.roleId = map.get("roleId");
        payInfo.productPrice = Integer.parseInt(map.getOrDefault("productPrice", "0"));
        payInfo.zoneId = map.get("zoneId");
        payInfo.productName = map.get("productName");
        payInfo.productDesc = map.get("productDesc");
        doPay(new SPayOrder(map.get("orderId")));
    }

    public void queryAntiAddiction() {
        doPlatformAntiAddiction();
    }

    /** The game activity's lifecycle, as the host passes it on: "resume", "restart" or "stop". */
    public void lifecycle(String event) {
        switch (event) {
            case "resume": onResume(); break;
            case "restart": onRestart(); break;
            case "stop": onStop(); break;
            default: throw new IllegalArgumentException(event);
        }
    }

    protected void onResume() {
    }

    protected void onRestart() {
    }

    protected void onStop() {
    }

    protected void doInitSDKSuccess() {
        isInitSucceed = true;
        reports.add("initSuccess");
        if (isDidCallLogin) {
            isDidCallLogin = false;
            doLogin();
        }
    }

    protected void doLoginVerify(Map<String, String> map) {
        verifyMap = map;
        reports.add("loginVerify " + map);
    }

    protected void doAccountSwitchLogoutSuccess() {
        reports.add("logout");
    }

    protected void doPaySuccess() {
        reports.add("paySuccess");
    }

    protected void doGameExit() {
        reports.add("exit");
    }

    protected void doAntiAddictionQuerySuccess(int ageType) {
        reports.add("antiAddiction " + ageType);
    }
}

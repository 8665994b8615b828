/*
 * Connects the game's platform layer to the U2 SDK. initSDK registers one callback that turns SDK
 * init, login, logout and pay results into base-class handlers, and the other overrides forward
 * login, role, pay and lifecycle calls. Login depends on initialization: doLogin calls initSDK
 * instead of requestLogin until isInitSucceed is set.
 */
package com.s.plugin.platform;

import com.s.plugin.platform.base.SBasePlatform;
import com.s.plugin.platform.entity.SPayOrder;
import com.u2.sdk.core.U2Callback;
import com.u2.sdk.core.U2SDKDelegate;
import com.u2.sdk.core.model.U2InitParams;
import com.u2.sdk.core.model.U2PayParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class SPlatformWrapper extends SBasePlatform {

    @Override
    protected void initSDK() {
        // Skips only when init was both requested and succeeded, so a repeat call before or after
        // a failed init registers another callback and asks the SDK to initialize again.
        if (isDidCallInitSDK && isInitSucceed) {
            return;
        }
        isDidCallInitSDK = true;
        U2SDKDelegate.get().onActivityCreate(getActivity());
        // 设置回调
        U2SDKDelegate.get().registerCallback(new U2Callback() {
            @Override
            public void init(boolean success, String msg) {
                if (success) {
                    // 初始化成功
                    doInitSDKSuccess();
                }
            }

            @Override
            public void login(boolean success, String accessToken, String userId, String userName, String errMsg) {
                // Failed logins are dropped; on success the token, user id and user name go into
                // the verification map under the keys username, loginTime and realNameType
                // respectively.
                if (success) {
                    Map<String, String> verifyMap = new HashMap<>();
                    verifyMap.put("username", accessToken);
                    verifyMap.put("loginTime", userId);
                    verifyMap.put("realNameType", userName);
                    doLoginVerify(verifyMap);
                }
            }

            @Override
            public void logout(String msg) {
                doAccountSwitchLogoutSuccess();
                doLogin();
            }

            @Override
            public void pay(boolean success, String msg) {
                if (success) {
                    // 支付成功
                    doPaySuccess();
                }
            }
        });
        // optInt yields 0 when a key is absent or not numeric; the constructor takes the game id
        // first and the app id second.
        int wancmsAppId = getPlatformSDKParams().optInt("WANCMS_APPID");
        int wancmsGameId = getPlatformSDKParams().optInt("WANCMS_GAMEID");
        U2InitParams u2InitParams = new U2InitParams(wancmsGameId, wancmsAppId);
        U2SDKDelegate.get().requestInit(getActivity(), u2InitParams, false);
    }

    @Override
    public void doLogin() {
        super.doLogin();
        isDidCallLogin = true;
        // isDidCallLogin is set before this check so the request is recorded even when login must
        // wait; in that case only initSDK runs here.
        if (!isInitSucceed) {
            initSDK();
            return;
        }
        U2SDKDelegate.get().requestLogin(getActivity());
    }

    @Override
    public void setRoleInfo(Map<String, String> roleInfoMap) {
        super.setRoleInfo(roleInfoMap);
        JSONObject extraData = new JSONObject();
        // Level becomes a string by concatenation, extra data is an empty JSON object, and a
        // constant "1" follows the zone name.
        U2SDKDelegate.get().updateRoleInfo(getActivity(), roleInfo.roleId, roleInfo.roleName, roleInfo.roleLevel+"", roleInfo.zoneId, roleInfo.zoneName, "1", extraData);
    }

    @Override
    public void doAccountSwitch() {
        super.doAccountSwitch();
        doAccountSwitchLogoutSuccess();
        doLogin();
    }

    @Override
    protected void doPay(SPayOrder order) {
        // Only the order id comes from the order argument; role, zone, product and price come from
        // payInfo, with the price stringified by concatenation.
        U2PayParams wanCMSPayParams = new U2PayParams(payInfo.roleId, payInfo.productPrice+"", payInfo.zoneId, payInfo.productName, payInfo.productDesc, order.orderId);
        U2SDKDelegate.get().requestPay(getActivity(), wanCMSPayParams);
    }

    @Override
    public void doExit() {
        super.doExit();
        doGameExit();
    }

    @Override
    protected void doPlatformAntiAddiction() {
        // Reports the anti-addiction query as succeeded with the fixed value 2 without asking the
        // SDK.
        doAntiAddictionQuerySuccess(2);
    }

    @Override
    public String getPlatformKey() {
        return "u2game";
    }

    @Override
    public String getPlatformSDKVersion() {
        return "1.0.1";
    }

    @Override
    protected void onResume() {
        U2SDKDelegate.get().onActivityResume(getActivity());
        super.onResume();
    }

    @Override
    protected void onRestart() {
        U2SDKDelegate.get().onActivityRestart(getActivity());
        super.onRestart();
    }

    @Override
    protected void onStop() {
        // Each lifecycle hook notifies the SDK before the base class; onStop passes no activity.
        U2SDKDelegate.get().onActivityStop();
        super.onStop();
    }
}

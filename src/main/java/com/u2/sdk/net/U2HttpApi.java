/*
 * Wraps every backend request on the OkHttp client. post sends and parses, and call adds the code
 * check and unwraps data. The public methods add the game ids through gameParams and then return
 * results, store them in U2SDKService, or report through U2BridgeDelegate. Only login throws to
 * its caller; initApi reports a failed init, and the rest log and return null or nothing.
 */
package com.u2.sdk.net;

import android.content.Context;

import com.u2.sdk.core.U2BridgeDelegate;
import com.u2.sdk.core.U2SDKDelegate;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.core.model.U2InitParams;
import com.u2.sdk.domain.U2UserInfo;
import com.u2.sdk.util.Encrypt;
import com.u2.sdk.util.Logger;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import third.device.DeviceHelper;

/**
 * The backend calls. Each is a synchronous POST: the body is the params JSON, base64url-encoded;
 * the reply is JSON {code, msg, data}, code 1 meaning success. Call them off the main thread.
 */
public class U2HttpApi {
    private static final MediaType TEXT = MediaType.get("text/plain; charset=utf-8");

    private final OkHttpClient client;

    private U2HttpApi(Context context) {
        client = U2HttpHelper.getInstance(context).getClient();
    }

    public static U2HttpApi getInstance(Context context) {
        return new U2HttpApi(context);
    }

    /** Posts params to url and returns the reply JSON. */
    public JSONObject post(String url, JSONObject params) throws IOException, JSONException {
        RequestBody body = RequestBody.create(Encrypt.base64UrlEncode(params.toString()), TEXT);
        try (Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            // A non-2xx status throws before the body is read; for example, a 500 gives
            // IOException "HTTP 500". The try-with-resources closes the response either way.
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            return new JSONObject(response.body().string());
        }
    }

    /** Posts params and returns the reply's data; a code other than 1 throws with the reply's msg. */
    private JSONObject call(String url, JSONObject params) throws IOException, JSONException {
        JSONObject reply = post(url, params);
        // A missing code reads as 0 and fails. The error text is the reply's msg, or "code N" when
        // msg is absent; for example, {code:0} gives "code 0".
        if (reply.optInt("code") != 1) throw new IOException(reply.optString("msg", "code " + reply.optInt("code")));
        JSONObject data = reply.optJSONObject("data");
        // A success without data yields an empty object, so callers' optX lookups fall back to
        // their defaults instead of failing.
        return data == null ? new JSONObject() : data;
    }

    /**
     * Every request carries appid, gameid and agentId as they stand in U2SDKService at the time of
     * the call.
     */
    private JSONObject gameParams() throws JSONException {
        return new JSONObject().put("appid", U2SDKService.appId).put("gameid", U2SDKService.gameId)
                .put("agentId", U2SDKService.agentId);
    }

    public void initApi(U2InitParams params) {
        try {
            JSONObject data = call(U2Constants.URL_INIT, gameParams().put("device", DeviceHelper.getDeviceId()));
            // isOpenFloat is on only for the value 1; absent flags read as 0.
            U2SDKService.isOpenFloat = data.optInt("isOpenFloat") == 1;
            U2SDKService.RealNameType = data.optInt("realNameType");
            U2SDKService.RealNameForce = data.optInt("realNameForce");
            // hasInitSuccess is set before the success result is posted.
            U2SDKDelegate.get().hasInitSuccess = true;
            U2BridgeDelegate.bridge.init(true, "初始化成功");
        } catch (Exception e) {
            Logger.msg("初始化失败 : " + e.getMessage());
            U2BridgeDelegate.bridge.init(false, "初始化失败 : " + e.getMessage());
        }
    }

    /** Logs the account in; a refusal throws with the backend's message. */
    public U2UserInfo login(String account, String password) throws IOException, JSONException {
        JSONObject data = call(U2Constants.URL_LOGIN, gameParams().put("username", account).put("password", password)
                .put("device", DeviceHelper.getDeviceId()));
        U2UserInfo info = new U2UserInfo();
        // username falls back to the typed account when the reply lacks it; other absent fields
        // become empty strings.
        info.username = data.optString("username", account);
        info.password = password;
        info.token = data.optString("token");
        info.phone = data.optString("phone");
        info.imeil = data.optString("imeil");
        info.trumpetId = data.optString("trumpetId");
        info.trumpetusername = data.optString("trumpetusername");
        // Stores the real-name state globally as a side effect; an absent value reads as 0.
        U2SDKService.RealNameState = data.optInt("realNameState");
        return info;
    }

    /** Returns the reply JSON, or null when the request fails. */
    public JSONObject setRoleDate(String roleId, String roleName, String roleLevel, String serverId, String serverName,
                                  String power, JSONObject ext) {
        try {
            // A null userinfo throws inside the try, so the method returns null. The raw reply is
            // returned without the code check.
            return post(U2Constants.URL_ROLE, gameParams().put("username", U2SDKService.userinfo.username)
                    .put("roleid", roleId).put("rolename", roleName).put("rolelevel", roleLevel)
                    .put("serverid", serverId).put("servername", serverName).put("power", power).put("ext", ext));
        } catch (Exception e) {
            Logger.msg("setRoleDate : " + e);
            return null;
        }
    }

    public void loginOut(String userJson) {
        try {
            // userJson is sent as the whole request body, without the game ids; failures are only
            // logged.
            post(U2Constants.URL_LOGOUT, new JSONObject(userJson));
        } catch (Exception e) {
            Logger.msg("loginOut : " + e);
        }
    }

    /** Fetches the service phone and QQ and keeps them in U2SDKService. */
    public void getTeliphoneAndQQ() {
        try {
            // On failure the previous telephone and qq stay as they were.
            JSONObject data = call(U2Constants.URL_SERVICE, gameParams());
            U2SDKService.telephone = data.optString("telephone");
            U2SDKService.qq = data.optString("qq");
        } catch (Exception e) {
            Logger.msg("getTeliphoneAndQQ : " + e);
        }
    }

    /** Posts the page's params to url; returns the reply text, or null when the request fails. */
    public String commonApi(String url, JSONObject params) {
        try {
            // No code check is made, so a refusal still reaches the page as JSON text.
            return post(url, params).toString();
        } catch (Exception e) {
            Logger.msg("commonApi : " + e);
            return null;
        }
    }
}

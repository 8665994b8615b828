/*
 * Account details built from the login reply. outInfoToJson builds the JSON handed to other
 * processes by U2SDKService.auth. Null fields are left out, since JSONObject.put with a null value
 * removes the key.
 */
package com.u2.sdk.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class U2UserInfo {
    public String username;
    /** kept for quick login, never sent in outInfoToJson */
    public String password;
    public String token;
    public String phone;
    public String imeil;
    public String trumpetId;
    public String trumpetusername;

    public JSONObject outInfoToJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("username", username).put("token", token).put("phone", phone).put("imeil", imeil)
                    .put("trumpetId", trumpetId).put("trumpetusername", trumpetusername);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}

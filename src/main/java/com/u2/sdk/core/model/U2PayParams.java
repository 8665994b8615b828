/*
 * Order fields the game passes to pay, all held as strings. checkResult requires a non-empty
 * roleid and then a non-empty productname, returning the first failure it finds. serverid,
 * productdesc and attach are not checked at all.
 */
package com.u2.sdk.core.model;

import android.text.TextUtils;

public class U2PayParams {
    public String roleid;
    public String money;
    public String serverid;
    public String productname;
    public String productdesc;
    public String attach;

    public U2PayParams(String roleid, String money, String serverid, String productname, String productdesc, String attach) {
        this.roleid = roleid;
        this.money = money;
        this.serverid = serverid;
        this.productname = productname;
        this.productdesc = productdesc;
        this.attach = attach;
    }

    /** money is checked by showPay, which parses it. */
    public U2Pair checkResult() {
        // TextUtils.isEmpty treats null and a zero-length string alike, so either one fails here.
        if (TextUtils.isEmpty(roleid)) return new U2Pair(false, "roleid 不能为空");
        if (TextUtils.isEmpty(productname)) return new U2Pair(false, "productname 不能为空");
        return new U2Pair(true, "");
    }
}

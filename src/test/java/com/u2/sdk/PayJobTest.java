/*
 * Runs payments from host.pay or requestPay through the H5 pay page or the charge screen. Results
 * are read back from the page's intent, its WebView and the script bridge. The infoData and payDic
 * values are decoded the same way Encrypt encodes them, and pay results arrive either as host
 * reports or through a replaced U2Callback. Shared settings that a test changes are restored in
 * finally blocks, so later tests start from the defaults.
 */
package com.u2.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Base64;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.u2.sdk.core.U2BridgeDelegate;
import com.u2.sdk.core.U2Callback;
import com.u2.sdk.core.U2SDKDelegate;
import com.u2.sdk.core.model.U2PayParams;
import com.u2.sdk.net.U2Constants;
import com.u2.sdk.net.U2JsBridge;
import com.u2.sdk.ui.ChargeActivity;
import com.u2.sdk.ui.U2PayActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWebView;

public class PayJobTest extends SdkTest {
    private final List<String> payResults = new ArrayList<>();

    /**
     * Builds the map that host.pay takes. productDesc puts ten times the price before the name, so
     * 6 gives 60元宝.
     */
    private Map<String, String> order(String id, int price) {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", id);
        map.put("roleId", "r1");
        map.put("productPrice", price + "");
        map.put("zoneId", "s1");
        map.put("productName", "元宝");
        map.put("productDesc", price * 10 + "元宝");
        return map;
    }

    private static JSONObject decode(String part) throws Exception {
        // URL_SAFE matches Encrypt.base64UrlEncode, and the decoded bytes are read as UTF-8 JSON.
        return new JSONObject(new String(Base64.decode(part, Base64.URL_SAFE), StandardCharsets.UTF_8));
    }

    private static WebView webOf(U2PayActivity page) {
        // U2PayActivity sets the WebView as its content view, so the WebView is the content
        // frame's only child.
        return (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static U2JsBridge bridgeOf(U2PayActivity page) {
        // Returns the object registered under sdkcall, which lets the test make the page's calls
        // directly.
        return (U2JsBridge) ((ShadowWebView) shadowOf(webOf(page))).getJavascriptInterface("sdkcall");
    }

    /** Records the SDK's pay results, as a game that registered its own callback would. */
    private void recordPayResults() {
        // Replaces whatever callback the bridge held. Only pay records anything.
        U2BridgeDelegate.bridge.setCallback(new U2Callback() {
            public void init(boolean success, String msg) { }
            public void login(boolean success, String token, String uid, String name, String err) { }
            public void logout(String msg) { }
            public void pay(boolean success, String msg) { payResults.add(success + " " + msg); }
        });
    }

    @Test
    public void eachOrderOpensThePayPageWithItsAmountAndReachesPaySuccess() throws Exception {
        login("alice", "pw1");
        // Two prices show that each order's own amount reaches the page.
        for (int price : new int[]{6, 30}) {
            host.reports.clear();
            host.pay(order("o" + price, price));
            U2PayActivity page = open(U2PayActivity.class);
            Uri url = Uri.parse(page.getIntent().getStringExtra("url"));
            assertTrue(url.toString().startsWith(U2Constants.PAY_H5_URL + "?infoData="));
            JSONObject info = decode(url.getQueryParameter("infoData"));
            assertEquals(price + "", info.getString("money"));
            assertEquals("元宝", info.getString("productName"));
            assertEquals("alice", info.getString("userName"));
            // The order id travels as attach, and payDic decodes to a JSON array of two pay ways.
            assertEquals("o" + price, info.getString("attach"));
            assertEquals("[\"alipay\",\"wxpay\"]", new String(Base64.decode(url.getQueryParameter("payDic"), Base64.URL_SAFE), StandardCharsets.UTF_8));
            // A payCallBack from the page reports paySuccess and finishes the page.
            bridgeOf(page).payCallBack("ok");
            waitFor(() -> host.reports.contains("paySuccess"));
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void refusedOrders() {
        login("alice", "pw1");
        recordPayResults();
        // The calls go in the order zero amount, empty first field, then an amount over the limit,
        // and the asserted list keeps that order.
        U2SDKDelegate.get().requestPay(game, new U2PayParams("r1", "0", "s1", "元宝", "", "o0"));
        U2SDKDelegate.get().requestPay(game, new U2PayParams("", "6", "s1", "元宝", "", "o1"));
        // With a limit of 100, the backend refuses the 648 order, and the SDK reports this as
        // failing to get the pay ways.
        backend.payLimit = 100;
        try {
            U2SDKDelegate.get().requestPay(game, new U2PayParams("r1", "648", "s1", "元宝", "", "o2"));
            waitFor(() -> payResults.size() == 3);
        } finally {
            backend.payLimit = 5000;
        }
        assertEquals("[false 金额错误, false roleid 不能为空, false 网络异常,获取支付方式失败]", payResults.toString());
    }

    @Test
    public void alipayIsUnpaidUnlessTheStandInIsSetPaid() {
        login("alice", "pw1");
        recordPayResults();
        host.pay(order("o1", 6));
        // PayTask starts out unpaid, so the first alipay call reports a failure, and after
        // setPaidForTest(true) the same call succeeds.
        bridgeOf(open(U2PayActivity.class)).alipay("{\"app\":\"order=1\"}");
        waitFor(() -> payResults.size() == 1);
        PayTask.setPaidForTest(true);
        host.pay(order("o2", 6));
        bridgeOf(open(U2PayActivity.class)).alipay("{\"app\":\"order=2\"}");
        waitFor(() -> payResults.size() == 2);
        assertEquals("[false 充值失败, true 充值成功]", payResults.toString());
    }

    @Test
    public void pageCallsKeepValuesLoadPagesAndReachTheBackend() throws Exception {
        login("alice", "pw1");
        host.pay(order("o1", 6));
        U2PayActivity page = open(U2PayActivity.class);
        U2JsBridge js = bridgeOf(page);
        // Values are kept per key. An absent key returns the given default, except that an empty
        // default comes back as -1.
        js.putSomething("k", "v");
        assertEquals("v", js.getSomething("k", "d"));
        js.removeSomething("k");
        assertEquals("d", js.getSomething("k", "d"));
        assertEquals("-1", js.getSomething("k", ""));

        WebView web = webOf(page);
        // The dialog shown in onCreate stays up until the chrome client sees progress 100.
        assertTrue(page.loadingDialog.isShowing());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(page.loadingDialog.isShowing());
        // An alert is answered, so the page's script goes on.
        JsResult alert = new JsResult(result -> { });
        // getResult turns true only after the handler has confirmed the JsResult.
        shadowOf(web).getWebChromeClient().onJsAlert(web, "", "hi", alert);
        assertTrue(alert.getResult());

        // Only another app's launcher opens; its inner screens and a missing app do not.
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        ShadowPackageManager apps = shadowOf(page.getPackageManager());
        apps.addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        apps.addIntentFilterForActivity(launcher, main);
        apps.addActivityIfNotPresent(new ComponentName("com.tencent.mm", "com.tencent.mm.Inner"));
        // With checkActivities(true), starting an activity that cannot be resolved throws, so the
        // missing-app call passing shows that the bridge handles that case.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        js.jumpOtherApp("com.tencent.mm", "com.tencent.mm.Inner");
        js.jumpOtherApp("com.example.none", "com.example.none.Main");
        js.jumpOtherApp("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        // The first started activity is the launcher, so neither of the two earlier calls started
        // anything.
        assertEquals(launcher, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());

        // payH5 loads the h5 URL in the same WebView and sends refer as the Referer header.
        js.payH5("{\"h5\":\"http://127.0.0.1:8090/pay/next\",\"refer\":\"http://127.0.0.1:8090/\"}");
        assertEquals("http://127.0.0.1:8090/pay/next", shadowOf(web).getLastLoadedUrl());
        assertEquals("http://127.0.0.1:8090/", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));

        // The bridge posts to the given backend URL and hands the reply to the page through
        // onCommonApiResponse. The wait covers the network round trip.
        js.u2gameCommonApi("{\"url\":\"" + U2Constants.URL_SERVICE + "\"}");
        waitFor(() -> shadowOf(web).getLastEvaluatedJavascript() != null);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("400-800-1234"));
    }

    @Test
    public void withoutH5TheChargeScreenPays() {
        login("alice", "pw1");
        // PAY_TYPE_H5 is read while host.pay runs, so it can be restored right after and before
        // the charge screen is used.
        U2Constants.PAY_TYPE_H5 = false;
        try {
            host.pay(order("o1", 12));
        } finally {
            U2Constants.PAY_TYPE_H5 = true;
        }
        ChargeActivity screen = open(ChargeActivity.class);
        // The order view shows the amount with two decimals, so 12 appears as 12.00.
        assertTrue(screen.orderView.getText().toString().contains("12.00 元"));
        PayTask.setPaidForTest(true);
        // With PayTask set to paid, the pay button reports paySuccess to the host.
        screen.payButton.performClick();
        waitFor(() -> host.reports.contains("paySuccess"));
    }
}

/*
 * Exposes methods that pages in the pay WebView call from JavaScript, binding each one to the
 * U2PayActivity that hosts the page. Calls arrive on the WebView's background thread, and the ones
 * that do network or payment work hand off to the ThreadPoolManager pool. Payment outcomes are
 * reported to U2BridgeDelegate.bridge and usually end by finishing the activity. A cloud-game flag
 * in U2SDKService sends pay and link requests to U2CloudTool instead, and small string values from
 * the page persist in a FastKV store named per agent id.
 */
package com.u2.sdk.net;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alipay.sdk.app.PayTask;
import com.u2.sdk.core.U2BridgeDelegate;
import com.u2.sdk.core.U2CloudTool;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.domain.PayResult;
import com.u2.sdk.ui.U2LoadingDialog;
import com.u2.sdk.ui.U2PayActivity;
import com.u2.sdk.util.Logger;
import com.u2.sdk.util.ThreadPoolManager;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import third.device.DeviceHelper;
import third.fastkv.FastKV;
import third.toast.U2Toast;

public class U2JsBridge {

    /**
     * May be null; every method that touches the activity checks it first and quietly returns.
     */
    private final U2PayActivity mActivity;
    private U2LoadingDialog     mLoading;
    private FastKV              mKv;

    public U2JsBridge(U2PayActivity activity) {
        mActivity = activity;
        if (mActivity == null)
            return;

        if (mLoading == null) {
            mLoading = new U2LoadingDialog(activity);
        }

        // When no agent id is set, the default is written back to U2SDKService so other code sees
        // the same id.
        String currentAgentId = U2SDKService.agentId;
        if (currentAgentId == null) {
            // 没有渠道id时使用默认渠道
            currentAgentId = "cps001";
            U2SDKService.agentId = currentAgentId;
        }
        // Each agent gets its own store; for example, agent cps001 uses the store named
        // u2_bridge_cps001, so values saved under one agent are not visible under another.
        mKv = new FastKV.Builder(mActivity.getApplicationContext(), "u2_bridge_" + currentAgentId).build();
    }

    @JavascriptInterface
    public int isCloudGame() {
        // Maps the cloud-engine flag to 1 or 0.
        return U2SDKService.isVeGameEngine ? 1 : 0;
    }



    // ---------------------------------------------------- 云游戏专用js接口 ----------------------------------------------------

    /**
     * 云游戏，支付消息
     */
    @JavascriptInterface
    public void onCloudGamePay(String data) {
        // Always tells the user to pay in the client app, passes the data to the cloud side and
        // closes this page.
        new U2Toast().switchToastStyleToSuccess("请在App客户端支付.");
        Logger.msg("onCloudGamePay - url : " + data);
        U2CloudTool.pay(data, "https://api.gamesdk.example");
        if (mActivity != null)
            mActivity.finish();
    }

    /**
     * 给云游戏发消息
     */
    @JavascriptInterface
    public void sendCloudMessage(String msg) {
        U2CloudTool.sendCloudMessage(msg);
    }


    @JavascriptInterface
    public void putSomething(String key, String value) {
        // An empty key or value is ignored rather than stored, so an empty string cannot overwrite
        // a saved value.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
            mKv.putString(key, value);
    }

    @JavascriptInterface
    public String getSomething(String key, String defaultValue) {
        // An empty default returns "-1" at once without reading the store, even when the key
        // exists: getSomething("k", "") returns "-1".
        if (TextUtils.isEmpty(defaultValue)) {
            return "-1";
        }

        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }

        return mKv.getString(key, defaultValue);
    }

    /**
     * 删除用户的一些变量
     */
    @JavascriptInterface
    public void removeSomething(String key) {
        // Removes the key from the same per-agent store; an empty key is ignored.
        if (!TextUtils.isEmpty(key))
            mKv.remove(key);
    }


    @JavascriptInterface
    public void exitCallback(String data) {
        if (mActivity == null)
            return;

        Logger.msg("exitCallback - json : " + data);

        mActivity.finish();
    }

    @JavascriptInterface
    public void copyTxt(String value) {
        if (mActivity == null)
            return;
        Logger.msg("copyTxt :" + value);
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(value);
        new U2Toast().showLong("复制成功");
    }

    /**
     * 跳转至其他app时使用：只打开该app的启动页，打不开时提示
     * @param packageName 对方的包名
     * @param className 对方的类名——全名，须是对方的启动页
     */
    @JavascriptInterface
    public void jumpOtherApp(String packageName, String className) {
        if (mActivity == null)
            return;

        Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage(packageName);
        // The app must be installed and its launch activity must be exactly className; any other
        // target is refused with a toast.
        if (intent == null || !intent.getComponent().getClassName().equals(className)) {
            new U2Toast().showShort("无法打开该应用");
            return;
        }
        mActivity.startActivity(intent);
    }

    /**
     * 支付完成回调
     */
    @JavascriptInterface
    public void goBackGame() {
        // This is the shared closing step, which payCallBack also uses after it reports the
        // result.
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * 拉起QQ聊天
     *
     * @param qq QQ号
     */
    @JavascriptInterface
    public void qqOnline(final String qq) {
        if (mActivity == null)
            return;
        Logger.msg("qqOnline  qq:" + qq);
        // The installed package list is checked before the chat link is built, so a device without
        // the client gets a toast instead of a failed intent.
        if (isQQAvilible(mActivity)) {
            session(qq);
        } else
            new U2Toast().showShort("请先安装QQ客户端");
    }

    @JavascriptInterface
    public void telCall(final String phone) {
        if (this.mActivity == null)
            return;
        Logger.msg("telCall  phone:" + phone);
        // dial only opens the dialer with the number filled in; the user still places the call.
        this.dial(mActivity, phone);
    }

    @JavascriptInterface
    public void qqZone(String zone, String key) {
        if (this.mActivity == null)
            return;
        Logger.msg("qqZone  zone:" + zone + "----key" + key);
        if (isQQAvilible(mActivity)) {
            // Only key is used to build the join link; zone is just logged.
            joinQQGroup(key);
        } else
            new U2Toast().showShort("请先安装QQ客户端");
    }

    @JavascriptInterface
    public void openBrowser(String link) {
        // In cloud mode the link is sent to the cloud side instead of being opened on this device.
        if (U2SDKService.isVeGameEngine) {
            U2CloudTool.sendCloudMessage(link);
        } else {
            if (mActivity == null)
                return;
            Intent itnt = new Intent();
            itnt.setAction(Intent.ACTION_VIEW);
            itnt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            itnt.setData(Uri.parse(link));
            mActivity.startActivity(itnt);
        }
    }

    @JavascriptInterface
    public void toast(String msg) {
        if (mActivity != null) {
            new U2Toast().showShort(msg);
        } else {
            Logger.msg("Toast failed , because mActivity is null!");
        }
    }

    @JavascriptInterface
    public void loadUrl(String url) {
        if (mActivity == null)
            return;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The intent is started from the application context, which is not an activity, so
        // NEW_TASK is required.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.getApplicationContext().startActivity(intent);
    }


    @JavascriptInterface
    public String getDeviceIdA() {
        return DeviceHelper.getDeviceId();
    }

    public boolean isQQAvilible(Context context) {
        return isAppAvailable(context, "com.tencent.mobileqq");
    }

    public boolean isAppAvailable(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        // Scans the installed packages one by one and matches the package name exactly.
        List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
        if (packageInfoList != null) {
            for (int i = 0; i < packageInfoList.size(); i++) {
                PackageInfo packageInfo = packageInfoList.get(i);
                String appName = packageInfo.packageName;
                if (appName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断app是否可用
     *
     * @param context     程序上下文
     * @param packageName 包名
     * @param version     需要比较的版本号
     * @return 可用或不可用
     */
    public boolean isAppAvailable(Context context, String packageName, int version) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
        if (packageInfoList != null) {
            for (int i = 0; i < packageInfoList.size(); i++) {
                PackageInfo packageInfo = packageInfoList.get(i);
                String appName = packageInfo.packageName;
                int versionCode = packageInfo.versionCode;
                // Stops at the first matching package; for example, a required version of 100
                // passes when 120 is installed but fails when 90 is installed.
                if (appName.equals(packageName)) {
                    Logger.msg("packageName = " + packageName);
                    Logger.msg("本地包versionCode = " + versionCode);
                    Logger.msg("线上包versionCode = " + version);
                    // 如果线上版本号小于等于本地已安装的版本号，表示可使用，否则不可使用
                    return version <= versionCode;
                }
            }
        }
        return false;
    }

    /**
     * H5支付：解析h5地址和refer，云游戏时交给云端支付，否则在当前页面加载
     *
     * @param data 包含h5和refer的json
     */
    @JavascriptInterface
    public void payH5(String data) {
        Logger.msg("payH5 " + data);
        if (mActivity == null) {
            // Without an activity, the failure is reported to the game at once and the data is not
            // parsed.
            U2BridgeDelegate.bridge.pay(false, "js bridge activity is null");
        } else {
            try {
                JSONObject json = new JSONObject(data);
                String url = json.optString("h5");
                String referer = json.optString("refer");
                // The referer is shared through a static field on U2WebviewClient and is replaced
                // only when the page sends a non-empty one.
                if (!TextUtils.isEmpty(referer))
                    U2WebviewClient.referer = referer;
                if (U2SDKService.isVeGameEngine) {
                    U2CloudTool.pay(url, referer);
                    mActivity.finish();
                } else {
                    // Outside cloud mode, the H5 pay page loads in this same activity.
                    mActivity.loadUrl(url);
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 支付宝App支付，data中的app字段为订单信息
     */
    @JavascriptInterface
    public void alipay(String data) {
        // The work runs on the pool because payV2 waits for the pay flow to finish; the activity
        // check and the parsing happen inside the task.
        Logger.msg("alipay " + data);
        // 在子线程中发起支付
        ThreadPoolManager.getInstance().addTask(() -> {
            if (mActivity == null)
                return;

            if (TextUtils.isEmpty(data))
                return;

            try {
                JSONObject json = new JSONObject(data);
                String orderInfo = json.optString("app", "");
                // Empty data or an empty app field ends the task with no result sent to the game
                // and the activity left open.
                if (TextUtils.isEmpty(orderInfo))
                    return;
                // 标记为跳转App支付
                U2WebviewClient.isJumpAppPayType = true;
                PayTask alipay = new PayTask(mActivity);
                String result = alipay.payV2(orderInfo, true);
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();
                // Only result status "9000" is reported as success, and any other status reports
                // failure; both paths then close the activity. A JSON error skips both the report
                // and the finish.
                if ("9000".equals(resultStatus)) {
                    U2BridgeDelegate.bridge.pay(true, "充值成功");
                } else {
                    U2BridgeDelegate.bridge.pay(false, "充值失败");
                }
                mActivity.finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Map转换成JSON字符串
     *
     * @param map Map数据
     * @return json格式字符串
     */
    private String map2Json(Map<String, String> map) {
        StringBuilder json = new StringBuilder();
        json.append("{");
        for (String key : map.keySet()) {
            String value = map.get(key);
            json.append("\"").append(key).append("\"").append(":").append("\"").append(value).append("\"").append(",");
        }
        String temp = json.substring(0, json.length() - 1);
        json = new StringBuilder(temp);
        json.append("}");
        return json.toString();
    }

    /**
     * Any failure to start the chat intent, for example when no app handles the link, is caught
     * and shown as a toast.
     */
    private void session(String qq) {
        if (this.mActivity == null)
            return;
        try {
            String uri = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
            Intent intentProfile = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intentProfile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.mActivity.startActivity(intentProfile);
        } catch (Exception e) {
            e.printStackTrace();
            new U2Toast().showShort("未安装手Q或安装的版本不支持");
        }
    }

    /**
     * 发起手Q客户端申请加群流程
     *
     * @param key 群的key
     */
    private void joinQQGroup(String key) {
        // Uses the same catch-and-toast handling as session when the join link cannot be opened.
        if (this.mActivity == null)
            return;
        Intent intent = new Intent();
        intent.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + key));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            this.mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            new U2Toast().showShort("未安装手Q或安装的版本不支持");
        }
    }

    private void call(Context context, String phone) {
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }

    public void dial(Context context, String phone) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * Closes the activity's own loadingDialog, not the mLoading created here; errors while
     * dismissing are logged and ignored.
     */
    public void dismiss() {
        if (this.mActivity == null)
            return;
        try {
            if (mActivity.loadingDialog != null)
                mActivity.loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void u2gameCommonApi(String data) {
        // Runs on the pool so that the U2HttpApi call and the response hand-off happen off the
        // JavaScript thread.
        ThreadPoolManager.getInstance().addTask(() -> {
            if (!TextUtils.isEmpty(data)) {

                if (U2Constants.IS_DEBUG_MODE)
                    Logger.msg("js invoke android : " + data);

                try {
                    JSONObject json = new JSONObject(data);
                    String url = json.optString("url");
                    if (!TextUtils.isEmpty(url)) {
                        // The url is removed so only the remaining fields are sent:
                        // {"url":"a","x":1} calls commonApi("a", {"x":1}), and the result goes
                        // back to the activity with the same url. Data without a url does nothing.
                        json.remove("url");
                        if (mActivity != null) {
                            String result = U2HttpApi.getInstance(mActivity).commonApi(url, json);
                            mActivity.onCommonApiResponse(url, result);
                        } else {
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.msg("u2gameCommonApi json error " + e.getLocalizedMessage());
                }
            }
        });
    }

    @JavascriptInterface
    public void payCallBack(String result) {
        // Only the exact string "ok" counts as success. Anything else is shown as a warning and
        // reported with the page's text appended, and both paths close the activity through
        // goBackGame.
        if ("ok".equals(result)) {
            new U2Toast().switchToastStyleToSuccess("充值成功");
            U2BridgeDelegate.bridge.pay(true, "充值成功");
        } else {
            new U2Toast().switchToastStyleToWarn(result);
            U2BridgeDelegate.bridge.pay(false, "充值失败:" + result);
        }
        goBackGame();
    }

    /**
     * @return 定义字段给H5页面判断字段是否存在，用来识别是哪个页面（独立H5，同H5）
     */
    @JavascriptInterface
    public String getInterface() {
        return "sdkcall";
    }

    /**
     * @return 判断是否有汇付宝支付
     */
    @JavascriptInterface
    public int isContainsHuiFuAlipay() {
        // Both capability checks always answer 1.
        return 1;
    }

    /**
     * @return 判断是否有微信
     */
    @JavascriptInterface
    public int isContainsWeiXinH5() {
        return 1;
    }

    /**
     * @return 判断sdk版本
     */
    @JavascriptInterface
    public String sdkVersion() {
        return "1.0.1-241012";
    }

    /**
     * @return 判断sdk的版本代
     */
    @JavascriptInterface
    public String sdkGeneration() {
        return "1";
    }
}

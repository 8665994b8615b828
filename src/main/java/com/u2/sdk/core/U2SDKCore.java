/*
 * Coordinates the SDK's user-facing flows around one bound Activity. Creating the singleton
 * records screen orientation, installs the crash handler and may show the privacy dialog. initApi
 * starts server initialization on a worker thread. showLogin, showPay, setRoleDate and recycle
 * check login and network state held in static fields of U2SDKService, then launch activities or
 * run background requests whose results update that shared state. Pay, role reporting and the
 * float view do nothing until U2SDKService.isLogin is true. The speed and debug floats are
 * overlays added once to the Activity's decor view and toggled against their menus.
 */
package com.u2.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.u2.sdk.core.model.U2InitParams;
import com.u2.sdk.core.model.U2PayParams;
import com.u2.sdk.db.UserLoginInfoDao;
import com.u2.sdk.dialog.PrivacyDialog;
import com.u2.sdk.domain.RoleData;
import com.u2.sdk.domain.U2UserInfo;
import com.u2.sdk.floatwindow.FloatViewImpl;
import com.u2.sdk.net.U2Constants;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.speed.U2SpeedHelper;
import com.u2.sdk.speed.view.U2SpeedDebugFloat;
import com.u2.sdk.speed.view.U2SpeedDebugMenu;
import com.u2.sdk.speed.view.U2SpeedFloat;
import com.u2.sdk.speed.view.U2SpeedFloatMenu;
import com.u2.sdk.ui.ChargeActivity;
import com.u2.sdk.ui.LoginActivity;
import com.u2.sdk.ui.SignOutDialog;
import com.u2.sdk.ui.U2PayActivity;
import com.u2.sdk.util.CrashHandler;
import com.u2.sdk.util.Encrypt;
import com.u2.sdk.util.Logger;
import com.u2.sdk.util.NetUtil;
import com.u2.sdk.util.NetworkImpl;
import com.u2.sdk.util.SaveUserInfoManager;
import com.u2.sdk.util.ThreadPoolManager;
import com.u2.sdk.util.U2HttpCallback;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;
import com.u2.sdk.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import third.device.DeviceHelper;
import third.emulator.EmulatorCheckUtil;
import third.fastkv.FastKV;
import third.toast.U2Toast;

/**
 * Process-wide singleton: the first Activity passed to getInstance stays bound in activity for
 * every later call.
 */
public class U2SDKCore {

    /**
     * Context for dialogs, intents, services and overlays; set once when the instance is created
     * and not replaced by later getInstance calls.
     */
    public Activity activity;

    private static U2SDKCore instance = null;
    /**
     * Passed unchanged as the discount extra to ChargeActivity in the native pay path.
     */
    private final double discount = 1.0d;

    private static final boolean isFirstOpen = true; //第一次打开应用
    /**
     * Static, so the privacy check in prepareInit runs at most once per process.
     */
    private static boolean isfirst = true;
    private boolean isFirst = true;//判断是否第一次进入SDK

    /**
     * Created lazily by showSpeedFloat; once set it stays attached and is only shown or hidden.
     */
    private U2SpeedFloat mSpeedFloatView = null;
    /**
     * Built on the first click of the speed float and reused; its dismiss callback shows the float
     * again.
     */
    private U2SpeedFloatMenu mFloatingMenu;

    private U2SpeedDebugFloat mDebugFloatView = null;
    private U2SpeedDebugMenu mDebugMenu;

    /**
     * Returns the existing instance whatever context is passed. While none exists, a null or
     * non-Activity context returns null and creates nothing, so the first caller must pass an
     * Activity. U2SDKDelegate.getCore calls this while holding its own lock.
     */
    public static U2SDKCore getInstance(Context context) {
        if (instance == null) {
            if (context == null) return instance;
            if (context instanceof Activity) {
                instance = new U2SDKCore();
                instance.activity = (Activity) context;

                // prepareInit reads the Activity's configuration, so activity must be assigned
                // before this call.
                instance.prepareInit();
                U2SDKService.context = context;
            }
        }
        return instance;
    }

    private void prepareInit() {
        // Orientation is sampled once here; a later rotation does not update appIsLandscape.
        int orientation = activity.getResources().getConfiguration().orientation;
        U2SDKService.appIsLandscape = (Configuration.ORIENTATION_LANDSCAPE == orientation);
        init();
        if (isfirst) {
            showPrivacyDialog(activity);
            isfirst = false;
        }
    }

    private void init() {
        CrashHandler.getInstance().init(activity, "");
    }

    public static void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
    }

    /**
     * Copies the game and app IDs into U2SDKService as strings (a gameID of 1001 becomes "1001").
     * Reads the stored quick-login preference, defaulting to true, then runs the server init call
     * on the thread pool so the caller returns at once.
     */
    protected void initApi(U2InitParams params) {
        U2SDKService.gameId = params.gameID + "";
        U2SDKService.appId = params.appID + "";

        U2SDKService.isQuickLogin = new FastKV.Builder(activity, "user_setting").build().getBoolean("isquicklogin", true);

        ThreadPoolManager.getInstance().addTask(()-> U2HttpApi.getInstance(activity).initApi(params));
    }

    /**
     * The isprivacy flag defaults to true, so a fresh install shows the privacy dialog. Once the
     * stored value is false, the permissions hook is called after one second instead.
     */
    private void showPrivacyDialog(Activity activity) {
        Logger.msg("隐私调用");
        FastKV fastKV = new FastKV.Builder(activity, "user_setting").build();
        boolean isprivacy = fastKV.getBoolean("isprivacy", true);
        if (isprivacy) {
            PrivacyDialog privacyDialog = new PrivacyDialog(activity);
            privacyDialog.show();
            // Non-cancelable, so neither the back key nor a touch outside can dismiss it.
            privacyDialog.setCancelable(false);
            privacyDialog.setCanceledOnTouchOutside(false);
        } else {
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the main thread.
            new Handler().postDelayed(()-> onRequestPermissionsResult(1,null,null), 1000);
        }
    }

    /**
     * Requires hasInitSuccess on the delegate; otherwise it reports a failed login through the
     * bridge and returns. With no network it still opens LoginActivity but turns quick login off.
     * With a network, quick login follows the stored preference.
     */
    public void showLogin(Context context) {
        if (!U2SDKDelegate.get().hasInitSuccess) {
            U2BridgeDelegate.bridge.login(false, "", "", "", "请先初始化或等待初始化结束");
            return;
        }
        if (isFirst) {
            isFirst = false;
        }
        if (!NetworkImpl.isNetWorkConneted(context)) {
            new U2Toast().showLong("网络连接错误，请检查查网络连接!");
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("isShowQuikLogin", false);
            // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("isShowQuikLogin", U2SDKService.isQuickLogin);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Checks network, then login, then a positive amount. Only then does it choose the H5 web
     * checkout or the native ChargeActivity, based on U2Constants.PAY_TYPE_H5.
     */
    public void showPay(final Context context, final U2PayParams params) {
        if (!NetworkImpl.isNetWorkConneted(context)) {
            new U2Toast().showLong("网络连接错误，请检查查网络连接!");
            return;
        }
        if (!U2SDKService.isLogin) {
            new U2Toast().showLong("请先登录!");
            return;
        }

        // params.money must be a decimal string: a non-numeric value throws NumberFormatException
        // here. Values such as "0" or "-5" fail the next check and are reported through the
        // bridge.
        double money = Double.parseDouble(params.money);
        if (0 >= money) {
            U2BridgeDelegate.bridge.pay(false,"金额错误");
            return;
        }
        if (U2Constants.PAY_TYPE_H5) {
            // The server answers with the payment methods for this amount; an empty answer is
            // handled like a failure.
            getPayWay(params.money, new U2HttpCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        Logger.msg("支付方式 : " + result);
                        StringBuilder builder = new StringBuilder();
                        // Builds PAY_H5_URL?infoData=<value>&payDic=<value>. Both values are
                        // base64url text that is then URL-encoded, so padding and reserved
                        // characters survive in the query string.
                        builder.append(U2Constants.PAY_H5_URL).append("?infoData=");
                        try {
                            String infoData = createPayInfoData(params);
                            builder.append(URLEncoder.encode(infoData, "UTF-8"))
                                    .append("&payDic=").append(URLEncoder.encode(Encrypt.base64UrlEncode(result), "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }
                        // Launched from the bound activity rather than from the context argument.
                        U2PayActivity.launch(activity, builder.toString(), true);
                    } else {
                        U2BridgeDelegate.bridge.pay(false,"网络异常,获取支付方式失败");
                        new U2Toast().showShort("网络异常!");
                    }
                }

                @Override
                public void onFail(final Exception e) {
                    U2BridgeDelegate.bridge.pay(false,"网络异常,获取支付方式失败 - " + e.getLocalizedMessage());
                    new U2Toast().showShort("网络异常!" + e.getLocalizedMessage());
                }
            });
        } else {
            // The native path sends the parsed double amount rather than the original string, plus
            // an empty fcallbackurl.
            Intent intent = new Intent(context, ChargeActivity.class);
            intent.putExtra("discount", discount);
            intent.putExtra("roleid", params.roleid);
            intent.putExtra("money", money);
            intent.putExtra("serverid", params.serverid);
            intent.putExtra("productname", params.productname);
            intent.putExtra("productdesc", params.productdesc);
            intent.putExtra("fcallbackurl", "");
            intent.putExtra("attach", params.attach);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Reads userinfo.username, so it depends on showPay's login check having passed. NetUtil sends
     * the request encrypted and answers through callback.
     */
    private void getPayWay(String money, U2HttpCallback<String> callback) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("appid", U2SDKService.appId);
        params.put("username", U2SDKService.userinfo.username);
        params.put("gameid", U2SDKService.gameId);
        params.put("cpsId", U2SDKService.agentId);
        params.put("money", money);
        NetUtil.getInstance().requestEncrypt(U2Constants.URL_GET_PAYWAY, params, callback);
    }

    /**
     * User fields are added only when userinfo is non-null; every other field comes from
     * U2SDKService state and params. Each call generates a fresh order number. The JSON text is
     * returned base64url-encoded; on a JSONException the error is printed and the partly filled
     * object is still encoded.
     */
    private String createPayInfoData(U2PayParams params) {
        JSONObject mJsonObject = new JSONObject();

        final U2UserInfo userInfo = U2SDKService.userinfo;
        try {
            if (userInfo != null) {
                mJsonObject.put("mobile", userInfo.phone);
                mJsonObject.put("imeil", userInfo.imeil);
                mJsonObject.put("userName", userInfo.username);
                mJsonObject.put("uid", userInfo.trumpetId);
                mJsonObject.put("smallName", userInfo.trumpetusername);
            }
            mJsonObject.put("age_status", U2SDKService.RealNameState);
            mJsonObject.put("isOpenRz", U2SDKService.RealNameType);
            mJsonObject.put("isMustRz", U2SDKService.RealNameForce);
            mJsonObject.put("appId", U2SDKService.appId);
            mJsonObject.put("gameId", U2SDKService.gameId);
            mJsonObject.put("cpsId", U2SDKService.agentId);
            // phoneType is the fixed value "2" and andSdkVersion is a fixed literal, not read from
            // the build.
            mJsonObject.put("phoneType", "2");
            mJsonObject.put("andSysVersion", Build.VERSION.SDK_INT + "");
            mJsonObject.put("andSdkVersion", "1.0.1-241012");
            mJsonObject.put("attach", params.attach);
            mJsonObject.put("money", params.money);
            mJsonObject.put("productDesc", params.productdesc);
            mJsonObject.put("productName", params.productname);
            mJsonObject.put("roleId", params.roleid);
            mJsonObject.put("serverId", params.serverid);
            // cloud is 1 when U2SDKService.isVeGameEngine is set, otherwise 0.
            mJsonObject.put("cloud", U2SDKService.isVeGameEngine ? 1 : 0);
            mJsonObject.put("orderId", Util.getOutTradeNo());//生成订单号
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strInfodata = mJsonObject.toString();
        return Encrypt.base64UrlEncode(strInfodata);
    }

    /**
     * Runs only when logged in. U2Task performs the report through doInBackground, and
     * onPostExecute then records the role in U2SDKService.roleData. Without login it only shows a
     * toast.
     */
    public void setRoleDate(final Context context, final String roleId, final String roleName, final String roleLevel,
                            final String serverId, final String serverName, final String power, final JSONObject ext) {
        if (U2SDKService.isLogin) {
            final U2UserInfo userInfo = U2SDKService.userinfo;
            new U2Task<>(new U2TaskCore<JSONObject>() {
                @Override
                public JSONObject doInBackground() {
                    return U2HttpApi.getInstance(context).
                            setRoleDate(roleId, roleName, roleLevel, serverId, serverName, power, ext);
                }

                @Override
                public void onPostExecute(JSONObject result) {
                    // A null response stores no role data.
                    if (null == result) {
                        Logger.msg("角色上报接口炸了!!!");
                        return;
                    }
                    Logger.msg("设置角色信息返回onPostExecute:::" + result);
                    try {
                        // The role is stored whatever the code value; code 1 only adds a success
                        // log line. A missing code field throws JSONException, which skips storing
                        // the role.
                        if (1 == result.getInt("code")) {
                            Logger.msg("角色信息设置成功!");
                        }
                        RoleData temp = new RoleData();
                        temp.roleid = roleId;
                        temp.roleLevel = roleLevel;
                        temp.roleName = roleName;
                        temp.servername = serverName;
                        temp.serverid = serverId;
                        temp.gid = U2SDKService.gameId;
                        // The user who sent the report, kept even if a logout has cleared userinfo since.
                        temp.trname = userInfo.trumpetusername;
                        temp.username = userInfo.username;
                        U2SDKService.roleData = temp;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).execute();
        } else {
            new U2Toast().showLong("请先登录!");
        }
    }

    /**
     * 消息渠道
     */
    public static void InitMessageChannel(Application app) {
       // Static, so the delegate's onApplicationCreate can call it before any Activity exists.
       U2CloudTool.init(app);
    }

    /**
     * 显示浮标
     */
    public void showFloatView() {
        // Needs both login and isOpenFloat. The delegate calls this on every resume, so each
        // resume schedules another show and another contact-info request.
        if (U2SDKService.isLogin && U2SDKService.isOpenFloat) {

            new Handler().postDelayed(() -> {
                Logger.msg("浮点启动");
                // getInstance binds the float to the activity before ShowFloat displays it.
                FloatViewImpl.getInstance(activity);
                FloatViewImpl.ShowFloat();
            }, 2000);
            // Starts at once on the thread pool, independent of the two-second float delay.
            ThreadPoolManager.getInstance().addTask(()-> U2HttpApi.getInstance(activity).getTeliphoneAndQQ());
        }
    }

    /**
     * 回收数据
     */
    public void recycle() {
        // Takes the username from the session when logged in, otherwise from the last saved login
        // row. A non-empty name is saved with the current time under logout_time. If userinfo
        // exists, the logout request runs in the background, and its completion clears login
        // state, hides the float and stops U2SDKService.
        Logger.msg("回收资源");
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String logout_time = fmt.format(new Date(System.currentTimeMillis()));//当前时间

        String username = "";
        if (U2SDKService.isLogin) {
            if (U2SDKService.userinfo.username != null) {
                username = U2SDKService.userinfo.username;
            }
        } else {
            if (UserLoginInfoDao.getInstance(activity).getUserInfoLast() != null) {
                username = UserLoginInfoDao.getInstance(activity).getUserInfoLast().username;
            }
        }
        // username stays "" unless a source supplies a name. A null from the saved row ends
        // recycle before logout, while "" only skips the timestamp save.
        if (username == null) {
            return;
        }
        if (!username.isEmpty()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("username", username);
                jsonObject.put("time", logout_time);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SaveUserInfoManager.getInstance(activity).save("logout_time", jsonObject.toString());
        }
        if (U2SDKService.userinfo != null) {
            final U2UserInfo userInfo = U2SDKService.userinfo;
            new U2Task<>(new U2TaskCore<Object>() {
                @Override
                public Object doInBackground() {
                    // The user captured above: an earlier logout may clear userinfo before this runs.
                    JSONObject object = userInfo.outInfoToJson();
                    U2HttpApi.getInstance(activity).loginOut(object.toString());
                    return null;
                }

                @Override
                public void onPostExecute(Object result) {
                    // State is cleared only after the server call returns, so isLogin stays true
                    // while the request is in flight.
                    U2SDKService.isLogin = false;
                    U2SDKService.userinfo = null;
                    FloatViewImpl.hidFloat();
                    Intent intent = new Intent(activity, U2SDKService.class);
                    activity.stopService(intent);
                }
            }).execute();
        }
    }


    //dialog退出
    public void showdialog() {
        // Shows the sign-out dialog and runs recycle immediately, so logout does not wait for any
        // choice in the dialog.
        SignOutDialog dialog = new SignOutDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        recycle();
    }

    /**
     * Restarts U2SDKService with the login_success extra after two seconds, provided the user was
     * logged in when this was called.
     */
    public void ReStartServer() {
        if (U2SDKService.isLogin) {
            new Handler().postDelayed(()-> {
                Intent services = new Intent(activity, U2SDKService.class);
                services.putExtra("login_success", "login_success");
                activity.startService(services);
            }, 1000 * 2);
        }
    }

    public void permissionCheck() {
        U2Permission.requestPermission(activity);
    }

    public void deviceCheck() {
        DeviceHelper.init(activity);
    }

    public void emulatorCheck() {
        // The emulator probe runs on the thread pool; its callback writes the result into
        // U2SDKService.isEmulator.
        ThreadPoolManager.getInstance().addTask(()-> {
            EmulatorCheckUtil.getSingleInstance().readSysProperty(activity, (checkResult, data) -> {
                U2SDKService.isEmulator = checkResult;
            });
        });
    }

    public static void domainCheck(Application app) {
        U2HostTool.init(app);
    }

    public void initChannel() {
       U2ChannelTool.read(activity);
    }


    // U2SpeedFloat 渠道盒子加速
    public void showSpeedFloat() {
        //如果盒子加速没有安装成功，则返回
        if (!U2SpeedHelper.hasInitOk) {
            // Nothing appears until U2SpeedHelper reports a successful setup.
            return;
        }

        //构建U2SpeedFloat 如果为null,并且当前有Activity
        if (mSpeedFloatView == null && activity != null) {
            // Created only once per core; later calls skip straight to making it visible.
            mSpeedFloatView = new U2SpeedFloat(activity, null);

            View decorView = activity.getWindow().getDecorView();
            if (decorView instanceof FrameLayout) {
                // Added as a match-parent child of the decor view, so it lies over the whole
                // window content.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ((FrameLayout) decorView).addView(mSpeedFloatView, layoutParams);

                mSpeedFloatView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mFloatingMenu == null) {
                            mFloatingMenu = new U2SpeedFloatMenu(activity, dialog -> {
                                if (mSpeedFloatView != null) {
                                    mSpeedFloatView.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                        // The float is hidden while the menu is open; the menu's dismiss callback
                        // makes it visible again.
                        if (mSpeedFloatView != null) {
                            mSpeedFloatView.setVisibility(View.GONE);
                        }
                        mFloatingMenu.show();
                    }
                });
            }
        }

        //设置U2Speed for visual
        if (mSpeedFloatView != null) {
            mSpeedFloatView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Same lazy overlay pattern as showSpeedFloat, using the debug float and menu and without the
     * U2SpeedHelper readiness check.
     */
    public void showDebugFloat() {
        //构建U2SpeedDebugFloat 如果为null,并且当前有Activity
        if (mDebugFloatView == null && activity != null) {
            mDebugFloatView = new U2SpeedDebugFloat(activity, null);

            View decorView = activity.getWindow().getDecorView();
            if (decorView instanceof FrameLayout) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ((FrameLayout) decorView).addView(mDebugFloatView, layoutParams);

                mDebugFloatView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDebugMenu == null) {
                            mDebugMenu = new U2SpeedDebugMenu(activity, dialog -> {
                                if (mDebugFloatView != null) {
                                    mDebugFloatView.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                        if (mDebugFloatView != null) {
                            mDebugFloatView.setVisibility(View.GONE);
                        }
                        mDebugMenu.show();
                    }
                });
            }
        }

        //设置U2Speed for visual
        if (mDebugFloatView != null) {
            mDebugFloatView.setVisibility(View.VISIBLE);
        }
    }
}

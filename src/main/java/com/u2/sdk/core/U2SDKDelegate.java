/*
 * The host game's entry point, called from its lifecycle and feature code. It holds one
 * process-wide instance, tracks the current Activity and forwards each request to a lazily created
 * U2SDKCore. onApplicationCreate must run first, because onActivityCreate throws otherwise.
 * requestInit validates its parameters before starting device checks and server init. Failures
 * detected here are reported through U2BridgeDelegate.bridge, the same channel the core uses.
 */
package com.u2.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.u2.sdk.core.model.U2InitParams;
import com.u2.sdk.core.model.U2Pair;
import com.u2.sdk.core.model.U2PayParams;
import com.u2.sdk.net.U2Constants;
import com.u2.sdk.util.Logger;
import com.u2.sdk.util.OrientationSensorListener;

import org.json.JSONObject;

import third.toast.Toaster;
import third.toast.U2Toast;

public class U2SDKDelegate {
    /**
     * U2SDK对象
     */
    private static final U2SDKDelegate _delegate = new U2SDKDelegate();


    public static int expires_in;
    public static String access_token;
    public static BaseResp resp;
    public static String nickname=null;
    public static String openid=null;
    public static String avatarUrl=null;
    public static String unionId;

    public static String loginType;
    public static String userOperateType;
    public static int status = 100;
    /**
     * Created on the first getCore call from the current activity and never replaced, so the core
     * stays bound to that first Activity.
     */
    private U2SDKCore core;
    private boolean isRegisterCallback = false;
    private OrientationSensorListener orientationListener;
    /**
     * Read by requestInit to refuse a second init and by the core's showLogin; this class never
     * sets it.
     */
    public boolean hasInitSuccess = false;
    public Application application;
    /**
     * The current Activity: set on create, resume, restart and login, set by requestInit when
     * still null, and cleared on stop.
     */
    public Activity activity;


    private U2SDKDelegate() {
    }

    public boolean isRegisterCallback() {
        return isRegisterCallback;
    }

    public static U2SDKDelegate get() {
        return _delegate;
    }

    /**
     * Synchronized so that concurrent first calls create only one core. Throws only while core is
     * unset and activity is null, so a request made before onActivityCreate or requestInit fails.
     */
    private U2SDKCore getCore(){
        synchronized (this){
            if(core == null){
                if(activity != null){
                    Logger.msg("activity init core");
                    core = U2SDKCore.getInstance(activity);
                }else {
                    throw new RuntimeException("Context is null");
                }
            }
            return core;
        }
    }

    /**
     * Stores the Application, which onActivityCreate requires, then runs the Application-scoped
     * setup for domains, toasts and the message channel.
     */
    public void onApplicationCreate(Application app){
        if(app == null)
            throw new RuntimeException("方法onApplicationCreate的 参数(Application app) 不能为null ");
        application = app;
        /**
         * 初始化域名
         */
        U2SDKCore.domainCheck(app);
        /**
         * 初始化吐司
         */
        Toaster.init(app);
        /**
         * 初始化消息渠道
         */
        U2SDKCore.InitMessageChannel(app);
    }

    public void onActivityCreate(Activity activity){
        if(application == null)
            throw new RuntimeException("onApplicationCreate(Application app) 方法");

        this.activity = activity;

        if(activity != null){
            SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            Sensor gsensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // One listener for the whole process, registered with the first activity.
            if (orientationListener == null) {
                orientationListener = new OrientationSensorListener();
                sensorManager.registerListener(orientationListener, gsensor, SensorManager.SENSOR_DELAY_UI);
            }
            // Runs on each create; the first call also creates the core.
            getCore().initChannel();
        }
    }

    /**
     * @link Activity#onResume
     * SDKDelegate 生命周期通知函数
     */
    public void onActivityResume(Activity activity){
        // Each resume rebinds the activity and asks the core to show the float view.
        this.activity = activity;
        getCore().showFloatView();
    }

    /**
     * @link Activity#onRestart
     * SDKDelegate 生命同步函数
     */
    public void onActivityRestart(Activity activity){
        this.activity = activity;
        getCore().ReStartServer();
    }

    /**
     * @link Activity#onStop
     * SDKDelegate 生命周期同步函数
     */
    public void onActivityStop(){
        // Clears only the delegate's reference; the core keeps its own Activity.
        this.activity = null;
    }

    /**
     * SDK回调注册
     *
     * @param callback U2Callback
     */
    public void registerCallback(U2Callback callback){
        U2BridgeDelegate.bridge.setCallback(callback);
        isRegisterCallback = true;
    }

    /**
     * SDK初始化
     *
     * @param activity  这里不是一定需要当前Activity，在未调用onActivityCreate之前需要主动传进来.
     * @param params    初始化所需的参数
     * @param isDebugMode    正式环境|测试环境
     */
    public void requestInit(Activity activity, U2InitParams params, boolean isDebugMode) {
        synchronized (this) {
            // Debug mode is applied even when the init is refused as a repeat.
            U2Constants.IS_DEBUG_MODE = isDebugMode;
            if (!hasInitSuccess) {
                // The passed activity is used only when no activity has been recorded yet.
                if(this.activity == null){
                    if(activity != null){
                        this.activity = activity;
                    }else {
                        String errStr = "初始化失败.初始化参数 activity 为 null";
                        Logger.msg(errStr +" .");
                        U2BridgeDelegate.bridge.init(false,errStr);
                        return;
                    }
                }
               U2Pair result = params.checkResult();
                // result.f carries the validity flag and result.s the error text.
                if ((Boolean) result.f){
                    getCore().deviceCheck();
                    getCore().initApi(params);
                } else {
                    Logger.msg("初始化失败 : " + result.s);
                    U2BridgeDelegate.bridge.init(false,"初始化失败 : " + result.s);
                }
            } else {
                Logger.msg("重复初始化.请检查代码调用.");
                new U2Toast().showShort("请不要重复初始化.");
            }
        }
    }

    /**
     * 拉起sdk同一的登录界面
     *
     * @param activity 上下文
     */
    public void requestLogin(Activity activity) {
        this.activity = activity;
        getCore().showLogin(activity);
    }

    /**
     * 拉起sdk支付
     *
     * @param activity 上下文
     */
    public void requestPay(Activity activity, U2PayParams params) {
        // Parameters are validated here, before the core's own network, login and amount checks.
        U2Pair result = params.checkResult();
        if ((Boolean) result.f){
            getCore().showPay(activity, params);
        } else {
            U2BridgeDelegate.bridge.pay(false,(String) result.s);
        }
    }

    /**
     * 用于游戏退出登录或者切换账号时,sdk回收资源.
     */
    public void recycleDatas(){
        getCore().recycle();
    }

    public void updateRoleInfo(Activity activity, String roleid, String roleName, String roleLevel, String serverId, String serverName, String balance, JSONObject ext){
        getCore().setRoleDate(activity, roleid, roleName, roleLevel, serverId, serverName, balance, ext);
    }

    public void doExit(){

    }

}

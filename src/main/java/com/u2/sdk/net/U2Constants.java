/*
 * Static switches and backend URLs. setHost rebuilds every URL from one host, so all endpoints
 * always point at the same host; before the first setHost they are all null. For example, host h
 * gives URL_LOGIN h + /sdk/login.
 */
package com.u2.sdk.net;

/**
 * SDK switches and the backend URLs, built from the host that U2HostTool chose.
 */
public class U2Constants {
    public static boolean IS_DEBUG_MODE = false;
    /** true: pay in the H5 page; false: the native ChargeActivity */
    public static boolean PAY_TYPE_H5 = true;

    public static String HOST;
    public static String URL_INIT;
    public static String URL_LOGIN;
    public static String URL_ROLE;
    public static String URL_LOGOUT;
    public static String URL_SERVICE;
    public static String URL_GET_PAYWAY;
    public static String PAY_H5_URL;

    public static void setHost(String host) {
        HOST = host;
        URL_INIT = host + "/sdk/init";
        URL_LOGIN = host + "/sdk/login";
        URL_ROLE = host + "/sdk/role";
        URL_LOGOUT = host + "/sdk/logout";
        URL_SERVICE = host + "/sdk/service";
        URL_GET_PAYWAY = host + "/sdk/payway";
        PAY_H5_URL = host + "/pay/h5";
    }
}

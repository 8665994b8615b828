package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's sign-in response type (a sign-in service, not rebuilt here). The
 * SDK only keeps a reference to it; nothing signs in through WeChat in this build.
 */
public class BaseResp {
}

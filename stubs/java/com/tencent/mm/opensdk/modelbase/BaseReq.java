// Billing stand-in for the WeChat open SDK: a request.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}

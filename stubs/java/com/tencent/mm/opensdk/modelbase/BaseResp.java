// Stand-in for the WeChat open SDK's response base (com.tencent.mm.opensdk.modelbase.BaseResp):
// the fields PayBasicActivity reads.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {

    public int errCode;
    public String errStr;
    public String transaction;
}

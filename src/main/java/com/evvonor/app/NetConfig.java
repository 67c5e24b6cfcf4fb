package com.evvonor.app;

/**网游的一些配置信息*/
public final class NetConfig {
	// FASTSDK主编号
	public static final String COMPANY_ID = "1";
	// 联网编号
	public static final String UNION_ID = "1";
	// 渠道标识
	public static final String CHANNELNAME = "weltanor";

}

package com.evvonor.listener;

import com.evvonor.bean.FUserInfo;

/**
 * FSDK 回调接口：渠道层通过它把初始化、登录、支付、注销、退出的结果回传给游戏
 */
public interface FInitListener {

	// 初始化成功
	void onInitSuccess();

	// 初始化失败
	void onInitFail();

	// 登录成功，userInfo 中带有 FSDK 的短 token
	void onLoginSuccess(FUserInfo userInfo);

	// 登录失败
	void onLoginFail(String code);

	// 取消登录
	void onLoginCancel();

	// 支付成功，参数为订单号
	void onPaySuccess(Object objInfo);

	// 支付失败，参数为失败信息
	void onPayFail(Object o);

	// 取消支付
	void onPayCancel();

	// 注销成功
	void onLogoutSuccess();

	// 注销失败
	void onLogoutFail();

	// 切换账号
	void onSwitchAccount();

	// 退出游戏
	void onExit();
}

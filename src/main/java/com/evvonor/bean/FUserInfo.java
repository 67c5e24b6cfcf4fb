package com.evvonor.bean;

/**登录成功后回传给游戏的用户信息*/
public class FUserInfo {

	// FSDK 登录返回的短 token
	private String Token = "";

	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		Token = token;
	}

}

package com.evvonor.bean;

/**支付订单信息*/
public class FPayInfos {

	// 游戏订单号
	private String OrderId = "";
	// 商品ID
	private String ProId = "";
	// 商品名称
	private String ProName = "";
	// 商品描述
	private String ProDes = "";
	// 商品数量
	private int ProAmount;
	// 商品价格
	private float ProPrice;
	// 支付结果通知地址
	private String NotifyUrl = "";
	// 游戏区服ID
	private String ServerId = "";
	// 游戏区服名称
	private String ServerName = "";
	// 透传参数
	private String Extend = "";
	// 游戏币名称
	private String GameMoneyName = "";
	// 兑换比例
	private int ExchangeRate;
	// 角色信息
	private FRolerInfo GameRolerInfo;

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public String getProId() {
		return ProId;
	}

	public void setProId(String proId) {
		ProId = proId;
	}

	public String getProName() {
		return ProName;
	}

	public void setProName(String proName) {
		ProName = proName;
	}

	public String getProDes() {
		return ProDes;
	}

	public void setProDes(String proDes) {
		ProDes = proDes;
	}

	public int getProAmount() {
		return ProAmount;
	}

	public void setProAmount(int proAmount) {
		ProAmount = proAmount;
	}

	public float getProPrice() {
		return ProPrice;
	}

	public void setProPrice(float proPrice) {
		ProPrice = proPrice;
	}

	public String getNotifyUrl() {
		return NotifyUrl;
	}

	public String getServerId() {
		return ServerId;
	}

	public void setServerId(String serverId) {
		ServerId = serverId;
	}

	public String getServerName() {
		return ServerName;
	}

	public void setServerName(String serverName) {
		ServerName = serverName;
	}

	public String getExtend() {
		return Extend;
	}

	public void setExtend(String extend) {
		Extend = extend;
	}

	public String getGameMoneyName() {
		return GameMoneyName;
	}

	public void setGameMoneyName(String gameMoneyName) {
		GameMoneyName = gameMoneyName;
	}

	public int getExchangeRate() {
		return ExchangeRate;
	}

	public void setExchangeRate(int exchangeRate) {
		ExchangeRate = exchangeRate;
	}

	public FRolerInfo getGameRolerInfo() {
		return GameRolerInfo;
	}

	public void setGameRolerInfo(FRolerInfo gameRolerInfo) {
		GameRolerInfo = gameRolerInfo;
	}

	@Override
	public String toString() {
		return "FPayInfos [OrderId=" + OrderId + ", ProId=" + ProId
				+ ", ProName=" + ProName + ", ProDes=" + ProDes
				+ ", ProAmount=" + ProAmount + ", ProPrice=" + ProPrice
				+ ", NotifyUrl=" + NotifyUrl + ", ServerId=" + ServerId
				+ ", ServerName=" + ServerName + ", Extend=" + Extend
				+ ", GameMoneyName=" + GameMoneyName + ", ExchangeRate="
				+ ExchangeRate + ", GameRolerInfo=" + GameRolerInfo + "]";
	}

}

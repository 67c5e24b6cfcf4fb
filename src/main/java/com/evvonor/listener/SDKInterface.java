/*
 * Bridges a game and a channel SDK. Each public entry point (init, login, pay, logout, exit,
 * submitExtraData) checks network and state, records the calling Activity, then hands off to an
 * abstract fsdk* hook that a subclass implements. The subclass answers through the protected
 * result methods (initSuccess/initFail, loginResult/loginFailed/loginCancel,
 * paySuccess/payFailed/payCancel, logoutSuccess/logoutFailed/switchAccount). These update the
 * isInit and isloginSuccess flags, notify FInitListener and report each event through logPort.
 * Login is refused until isInit is true, and pay is refused until isloginSuccess is true. Per-user
 * data such as GUID lives in static AppConfig fields shared by every method.
 */
package com.evvonor.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.evvonor.bean.FPayInfos;
import com.evvonor.bean.FRolerInfo;
import com.evvonor.bean.FUserInfo;
import com.evvonor.config.AppConfig;
import com.evvonor.utils.Base64;
import com.evvonor.utils.DESCipher;
import com.evvonor.utils.MD5Utils;
import com.evvonor.utils.MyLog;
import com.evvonor.utils.NetWorkIsUseUtils;
import com.evvonor.utils.NetworkLogUtils;
import com.evvonor.utils.RandomNum;
import com.evvonor.utils.ReadAssetsUtils;
import com.evvonor.utils.Rsa;
import com.evvonor.utils.SignUtils;
import com.evvonor.utils.StringUtil;
import com.evvonor.utils.SystemUtil;
import com.evvonor.utils.TaskUtils;
import com.evvonor.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有子SDK继承实现该接口
 * 
 * 
 */
public abstract class SDKInterface {

	/**
	 * 日志TAG值
	 */
	protected static final String TAG = "FSDK";

	/**
	 * CHARSET - 签名参数编码格式
	 */
	private static final String CHARSET = "UTF-8";

	/**
	 * FInitListener - 渠道与游戏平台传递数据的接口
	 */
	protected FInitListener mInitListener;

	/**
	 * Map - 记录支付参数信息
	 */
	protected Map<String, String> map;

	/**
	 * orderId - 订单记录
	 */
	protected String orderId;
	
	/**
	 * FPayInfos - 记录支付情况的实体
	 */
	protected FPayInfos payInfo;
	
	/**
	 * isInit - 是否初始化成功
	 */
	private boolean isInit = false;

	/**
	 * gameScreen - 获取游戏屏幕方向
	 */
	protected int gameScreen = 1;

	/**
	 * initActivity - 记录接口调用所在的处于活动期的Activity
	 */
	protected Activity initActivity;

	/**
	 * loginActivity - 记录登陆成功的Activity
	 */
	protected Activity loginActivity;

	/**
	 * payActivity - 记录支付成功的Activity
	 */
	protected Activity payActivity;
	
	/**
	 * logoutActivity - 记录注销的Activity
	 */
	protected Activity logoutActivity;
	
	/**
	 * exitActivity - 记录退出的Activity
	 */
	protected Activity exitActivity;

	/**
	 * isLoginSuccess - 是否登陆成功
	 */
	private boolean isloginSuccess = false;

	//初始化接口，对应各渠道的初始化接口，所有子渠道都必须在初始化的方法中调用，渠道的切入点
	protected abstract void fsdkInit();
	
	//登陆接口对应各渠道的登陆接口，所有子渠道都必须在登陆接口中调用，渠道的切入点
	protected abstract void fsdkLogin();
	
	//支付接口，对应各渠道的支付接口，所有子渠道必须在支付接口中调用，渠道的切入点
	protected abstract void fsdkPay(Map<String, String> map);
	
	//注销接口，对应各渠道的注销接口，所有子渠道必须在注销接口中调用，渠道的切入点
	protected abstract void fsdkLogout();
	
	//退出游戏，对应各渠道的退出接口，所有子渠道必须在退出游戏中调用，渠道的切入点
	protected abstract void fsdkExit();
	
	//上报角色数据。对各渠道的角色上报接口，所有子渠道在该点上报用户信息，渠道的切入点
	protected abstract void fsdkSubmitExtraData(Activity context, int action, FRolerInfo rolerInfo);
	
	//获取主渠道的ID，即假数据ID
	protected abstract String getCompanyId();
	
	//获取子渠道标识，即真数据id
	protected abstract String getPlatId(Context context);
	
	//获取登陆接口必传的参数，如各渠道appId,appKey等标识
	protected abstract void getLoginParams(JSONObject obj);
	
	//获取支付必传的参数，如appId，appKey等SDK方提供的必传参数
	protected abstract void getPaySign();
	
	/**
	 * FSDK初始化，所有功能调用之前，必须调用该方法进行初始化。 
	 * 
	 * @param initActivity 上下文
	 * @param mInitListener 基础接口监听，用于回传数据给游戏方
	 */
	public final void init(final Activity initActivity, final FInitListener mInitListener) {
		// The network check runs before the Activity and listener are stored, so on failure only a
		// toast appears and no listener callback or report is made.
		if (!NetWorkIsUseUtils.isNetworkAvailable(initActivity)) {
			Toast.makeText(initActivity, "网络连接失败，请检查网络配置!", Toast.LENGTH_SHORT).show();
			return;
		}
		// These are stored before any failure path below, because initFail needs mInitListener and
		// logPort needs initActivity.
		this.initActivity = initActivity;
		this.mInitListener = mInitListener;

		// AppConfig.initUrl() must run before INIT_URL is logged and before any request uses the
		// URLs.
		AppConfig.initUrl();// 初始化环境

		MyLog.e(TAG, AppConfig.INIT_URL, MyLog.getLine());

		// 获取sdk 集成的版本号
		AppConfig.SDK_VERSION = ReadAssetsUtils.getVersion(initActivity);

		// If the version file is missing, initialisation ends here through initFail and fsdkInit
		// is never called.
		if (TextUtils.isEmpty(AppConfig.SDK_VERSION)) {
			initFail("sdk_version为空，请查看assets下是否有fsdk_version.txt");
			return;
		}
		// 获取游戏的版本号
		AppConfig.GAME_VERSION = SystemUtil.getAppVersionName(initActivity);
		AppConfig.PACKAGE_NAME = SystemUtil.getAppPackageName(initActivity);
		// The integer meta-data value is kept as a string; it feeds the login token, the pay map
		// and the version check.
		AppConfig.GAMEID = String.valueOf(Utils.getIntMetaData(initActivity, "F_GAMEID"));
		AppConfig.GAMEKEY = Utils.getStrMetaData(initActivity, "F_GAMEKEY");
		// This overwrites the default gameScreen value of 1 with the manifest meta-data value.
		this.gameScreen = Utils.getIntMetaData(initActivity, "FSCREENTYPE");
		
		// isInit stays false until something later calls initSuccess, either the subclass directly
		// or the reply handled in updateVersion.
		fsdkInit();// 调用渠道初始化方法
	}

	/**
	 * 更新初始化
	 */
	protected final void updateVersion() {
		// Every value is URL-encoded as UTF-8 before it goes into the map. Both the request
		// parameters and the signature are therefore built from the encoded form. If one encode
		// throws, the puts after it are skipped.
		Map<String, String> map = new HashMap<String, String>();
		try {
			map.put("game_version_name", URLEncoder.encode(AppConfig.GAME_VERSION, CHARSET));// 游戏版本名称
			map.put("game_version_code", URLEncoder.encode(SystemUtil.getAppVersionCode(initActivity), CHARSET));// 游戏版本号
			map.put("union_id", URLEncoder.encode(getPlatId(initActivity), CHARSET));// 渠道id
			map.put("company_id", URLEncoder.encode(getCompanyId(), CHARSET));// 公司id
			map.put("package_id", URLEncoder.encode(AppConfig.PACKAGE_NAME, CHARSET));// 包名
			map.put("game_id", URLEncoder.encode(AppConfig.GAMEID, CHARSET));// 游戏id
			map.put("sdk_version", URLEncoder.encode(AppConfig.SDK_VERSION, CHARSET));// sdk版本号
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// Parameter order follows HashMap iteration, so it is not the insertion order above.
		List<NameValuePair> parames = new ArrayList<NameValuePair>();// 保存apisdk 基本参数
		for (Map.Entry<String, String> p : map.entrySet()) {
			parames.add(new BasicNameValuePair(p.getKey(), p.getValue()));
		}
		// 签名
		String sign = MD5Utils.MD5(AppConfig.GAMEKEY + SignUtils.getParamsSign(map));
		parames.add(new BasicNameValuePair("sign", sign));
		// 发送初始化请求
		new TaskUtils(initActivity, AppConfig.INIT_URL, parames, false, "初始化中...") {
			@Override
			protected void onPostExecute(String result) {
				MyLog.e(TAG, "初始化结果：" + result, MyLog.getLine());
				// An empty reply counts as a failed initialisation.
				if (TextUtils.isEmpty(result)) {
					initFail("初始化结果为空");
				} else {
					try {
						JSONObject json = new JSONObject(result);
						// getInt throws if "code" is missing, and the catch below turns that into
						// initFail("初始化结果异常").
						int code = json.getInt("code");
						if (code == 0) {
							JSONObject data = json.getJSONObject("data");
							// Only data.update == 1 triggers the dialog, and then download_url and
							// must are required. A missing field throws and ends in initFail; any
							// other update value goes straight to initSuccess.
							if (data.has("update") && data.getInt("update") == 1) {
								String url = data.getString("download_url");
								int must = data.getInt("must");
								updateDialog(url, must);
							} else {
								initSuccess();
							}
						} else {
							initFail("初始化结果失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						initFail("初始化结果异常");
					}
				}
			}

		}.execute();

	}

	/**
	 * 更新提示框
	 * 
	 * @param url
	 * @param must
	 */
	private void updateDialog(final String url, final int must) {
		// The dialog is not cancelable, so the user has to pick one of the two buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(initActivity);
		builder.setMessage("游戏有新版本了，是否更新?").setTitle("更新提示").setCancelable(false);

		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// This branch only opens the download URL in a viewer. It does not call
				// initSuccess, so isInit stays false.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				initActivity.startActivity(intent);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// When the update is mandatory (must == 1), cancelling finishes the Activity and
				// ends the process. Otherwise cancelling is treated as a successful
				// initialisation.
				if (must == 1) {
					initActivity.finish();
					System.exit(0);
				} else {
					initSuccess();
				}
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * 初始化成功调用接口，各渠道在初始化成功的回调中务必调用此方法
	 */
	protected final void initSuccess() {
		// The flag is set before the listener fires, so a login started from onInitSuccess passes
		// the isInit check.
		isInit = true;
		if (mInitListener != null) {
			mInitListener.onInitSuccess();
		}
		logPort(initActivity, "init", "success", null, null, null);
	}

	/**
	 * 初始化失败调用方法，各渠道初始化失败的回调中务必调用此方法
	 * 
	 * @param failMsg
	 */
	protected final void initFail(String failMsg) {
		// isInit is reset so that a later login is refused; initFail is also reached from the
		// version-check reply.
		isInit = false;
		if (mInitListener != null) {
			mInitListener.onInitFail();
		}
		logPort(initActivity, "init", "failed", null, null, failMsg);
	}
	
	/**
	 * 判断是否初始化成功
	 * 
	 * @return true 初始化成功，false 初始化失败
	 */
	public final boolean isInit() {
		return isInit;
	}

	/**
	 * 登陆 F SDK提供的登陆接口，在需要登陆的地方调用，务必在activity环境下调用
	 * 
	 * @param activity
	 */
	public final void login(final Activity activity) {
		// The network is checked first, then initialisation; neither failure calls the listener.
		if (!NetWorkIsUseUtils.isNetworkAvailable(activity)) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!isInit()) {
			Toast.makeText(activity, "还未初始化", Toast.LENGTH_SHORT).show();
			return;
		}
		MyLog.e(TAG, "调用登录接口", MyLog.getLine());
		// loginActivity is reused by loginResult's request and by the reports from loginFailed,
		// loginCancel, logoutSuccess, logoutFailed and switchAccount.
		this.loginActivity = activity;
		fsdkLogin();// 调用子渠道登陆接口
	}

	
	/**
	 * 渠道回调接口 登陆成功后调用 该接口，登陆成功后，需要将渠道返回的参数传递给该接口，生成Token，用于游戏方与FSDK通信
	 * 
	 * @param loginResult:
	 *            渠道提供的用于鉴权的映射数据
	 * 
	 * @result:FSDK的用户信息通过mInitListener接口回传给游戏平台
	 */
	protected final void loginResult(Map<String, String> loginResult) {
		// The JSON is assembled by hand. For example, loginResult {uid=42} gives
		// {"union_id":"P","game_id":"G","sdk_version":"S","game_version":"V","union_data":{"uid":"42"}}.
		StringBuilder sb = new StringBuilder();
		sb.append("{\"union_id\":\"" + getPlatId(loginActivity));//拼接token
		sb.append("\",\"game_id\":\"" + AppConfig.GAMEID);
		sb.append("\",\"sdk_version\":\"" + AppConfig.SDK_VERSION);
		sb.append("\",\"game_version\":\"" + AppConfig.GAME_VERSION);
		sb.append("\",\"union_data\":{");
		Iterator<String> keys = loginResult.keySet().iterator();
		while (keys.hasNext()) {
			String key = keys.next();
			sb.append("\"" + key + "\":\"" + loginResult.get(key) + "\",");
		}
		// This strips the trailing comma left by the last union_data entry. With an empty map
		// there is no such comma, and the last comma would be the one before "union_data", so the
		// step is skipped.
		if (!loginResult.isEmpty()) {
			sb.replace(sb.lastIndexOf(","), sb.lastIndexOf(",") + 1, "");
		}
		sb.append("}}");

		// A fresh 8-character DES key is made for each login and sent RSA-encrypted with the
		// embedded public key. The token is the RSA output immediately followed by the Base64 DES
		// ciphertext of the JSON.
		String deskey = RandomNum.createRandomString(8);//生成登陆用的加密key
		String rsakey = Rsa.encrypt(deskey,
				"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCKeilrp845MMpBsZMf/4xwKdfi24mvVfw35UmsE+rA3jP8iPNCjWxfU9rLmNOLpJXwAGYfNzbF1yQ+nJoAbTpam8aUT7FyEW7Vu/fswk2jyNKOAiYCzhcjCnEc7H41YWIRngvNbcFnlde2rp2HNm7E0v2UmmE2yFEYwvmjjHlZfwIDAQAB");
		byte[] desToken = DESCipher.Instance().encryptToDES(deskey, sb.toString());
		String desToken_Base64 = new String(Base64.encode(desToken));
		String token = rsakey + desToken_Base64;//生成token串
		MyLog.i(TAG, "我的token已生成", MyLog.getLine());

		List<NameValuePair> parames = new ArrayList<NameValuePair>();
		parames.add(new BasicNameValuePair("token", token));//拼接参数

		// 发送登录请求
		new TaskUtils(loginActivity, AppConfig.LOGIN_URL, parames, true, "加载中...") {
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				MyLog.i(TAG, "登录result [" + result, MyLog.getLine());
				if (TextUtils.isEmpty(result)) {
					loginFailed("登录失败");
				} else {
					JSONObject jObj = null;
					try {
						jObj = new JSONObject(result);
						// optInt yields 0 when "code" is absent, so a reply without a code takes
						// the success branch.
						if (jObj.optInt("code") == 0) {
							JSONObject dObj = jObj.optJSONObject("data");
							// getLoginParams runs before the token is read, so the subclass can
							// take its channel fields from the same data object.
							getLoginParams(dObj);//获取子渠道登陆回调后的返回的必传参数
							String token = dObj.optString("token");//获取小token
							FUserInfo info = new FUserInfo();//构建用户信息实体
							info.setToken(token);
							// GUID is static and later becomes user_id in pay. loginFailed,
							// logoutSuccess and switchAccount set it back to "".
							AppConfig.GUID = dObj.optString("guid");//获取用户的唯一标识
							MyLog.i(TAG, "短token已获取", MyLog.getLine());
							// The flag is set before onLoginSuccess, so a pay started from that
							// callback passes the isLogin check.
							isloginSuccess = true;
							if (mInitListener != null) {
								MyLog.e(TAG, "登录成功onLoginSuccess", MyLog.getLine());
								mInitListener.onLoginSuccess(info);
							}
							
							logPort(loginActivity, "login", "success", null, null, null);// 上报成功登陆数据
						} else {
							// On a non-zero code, the whole raw reply string is passed as the
							// failure message.
							loginFailed(result);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// If parsing reached the JSON object, its "msg" is used; otherwise a
						// generic message is used.
						String s = jObj == null ? "登录异常" : jObj.optString("msg");
						loginFailed(s);
					}
				}
			}
		}.run();
	}

	/**
	 * 登陆失败调用该方法
	 * 
	 * @param failMsg
	 */
	public final void loginFailed(String failMsg) {
		// Clearing GUID and the flag makes a later pay stop at the isLogin check.
		AppConfig.GUID = "";
		isloginSuccess = false;
		if (mInitListener != null) {
			mInitListener.onLoginFail(failMsg);
		}
		logPort(loginActivity, "login", "failed", null, null, failMsg);
	}

	/**
	 * 登陆取消调用该接口
	 */
	protected final void loginCancel() {
		// Unlike loginFailed, cancelling leaves GUID and isloginSuccess as they were. It is still
		// reported with status "failed".
		if (mInitListener != null) {
			mInitListener.onLoginCancel();
		}
		logPort(loginActivity, "login", "failed", null, null, "取消登录");
	}
	
	/**
	 * 判断是否登陆
	 * 
	 * @return true : 登陆成功，false : 登陆失败
	 */
	public final boolean isLogin() {
		return isloginSuccess;
	}

	/**
	 * F SDK支付接口 在调用支付之前，务必设置好orderId 否则支付成功或者失败后报错
	 * 
	 * @param activity:用于充值的环境
	 * @param payInfo
	 *            ：支付订单信息
	 */
	public final void pay(final Activity activity, FPayInfos payInfo) {
		if (!NetWorkIsUseUtils.isNetworkAvailable(activity)) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!isLogin()) {
			Toast.makeText(activity, "还未登录", Toast.LENGTH_SHORT).show();
			return;
		}
		// A notify URL containing '?' is refused. A null notify URL is allowed and later left out
		// of the request, because null values are skipped.
		if (payInfo.getNotifyUrl() != null && payInfo.getNotifyUrl().contains("?")) {
			Toast.makeText(activity, "不能含有参数和特殊字符", Toast.LENGTH_SHORT).show();
			return;
		}
		MyLog.e(TAG, "支付订单信息：" + (payInfo == null ? "无" : payInfo.toString()), MyLog.getLine());
		this.payActivity = activity;
		this.payInfo = payInfo;

		List<NameValuePair> params = new ArrayList<NameValuePair>();// 支付请求参数
		Map<String, String> signMap = new HashMap<String, String>();
		// The map field is rebuilt on every pay. getPaySign runs after the base entries are added
		// and before the loop, so entries a subclass puts into map are sent and signed.
		map = new HashMap<String, String>();
		map.put("user_id", AppConfig.GUID);
		// money and product_price both come from getProPrice.
		map.put("money", String.valueOf(payInfo.getProPrice()));
		map.put("game_id", AppConfig.GAMEID);
		map.put("union_id", getPlatId(activity));
		map.put("product_id", payInfo.getProId());
		map.put("product_name", payInfo.getProName());
		map.put("product_desc", payInfo.getProDes());
		map.put("product_number", String.valueOf(payInfo.getProAmount()));
		map.put("order_id", payInfo.getOrderId());
		map.put("product_price", String.valueOf(payInfo.getProPrice()));
		map.put("notify_url", payInfo.getNotifyUrl());
		map.put("sdk_version", AppConfig.SDK_VERSION);
		map.put("game_version", AppConfig.GAME_VERSION);
		map.put("package_id", AppConfig.PACKAGE_NAME);
		map.put("server_id", payInfo.getServerId());
		map.put("server_name", payInfo.getServerName());
		map.put("role_info", Utils.getRoleInfo(payInfo.getGameRolerInfo()));
		map.put("user_extend", payInfo.getExtend());

		getPaySign();// 获取渠道支付提供的参数，调用SDK提供的接口时必须传入的参数 例字活动所需的的私钥key，等等

		// Null values are neither sent nor signed. Empty strings are sent but not signed; for
		// example product_desc "" goes out as an empty parameter but is left out of signMap.
		// Non-empty values are UTF-8 encoded before signing only.
		for (Map.Entry<String, String> item : map.entrySet()) {
			if (item.getValue() != null) {
				params.add(new BasicNameValuePair(item.getKey(), item.getValue()));
				try {
					if (!TextUtils.isEmpty(item.getValue())) {
						signMap.put(item.getKey(), StringUtil.encode(item.getValue(), "UTF-8"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Unlike updateVersion, the pay signature is the MD5 of SignUtils' string alone, with no
		// GAMEKEY prefix.
		String sign = SignUtils.getParamsSign(signMap);
		MyLog.d(TAG, "sign [" + sign, MyLog.getLine());
		params.add(new BasicNameValuePair("sign", MD5Utils.MD5(sign)));
		requestPay(params);

	}

	/**
	 * 支付请求验证
	 * 
	 * @param params
	 */
	private void requestPay(List<NameValuePair> params) {
		// The server checks the signed order. Only a reply with code "0" reaches fsdkPay, which
		// receives the reply's data object flattened to strings with optString.
		new TaskUtils(payActivity, AppConfig.PAY_URL, params, true, "支付参数验证中...") {
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (TextUtils.isEmpty(result)) {
					Toast.makeText(payActivity, "订单验证参数为空！", Toast.LENGTH_SHORT).show();
					payFailed("订单验证参数为空");
				} else {
					MyLog.d(TAG, "获取订单返回信息 [" + result, MyLog.getLine());
					JSONObject json = null;
					try {
						json = new JSONObject(result);
						// code is read and compared as a string, so success is matched against
						// "0".
						String code = json.getString("code");
						if ("0".equals(code)) {
							Map<String, String> map = new HashMap<String, String>();
							Iterator<String> iterator = null;
							JSONObject data = json.getJSONObject("data");
							iterator = data.keys();
							while (iterator.hasNext()) {
								String key = iterator.next();
								map.put(key, data.optString(key));
							}
							// orderId is the server's order_id, which paySuccess passes to
							// onPaySuccess. The reports in payLogPort use the game's own payInfo
							// order id instead.
							orderId = map.get("order_id");
							fsdkPay(map);
						} else {
							Toast.makeText(payActivity, "订单验证参数有误！", Toast.LENGTH_SHORT).show();
							payFailed("订单验证参数有误");
						}
					} catch (Exception e) {
						e.printStackTrace();
						String s = json == null ? "支付异常" : json.optString("msg");
						payFailed(s);
					}
				}
			}
		}.run();

	}

	/**
	 * 渠道支付成功后，调用的接口 在渠道支付成功成功的回调中务必调用该接口
	 */
	protected final void paySuccess() {
		if (mInitListener != null) {
			// orderId stays null, or keeps a previous order's value, if paySuccess runs before
			// requestPay has stored the server order id.
			mInitListener.onPaySuccess(orderId);
		}
		payLogPort("success", null);
	}

	/**
	 * 支付失败调用该接口
	 * 
	 * @param failMsg
	 */
	protected final void payFailed(String failMsg) {
		if (mInitListener != null) {
			mInitListener.onPayFail(failMsg);
		}
		payLogPort("failed", failMsg);
	}

	/**
	 * 支付取消调用该接口 在支付回调中务必调用该接口
	 */
	protected final void payCancel() {
		if (mInitListener != null) {
			mInitListener.onPayCancel();
		}
		payLogPort("failed", "取消支付");
	}

	/**
	 * 上报支付的相关数据
	 * 
	 * @param isSuccess:支付成功或者支付失败的状态
	 * @param msg:支付失败的错误信息
	 */
	private void payLogPort(String isSuccess, String msg) {
		// payInfo must already be set by pay. Each outcome is reported twice, as "pay" and as
		// "role_pay", both with the game's order id as cp_order_id.
		String orderId = payInfo.getOrderId();
		FRolerInfo info = payInfo.getGameRolerInfo();
		logPort(payActivity, "pay", isSuccess, info, orderId, msg);
		logPort(payActivity, "role_pay", isSuccess, info, orderId, msg);
	}

	/**
	 * F SDK提供的注销接口，在不需要支持注销或者切换帐号功能的地方调用
	 * 
	 * @param context
	 */
	public final void logout(final Activity context) {
		MyLog.e(TAG, "调用了注销接口", MyLog.getLine());
		// Logging out while not logged in reports a failure and skips fsdkLogout; logoutActivity
		// is only updated after this check.
		if (!isLogin()) {
			logoutFailed("用户还未登录");
			return;
		}
		logoutActivity = context;
		fsdkLogout();
	}

	//注销成功的时候调用的方法，需要在回调接口中调用，与登陆或者切换功能功能互斥
	protected final void logoutSuccess() {
		MyLog.e(TAG, "注销成功，游戏需主动调用登录接口", MyLog.getLine());
		// This is the same reset as in loginFailed, so pay is refused until a new login succeeds.
		AppConfig.GUID = "";
		isloginSuccess = false;
		if (mInitListener != null) {
			mInitListener.onLogoutSuccess();
		}
		// The report uses loginActivity, not the logoutActivity stored by logout.
		logPort(loginActivity, "logout", "success", null, null, null);
	}

	//注销失败的调用
	protected final void logoutFailed(String msg) {
		if (mInitListener != null) {
			mInitListener.onLogoutFail();
		}
		// 记录日志
		logPort(loginActivity, "logout", "failed", null, null, msg);
	}

	//切换账号的方法，一般需要在回调接口中调用，与登陆或者注销中方法互斥
	protected final void switchAccount() {
		// switchAccount resets login state exactly as logoutSuccess does and is also reported as a
		// successful "logout"; only the listener callback differs.
		MyLog.e(TAG, "切换账号，游戏不主动调用登录接口", MyLog.getLine());
		AppConfig.GUID = "";
		isloginSuccess = false;
		if (mInitListener != null) {
			mInitListener.onSwitchAccount();
		}
		logPort(loginActivity, "logout", "success", null, null, null);
	}

	/**
	 * F SDK提供的退出接口，游戏的退出接口，务必调用该接口进行退出
	 * 
	 * @param context
	 */
	public final void exit(Activity context) {
		// exit runs no network, init or login checks before calling fsdkExit.
		this.exitActivity = context;
		fsdkExit();
	}

	//退出对话框，由于创建退出游戏对话框
	protected final void exitDialog() {
		// exitDialog relies on exitActivity, so it only works after exit has run. Confirming calls
		// onExit and nothing else; cancelling just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(exitActivity);
		builder.setMessage("是否要退出游戏?");
		builder.setTitle("温馨提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (mInitListener != null) {
					mInitListener.onExit();
				}
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	//上报用户数据，该方法可以在登陆成功，创建角色，角色提升，登陆，登陆出，支付的时候调用
	public final void submitExtraData(Activity activity, int action, FRolerInfo rolerInfo) {
		// Each known action constant maps to a report name. An unknown action reports nothing but
		// is still passed to fsdkSubmitExtraData below.
		switch (action) {
		case FRolerInfo.QH_LOGIN_GAME:
			logPort(activity, "role_login", "success", rolerInfo, null, null);
			break;
		case FRolerInfo.QH_LEVEL_UP:
			logPort(activity, "role_update", "success", rolerInfo, null, null);
			break;
		case FRolerInfo.QH_CREATE_ROLE:
			logPort(activity, "role_create", "success", rolerInfo, null, null);
			break;
		case FRolerInfo.QH_EXIT_GAME:
			logPort(activity, "role_logout", "success", rolerInfo, null, null);
			break;
		case FRolerInfo.QH_ROLE_PAY:
			logPort(activity, "role_pay", "success", rolerInfo, null, null);
			break;
		default:
			break;
		}
		fsdkSubmitExtraData(activity, action, rolerInfo);
	}

	/**=============================================================================================
	 * 
	 * 以下部分为日志统一上报接口
	 * 
	 * @param context
	 * 
	 * @param action:记录上报的类型
	 * 
	 * @param status:记录上报的状态
	 * 
	 * @param rolerInfo:记录FRolerInfo的信息
	 * 
	 * @param orderId:订单id
	 * 
	 * @param msg:成功或者失败的信息
	 ***********************************************************************************************/
	protected final void logPort(Activity context, String action, String status, FRolerInfo rolerInfo, String orderId, String msg) {
		// company_id and union_id are fetched from the subclass on every report.
		Map<String, String> data = new HashMap<String, String>();
		data.put("company_id", getCompanyId());
		data.put("union_id", getPlatId(context));
		data.put("action", action);
		data.put("status", status);
		// cp_order_id is included only when an order id is non-empty, which among the callers
		// shown happens only for payLogPort's reports.
		if (!TextUtils.isEmpty(orderId)) {
			data.put("cp_order_id", orderId);
		}
		// rolerInfo and msg are passed through as given and are null for most callers in this
		// class.
		NetworkLogUtils.logUtils(context, data, rolerInfo, msg);
	}

	/**
	 * 渠道账户中心，该方法只有渠道提供了账户中心的接口后，才会调用
	 * 
	 * @param activity
	 */
	public abstract void showAccountCenter(Activity activity);

	/**
	 * 判断渠道中是否有账户中心，如果有返回true，否则返回false
	 * 
	 * @return
	 */
	public abstract boolean IsSupportUserCenter();

	/* 通过获取的横竖屏幕信息，改变浮标按钮的显示位置 */
	public abstract void onConfigurationChanged(Configuration newConfig);

	/**
	 * This class never calls these lifecycle hooks itself, so the host Activity has to forward its
	 * own callbacks to them.
	 */
	public abstract void OnPause(Activity context);

	public abstract void OnResume(Activity context);

	public abstract void OnStart(Activity context);

	public abstract void OnStop(Activity context);

	public abstract void OnNewIntent(Intent intent);

	public abstract void OnDestory(Activity context);

	public abstract void OnReStart(Activity context);

	public abstract void OnActivityResult(Activity context, int requestCode, int resultCode, Intent data);

	public abstract void floatApi(Activity activity, boolean position);
}

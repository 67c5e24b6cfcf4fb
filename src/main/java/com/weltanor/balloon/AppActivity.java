/*
 * Hosts the Unity player and links it to a login and payment SDK and to an ad SDK. onCreate works
 * out the banner layout before init registers the SDK listener. Once init succeeds, the listener
 * starts login, and it passes login, logout and account-switch events to the Unity object "Logout"
 * through UnitySendMessage. The ad methods do their view work on the UI thread and share the
 * bannerView and iad fields, which are null whenever no ad of that kind exists. Both the SDK exit
 * callback and the back-key dialog post the same sequence to the main handler: Unity quit, finish,
 * then process exit.
 */
package com.weltanor.balloon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.evvonor.bean.FPayInfos;
import com.evvonor.bean.FRolerInfo;
import com.evvonor.bean.FUserInfo;
import com.evvonor.listener.FInitListener;
import com.evvonor.manager.EvvoNor;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class AppActivity extends UnityPlayerActivity implements RewardVideoADListener {

  /**
   * Bound to the main looper, so a posted quit sequence runs on the UI thread whichever thread the
   * exit callback or dialog click arrives on.
   */
  private Handler handler= new Handler(Looper.getMainLooper());
	private BannerView bannerView;
	private InterstitialAD iad;
	/**
	 * Built once in onCreate, before any banner exists, and applied to the banner when showBanner
	 * first constructs it.
	 */
	private FrameLayout.LayoutParams params;
	private RewardVideoAD rewardVideoAD;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		// banner 宽度取屏幕高度，并水平居中
		this.params = new FrameLayout.LayoutParams(screenHeight, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Example: on a 1920x1080 display the banner is 1080 wide and the margin is (1920-1080)/2
		// = 420, so the banner spans x = 420 to 1500.
		int margin = (screenWidth - screenHeight) / 2;
		params.setMargins(margin,0, 0,0);
		super.onCreate(savedInstanceState);
		// init runs after super.onCreate, so the activity is fully created before the SDK receives
		// it.
		init();
	}

	private void register() {
	}

	private void init(){

    // Callbacks with empty bodies ignore their events; only the login, logout, switch-account and
    // exit events change anything.
    EvvoNor.getInstance().init(AppActivity.this, new FInitListener() {

      @Override
      public void onLogoutSuccess() {
        UnityPlayer.UnitySendMessage("Logout", "logoutSuccess", "false");

      }

      @Override
      public void onLogoutFail() {
      }

      @Override
      public void onLoginSuccess(FUserInfo userInfo) {
        UnityPlayer.UnitySendMessage("Logout", "loginState", "true");

      }

      @Override
      public void onLoginFail(String code) {
      }

      @Override
      public void onLoginCancel() {
      }

      @Override
      public void onInitSuccess() {
        // Login is chained to init success, so it never starts before the SDK has initialised.
        login();
      }

      @Override
      public void onInitFail() {
      }

      @Override
      public void onExit() {
        // This is the same quit sequence as the one the back-key dialog posts.
        handler.post(new Runnable() {
          @Override
          public void run() {
            mUnityPlayer.quit();
            finish();
            System.exit(0);
          }
        });
      }

      @Override
      public void onPaySuccess(Object objInfo) {
      }

      @Override
      public void onPayFail(Object o) {

      }

      @Override
      public void onPayCancel() {

      }

      @Override
      public void onSwitchAccount() {
        UnityPlayer.UnitySendMessage("Logout", "logoutSuccess", "false");
      }

    });

	}

	public void login(){
    // login may be called from a thread other than the UI thread, so the SDK call is posted there,
    // and it receives UnityPlayer.currentActivity.
    AppActivity.this.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        EvvoNor.getInstance().login(UnityPlayer.currentActivity);
      }
    });
	}

	private void pay(){
		FPayInfos payInfos = new FPayInfos();
		// The order id is the current time in milliseconds written as decimal text, so a call at
		// 123456789 ms gives "123456789", and two calls in the same millisecond give equal ids.
		String orderId = System.currentTimeMillis()+"";
		payInfos.setProDes("元宝");
		payInfos.setOrderId(orderId);
		payInfos.setProAmount(1);
		payInfos.setProId("com.tapomobile.tankwar.gold1");
		payInfos.setProName("3");
		payInfos.setProPrice(1);
		payInfos.setServerId("1003");
		payInfos.setServerName("game06trunk");
		payInfos.setExchangeRate(10);
		payInfos.setExtend("");
		payInfos.setGameMoneyName("元宝");
		FRolerInfo rolerInfo = new FRolerInfo();
		rolerInfo.setRole_Id("12345");//当前登录的玩家角色ID
		rolerInfo.setRole_Name("齐天 大圣");//当前登录的玩家角色名
		rolerInfo.setRole_Grade("10");//当前登录的玩家角色等级
		rolerInfo.setRole_Balance("100");//当前登录的玩家角色余额
		rolerInfo.setRole_Vip("1");//当前登录的玩家VIP等级
		rolerInfo.setRole_UserParty("XX 公会");//当前登录的玩家工会名称名
		rolerInfo.setServer_Name("五 区");//游戏区服名称
		rolerInfo.setServer_Id("1");//传角色登录的区ID
		payInfos.setGameRolerInfo(rolerInfo);
		EvvoNor.getInstance().pay(AppActivity.this, payInfos);
	}

	private void logout(){
		EvvoNor.getInstance().logout(AppActivity.this);
	}

	private void exit(){
		EvvoNor.getInstance().exit(AppActivity.this);
	}

	private void submit(){
		FRolerInfo rolerInfo = new FRolerInfo();
		rolerInfo.setRole_Id("1234500");//当前登录的玩家角色ID
		rolerInfo.setRole_Name("齐天大圣");//当前登录的玩家角色名
		rolerInfo.setRole_Grade("1000");//当前登录的玩家角色等级
		rolerInfo.setRole_Balance("10000");//当前登录的玩家角色余额
		rolerInfo.setRole_Vip("100");//当前登录的玩家VIP等级
		rolerInfo.setRole_UserParty("XX公会");//当前登录的玩家工会名称
		rolerInfo.setServer_Name("102区火焰之舞");//游戏区服名称
		rolerInfo.setServer_Id("5");//传角色登录的区ID
		rolerInfo.setRole_Create_Time("2018-05-02 16:50:11");
		rolerInfo.setSex("男");
		// Reports the role to the SDK under the FRolerInfo.QH_LOGIN_GAME event type.
		EvvoNor.getInstance().submitExtraData(AppActivity.this,FRolerInfo.QH_LOGIN_GAME,rolerInfo);

	}

	private void userCenter(){

		EvvoNor.getInstance().showAccountCenter(AppActivity.this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super handles the key first and its result is returned unchanged, so showing the dialog
		// does not consume the key, and each back press builds a new dialog.
		boolean returnValue = super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("点击确认退出游戏");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The Unity quit is posted to the main thread, and finish and System.exit run
					// after it.
					handler.post(new Runnable() {
						@Override
						public void run() {
							mUnityPlayer.quit();
							finish();
							System.exit(0);
						}
					});
				}
			});
			// With a null listener the cancel button only dismisses the dialog.
			builder.setNegativeButton("取消", null);
			builder.create().show();
		}
		return returnValue;
	}

	public void showBanner() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The banner view is built once and reused; a later call reloads it, adding it only
				// if it is not shown.
				if (AppActivity.this.bannerView == null) {
					AppActivity.this.bannerView = new BannerView(AppActivity.this, ADSize.BANNER, Constants.AD_APPID, Constants.AD_BANNER_POSID);
					AppActivity.this.bannerView.setRefresh(30);
					AppActivity.this.bannerView.setADListener(new AbstractBannerADListener() {
						@Override
						public void onNoAD(AdError error) {

						}

						@Override
						public void onADReceiv() {

						}
					});
					bannerView.setLayoutParams(params);

				}
				// Adding a view that already has a parent would throw IllegalStateException, which
				// this check prevents.
				if (bannerView.getParent() == null) {
					mUnityPlayer.addView(bannerView);
				}
				// The ad is loaded on every call, including for a banner reused from an earlier
				// call.
				bannerView.loadAD();

			}
		});

	}

	public void closeBanner() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (bannerView != null) {
					mUnityPlayer.removeView(bannerView);
					bannerView.destroy();
					// Clearing the field makes the next showBanner build a fresh view instead of
					// reusing the destroyed one.
					bannerView = null;
				}
			}
		});

	}

	public void createAD() {


		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Any earlier interstitial is closed and destroyed before iad is replaced, so at
				// most one exists at a time.
				closeInterstitial();
				iad = new InterstitialAD(AppActivity.this, Constants.AD_APPID, Constants.AD_INTERTERISTAL_POSID);
				iad.setADListener(new AbstractInterstitialADListener() {

					@Override
					public void onNoAD(AdError adError) {
					}

					@Override
					public void onADClicked() {
						// A click on the interstitial is reported to Unity as videoComplete, with
						// an empty message.
						UnityPlayer.UnitySendMessage("Logout", "videoComplete", "");
					}

					@Override
					public void onADReceive() {
						// The ad is shown as soon as it is received, so one createAD call both
						// loads and displays it.
						iad.show();
					}
				});
				iad.loadAD();
			}
		});
	}

	/**
	 * Safe to call when no interstitial exists. It runs on the UI thread: at once when called
	 * there (as from createAD), else posted to it.
	 */
	public void closeInterstitial(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(iad!=null){
					iad.closePopupWindow();
					iad.destroy();
					iad = null;
				}
			}
		});
	}

	public void showVideo() {
				// Delegates to createAD, so this shows an interstitial, and Unity's videoComplete
				// comes from its click callback.
				createAD();
	}

  @Override
  public void onVideoCached() {

  }

  @Override
  public void onADLoad() {
    // Shows the reward video as soon as it has loaded.
    rewardVideoAD.showAD();
  }

  @Override
  public void onVideoComplete() {

  }

  @Override
  public void onReward() {

  }

  @Override
  public void onError(AdError adError) {

  }

  @Override
  public void onADClick() {

  }

  @Override
  public void onADExpose() {

  }

  @Override
  public void onADClose() {

  }

  @Override
  public void onADShow() {

  }
}

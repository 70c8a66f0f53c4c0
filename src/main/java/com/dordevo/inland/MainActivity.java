/*
 * Connects a Unity game to the Zeus SDK modules for platform, ads, analytics, pay, user, cash-out,
 * CD keys and policy, and runs them all from one activity. onCreate initializes the platform and
 * ads, then attaches one listener per ad format. Those listeners, and the callbacks passed by the
 * public wrapper methods, forward results to the Unity object "InlandSdk" through
 * UnitySendMessage. Two pieces of state are shared. InitState gates every message sent to the
 * game. paidOrders holds paid orders from pay() and checkPay() until reportOrderComplete() reports
 * them delivered. Initialize() has to run before any forwarded event can reach the game.
 */
package com.dordevo.inland;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.zeus.ads.api.ZeusAds;
import com.zeus.ads.api.banner.BannerGravity;
import com.zeus.ads.api.banner.IBannerAdListener;
import com.zeus.ads.api.banner.ZeusBannerAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAdListener;
import com.zeus.ads.api.fullscreenvideo.ZeusFullScreenVideoAd;
import com.zeus.ads.api.interstitial.ZeusInterstitialAd;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.nativead.ZeusNativeAd;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.IAdListener;
import com.zeus.ads.api.reward.IRewardVideoAdListener;
import com.zeus.ads.api.reward.ZeusRewardVideoAd;
import com.zeus.ads.api.splash.ZeusSplashAd;
import com.zeus.analytics.api.ZeusAnalytics;
import com.zeus.cash.api.OnCashOutListener;
import com.zeus.cash.api.OnCashOutStateListener;
import com.zeus.cash.api.OnQueryCashOutHistoryListener;
import com.zeus.cash.api.OnQueryCashOutOrderListener;
import com.zeus.cash.api.ZeusCashOut;
import com.zeus.cash.api.entity.CashOutInfo;
import com.zeus.cash.api.entity.CashOutItemInfo;
import com.zeus.cash.api.entity.CashOutOrderInfo;
import com.zeus.cdkey.api.OnUseCdKeyListener;
import com.zeus.cdkey.api.ZeusCdkey;
import com.zeus.config.api.ZeusConfig;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.api.base.ContentType;
import com.zeus.core.api.base.OnRewardCallback;
import com.zeus.core.api.base.OnSensitiveWordsCheckListener;
import com.zeus.indulgence.api.ZeusIndulgence;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.ZeusPay;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.policy.api.OnPrivacyPolicyListener;
import com.zeus.policy.api.ZeusPrivacyPolicy;
import com.zeus.realname.api.OnRealNameCertificationListener;
import com.zeus.realname.api.ZeusRealNameCertification;
import com.zeus.share.api.ZeusShare;
import com.zeus.user.api.OnLoginListener;
import com.zeus.user.api.ZeusUser;
import com.zeus.user.api.activities.OnGiveGoldListener;
import com.zeus.user.api.entity.UserInfo;
import com.zeus.user.api.gift.OnGiftBagListener;
import com.zeus.user.api.gift.entity.GiftBagInfo;
import com.zeus.user.api.privilege.OnGameCenterLaunchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Extends the Unity player activity, so Unity keeps its view and lifecycle handling. Each override
 * here calls super and then adds the SDK forwarding for that event.
 */
public class MainActivity extends UnityPlayerActivity
{
    /**
     * The log tag is the fully qualified class name. Several wrappers log under the fixed tag
     * "Unity" instead, so a filter on one tag misses part of the output.
     */
    private static final String TAG = MainActivity.class.getName();
    private String mDefaultMessage = "Not configured";
    /**
     * Stays false until Initialize() sets it. Every UnitySendMessage call in this class checks it
     * first. Events that arrive while it is false are logged or silently dropped; they are not
     * queued and not replayed later.
     */
    public boolean InitState = false;
    /**
     * Holds paid orders whose delivery has not yet been reported. pay() success and checkPay() add
     * to it, and reportOrderComplete() removes one matching entry per call.
     */
    private List<PayOrderInfo> paidOrders = new ArrayList<>();

    /**
     * Reads the boolean manifest meta-data "FullScreen" of the application entry. An absent key
     * reads as false. If the application has no meta-data bundle at all, metaData is null, and the
     * resulting NullPointerException is caught and logged. In that case the window keeps its
     * default layout.
     */
    private void FullScreen(){
        try {
            ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            boolean isFullScreen = app.metaData.getBoolean("FullScreen");
            if(isFullScreen){
                // The display-cutout mode only exists from API 28, so on older devices the flag is
                // read but the window is left unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // 全面屏手机, 显示内容到刘海区域
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    // getAttributes returns the window's layout params. Changing the field alone
                    // does nothing; setAttributes has to be called afterwards so the short-edges
                    // cutout mode takes effect.
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    getWindow().setAttributes(lp);
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
    }

    /**
     * Initializes the core platform first and ads second, then installs a listener on each ad
     * singleton. Because this runs from onCreate, the listeners are in place before the game can
     * call any load or show wrapper.
     */
    private void initSDK() {
        ZeusPlatform.getInstance().init(this);

        ZeusAds.getInstance().init(this);// 初始化广告
        // Banner events are only logged. Unlike the other formats, nothing about banners is
        // forwarded to the game.
        ZeusBannerAd.getInstance().setAdListener(new IBannerAdListener() {
            @Override
            public void onAdError(int errCode, String errMsg) {
                Log.e(TAG, "Banner onAdError: code="+errCode+",msg="+errMsg);
            }

            @Override
            public void onAdShow(AdPlatform adPlatform, String scene) {
                Log.e(TAG, "Banner onAdShow: AdPlatform="+adPlatform+",scene="+scene);
            }

            @Override
            public void onAdClick(AdPlatform adPlatform, String scene) {
                Log.e(TAG, "Banner onAdClick: AdPlatform="+adPlatform+",scene="+scene);
            }

            @Override
            public void onAdClose(AdPlatform adPlatform, String scene) {
                Log.e(TAG, "Banner onAdClose: AdPlatform="+adPlatform+",scene="+scene);
            }

            @Override
            public void onAdLoaded() {
                Log.e(TAG, "Banner onAdLoaded");
            }
        });
        // Interstitial events are forwarded as "Interstitial_" plus the event name. On error only
        // errMsg reaches the game; errCode appears only in the log. Show, click and close carry
        // the scene string.
        ZeusInterstitialAd.getInstance().setAdListener(new IAdListener(){
            @Override
            public void onAdError(int errCode, String errMsg) {
                Log.e(TAG, "Interstitial onAdError: code="+errCode+",msg="+errMsg);
                if(InitState) {
                    UnityPlayer.UnitySendMessage("InlandSdk", "Interstitial_onAdError", errMsg);
                }
            }

            @Override
            public void onAdShow(AdPlatform adPlatform, String scene) {
                Log.e(TAG, "Interstitial onAdShow: AdPlatform="+adPlatform+",scene="+scene);
                if(InitState) {
                    UnityPlayer.UnitySendMessage("InlandSdk", "Interstitial_onAdShow", scene);
                }
            }

            @Override
            public void onAdClick(AdPlatform adPlatform, String scene) {
                Log.e(TAG, "Interstitial onAdClick: AdPlatform="+adPlatform+",scene="+scene);
                if(InitState) {
                    UnityPlayer.UnitySendMessage("InlandSdk", "Interstitial_onAdClick",scene);
                }
            }

            @Override
            public void onAdClose(AdPlatform adPlatform, String scene) {
                Log.e(TAG, "Interstitial onAdClose: AdPlatform="+adPlatform+",scene="+scene);
                if(InitState) {
                    UnityPlayer.UnitySendMessage("InlandSdk", "Interstitial_onAdClose",scene);
                }
            }

            @Override
            public void onAdLoaded() {
                Log.d(TAG, "Interstitial onAdLoaded");
                if(InitState) {
                    UnityPlayer.UnitySendMessage("InlandSdk", "Interstitial_onAdLoaded","");
                }
            }
        });

        // The full-screen video listener follows the same pattern with the "FullScreenVideo_"
        // prefix. It adds play-start and play-finish events, which carry an empty payload.
        ZeusFullScreenVideoAd.getInstance().setAdListener(new IFullScreenVideoAdListener() {
            @Override
            public void onAdError(int errCode, String errMsg) {
                Log.e(TAG, "FullScreenVideo onAdError: code="+errCode+",msg="+errMsg);
                if(InitState) {
                    UnityPlayer.UnitySendMessage("InlandSdk", "FullScreenVideo_onAdError",errMsg);
                }
            }

            @Override
            public void onAdShow(AdPlatform adPlatform, String scene) {
                Log.e(TAG, "FullScreenVideo onAdShow: AdPlatform="+adPlatform+",scene="+scene);
                if(InitState) {
                    UnityPlayer.UnitySendMessage("InlandSdk", "FullScreenVideo_onAdShow",scene);
                }
            }

            @Override
            public void onAdClick(AdPlatform adPlatform, String scene) {
                Log.e(TAG, "FullScreenVideo onAdClick: AdPlatform="+adPlatform+",scene="+scene);
                if(InitState) {
                    UnityPlayer.UnitySendMessage("InlandSdk", "FullScreenVideo_onAdClick",scene);
                }
            }

            @Override
            public void onAdClose(AdPlatform adPlatform, String scene) {
                Log.e(TAG, "FullScreenVideo onAdClose: AdPlatform="+adPlatform+",scene="+scene);
                if(InitState) {
                    UnityPlayer.UnitySendMessage("InlandSdk", "FullScreenVideo_onAdClose",scene);
                }
            }

            @Override
            public void onAdLoaded() {
                Log.e(TAG, "FullScreenVideo onAdLoaded");
                if(InitState) {
                    UnityPlayer.UnitySendMessage("InlandSdk", "FullScreenVideo_onAdLoaded","");
                }
            }

            @Override
            public void onVideoPlayStart() {
                Log.e(TAG, "FullScreenVideo onVideoPlayStart");
                if(InitState) {
                    UnityPlayer.UnitySendMessage("InlandSdk", "FullScreenVideo_onVideoPlayStart","");
                }
            }

            @Override
            public void onVideoPlayFinish() {
                Log.e(TAG, "FullScreenVideo onVideoPlayFinish");
                if(InitState) {
                    UnityPlayer.UnitySendMessage("InlandSdk", "FullScreenVideo_onVideoPlayFinish","");
                }
            }
        });

        // For reward video, the reward outcome uses dedicated method names, ShowAwardVideoCallBack
        // and ShowAwardVideoFailedCallBack, instead of the "RewardVideo_" prefix. The game should
        // grant the reward on the former.
        ZeusRewardVideoAd.getInstance().setAdListener(new IRewardVideoAdListener() {
            @Override
            public void onAdError(int errCode, String errMsg) {
                Log.e(TAG, "RewardVideo onAdError: code="+errCode+",msg="+errMsg);
                if(InitState) {
                    UnityPlayer.UnitySendMessage("InlandSdk", "RewardVideo_onAdError",errMsg);
                }
            }

            @Override
            public void onAdReward() {
                // The reward message carries no payload, so the game has to know from its own
                // state which scene the reward belongs to. A reward that arrives before
                // Initialize() is logged and lost.
                Log.e(TAG, "RewardVideo onAdReward");
                if(InitState) {
                    UnityPlayer.UnitySendMessage("InlandSdk", "ShowAwardVideoCallBack", "");
                }
                else {
                    Log.e(TAG, "还未初始化就回调RewardVideo onAdReward");
                }
            }

            @Override
            public void onAdRewardFailed() {
                Log.e(TAG, "RewardVideo onAdRewardFailed");
                if(InitState) {
                    UnityPlayer.UnitySendMessage("InlandSdk", "ShowAwardVideoFailedCallBack", "");
                }
                else {
                    Log.e(TAG, "还未初始化就回调RewardVideo onAdRewardFailed");
                }
            }

            @Override
            public void onAdShow(AdPlatform adPlatform, String scene) {
                Log.e(TAG, "RewardVideo onAdShow: AdPlatform="+adPlatform+",scene="+scene);
                if(InitState) {
                    UnityPlayer.UnitySendMessage("InlandSdk", "RewardVideo_onAdShow",scene);
                }
            }

            @Override
            public void onAdClick(AdPlatform adPlatform, String scene) {
                Log.e(TAG, "RewardVideo onAdClick: AdPlatform="+adPlatform+",scene="+scene);
                if(InitState) {
                    UnityPlayer.UnitySendMessage("InlandSdk", "RewardVideo_onAdClick",scene);
                }
            }

            @Override
            public void onAdClose(AdPlatform adPlatform, String scene) {
                Log.e(TAG, "RewardVideo onAdClose: AdPlatform="+adPlatform+",scene="+scene);
                if(InitState) {
                    UnityPlayer.UnitySendMessage("InlandSdk", "RewardVideo_onAdClose",scene);
                }
            }

            @Override
            public void onAdLoaded() {
                Log.e(TAG, "RewardVideo onAdLoaded");
                if(InitState) {
                    UnityPlayer.UnitySendMessage("InlandSdk", "RewardVideo_onAdLoaded","");
                }
            }

            @Override
            public void onVideoPlayStart() {
                Log.e(TAG, "RewardVideo onVideoPlayStart");
                if(InitState) {
                    UnityPlayer.UnitySendMessage("InlandSdk", "RewardVideo_onVideoPlayStart","");
                }
            }

            @Override
            public void onVideoPlayFinish() {
                Log.e(TAG, "RewardVideo onVideoPlayFinish");
                if(InitState) {
                    UnityPlayer.UnitySendMessage("InlandSdk", "RewardVideo_onVideoPlayFinish","");
                }
            }
        });

        // Native ad events use the "Native_" prefix, with the same payload rules as interstitials:
        // errMsg on error, scene on show/click/close, and an empty string on load.
        ZeusNativeAd.getInstance().setAdListener(new INativeAdListener() {
            @Override
            public void onAdError(int errCode, String errMsg) {
                Log.e(TAG, "Native onAdError: code="+errCode+",msg="+errMsg);
                if(InitState) {
                    UnityPlayer.UnitySendMessage("InlandSdk", "Native_onAdError",errMsg);
                }
            }

            @Override
            public void onAdShow(AdPlatform adPlatform, String scene) {
                Log.e(TAG, "Native onAdShow: AdPlatform="+adPlatform+",scene="+scene);
                if(InitState) {
                    UnityPlayer.UnitySendMessage("InlandSdk", "Native_onAdShow",scene);
                }
            }

            @Override
            public void onAdClick(AdPlatform adPlatform, String scene) {
                Log.e(TAG, "Native onAdClick: AdPlatform="+adPlatform+",scene="+scene);
                if(InitState) {
                    UnityPlayer.UnitySendMessage("InlandSdk", "Native_onAdClick",scene);
                }
            }

            @Override
            public void onAdClose(AdPlatform adPlatform, String scene) {
                Log.e(TAG, "Native onAdClose: AdPlatform="+adPlatform+",scene="+scene);
                if(InitState) {
                    UnityPlayer.UnitySendMessage("InlandSdk", "Native_onAdClose",scene);
                }
            }

            @Override
            public void onAdLoaded() {
                Log.e(TAG, "Native onAdLoaded");
                if(InitState) {
                    UnityPlayer.UnitySendMessage("InlandSdk", "Native_onAdLoaded","");
                }
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate comes first so the Unity player and the window exist before the SDK
        // initializes and before FullScreen() edits the window attributes.
        super.onCreate(savedInstanceState);
        initSDK();
        FullScreen();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The foreground message is sent before the SDK lifecycle call. On the first launch
        // InitState is still false, so only starts after Initialize() are reported to the game.
        if(InitState) {
            UnityPlayer.UnitySendMessage("InlandSdk", "OnApplicationEnterForground","");
        }
        ZeusPlatform.Lifecycle.onStart();
    }

    /*****SDK 生命周期接入*****/

    @Override
    public void onRestart() {
        // Each lifecycle override calls super and then passes the same event on to
        // ZeusPlatform.Lifecycle, so the SDK follows the activity's state.
        super.onRestart();
        ZeusPlatform.Lifecycle.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        ZeusPlatform.Lifecycle.onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZeusPlatform.Lifecycle.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        ZeusPlatform.Lifecycle.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors onStart: the game hears about the move to the background only after
        // Initialize(), and before the SDK's own onStop runs.
        if(InitState) {
            UnityPlayer.UnitySendMessage("InlandSdk", "OnApplicationEnterBackground","");
        }
        ZeusPlatform.Lifecycle.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the platform sees the destroy, all five ad singletons are destroyed. A new
        // activity instance then has to load ads again.
        ZeusPlatform.Lifecycle.onDestroy();
        ZeusBannerAd.getInstance().destroy();
        ZeusInterstitialAd.getInstance().destroy();
        ZeusFullScreenVideoAd.getInstance().destroy();
        ZeusRewardVideoAd.getInstance().destroy();
        ZeusNativeAd.getInstance().destroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZeusPlatform.Lifecycle.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only forwards the permission result to the SDK.
        ZeusPlatform.Lifecycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ZeusPlatform.Lifecycle.onConfigurationChanged(newConfig);
    }

    public void gotoMarket() {
        // The SDK reports a market-visit reward through this callback. Its content is passed on as
        // GotoMarketCallBack, with null turned into an empty string.
        ZeusPlatform.getInstance().gotoMarket(new OnRewardCallback() {
            @Override
            public void onReward(String content) {
                Log.d(TAG, "goto market award.");
                if(InitState) {
                    if(content != null) {
                        UnityPlayer.UnitySendMessage("InlandSdk","GotoMarketCallBack",content);
                    }
                    else {
                        UnityPlayer.UnitySendMessage("InlandSdk","GotoMarketCallBack","");
                    }
                }
                else {
                    Log.e(TAG, "还未初始化就回调gotoMarketonReward");
                }
            }
        });
    }

    public void callPhone(String phone) {
        ZeusPlatform.getInstance().callPhone(phone);
    }

    public String getUserID() {
        // The SDK user id is turned into text with String.valueOf, whatever type getUserId
        // returns.
        String uid = String.valueOf(ZeusPlatform.getInstance().getUserId());
        if (uid == null){
            uid = "";
        }
        return uid;
    }

    public long getStandardTime() {
        return ZeusPlatform.getInstance().getStandardTime();
    }

    public int getZeusSdkVersionCode() {
        return ZeusPlatform.getInstance().getZeusSdkVersionCode();
    }

    public String getZeusSdkVersionName() {
        return ZeusPlatform.getInstance().getZeusSdkVersionName();
    }

    public boolean isTestEnv() {
        return ZeusPlatform.getInstance().isTestEnv();
    }

    public void showUserCenter() {
        ZeusPlatform.getInstance().showUserCenter(this);
    }
    //-----------------------------------广告----------------------------------

    public float getPayAmount() {
        return ZeusAds.getInstance().getPayAmount();
    }
    public float getNoAdAmount() {
        return ZeusAds.getInstance().getNoAdAmount();
    }
    public boolean showADTip() {
        // The value goes back to the game unchanged; the log line is only a trace under the
        // "Unity" tag.
        boolean state = ZeusAds.getInstance().showAdTip();
        Log.d("Unity", "计费点上是否显示‘无广告’标识:" + state);
        return state;
    }

    public void RewardBtnClick(String scene) {
        // Together with RewardBtnShow, reports to the ads SDK when the game's own reward button is
        // clicked or shown, keyed by scene.
        ZeusAds.getInstance().gameUiClick(scene);
    }

    public void RewardBtnShow(String scene) {
        ZeusAds.getInstance().gameUiShow(scene);
    }


    /**
     * The annotation limits this method to API 11 and up, where this clipboard API is used. The
     * clip always uses the label "Label". The method returns true whenever setPrimaryClip does not
     * throw; no result is checked.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public boolean copyContent(String content) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", content);
        clipboard.setPrimaryClip(clipData);
        return true;
    }

    public void SetBlockAd(boolean block){
        // The one-argument form passes a single block flag. The two-argument overload below passes
        // the force and camera flags separately, and Java picks the overload by argument count.
        ZeusAds.getInstance().setBlockAd(block);
    }

    public void SetBlockAd(boolean force,boolean camera){
        ZeusAds.getInstance().setBlockAd(force,camera);
    }
    public boolean isSupportBindAccount() {
        return ZeusUser.getInstance().isSupportBindAccount();
    }
    public boolean includeAD(){
        // Tells the game whether this build includes ads. The result is also logged under "Unity".
        boolean state = ZeusAds.getInstance().isIncludeAd();
        Log.d("Unity", "是否是广告包:" + state);
        return state;
    }

    public void showUserProtocolDetail() {
        ZeusPrivacyPolicy.getInstance().showUserProtocolDetail(this);
    }

    public void showPrivacyPolicyDetail() {
        ZeusPrivacyPolicy.getInstance().showPrivacyPolicyDetail(this);
    }

    public void setAgreePolicy(boolean flag) {
        // Stores the user's policy choice in the SDK. isAgreePolicy() below returns what the SDK
        // reports.
        ZeusPrivacyPolicy.getInstance().setAgreePolicy(flag);
    }
    public boolean isAgreePolicy() {
        return ZeusPrivacyPolicy.getInstance().isAgreePolicy();
    }

    public String getPrivacyPolicyUrl() {
        return ZeusPrivacyPolicy.getInstance().getPrivacyPolicyUrl();
    }

    public String getUserProtocolUrl() {
        return ZeusPrivacyPolicy.getInstance().getUserProtocolUrl();
    }

    public void setIsCustomPolicy(boolean flag) {
        ZeusPrivacyPolicy.getInstance().setIsCustomPolicy(flag);
    }

    public void showPrivacyPolicy() {
        // Both callbacks are empty, so accepting or refusing the dialog is neither logged nor
        // forwarded to the game.
        ZeusPrivacyPolicy.getInstance().showPrivacyPolicy(this, new OnPrivacyPolicyListener() {
            @Override
            public void onAccept() {

            }

            @Override
            public void onRefuse() {

            }
        });
    }

    public boolean showMarket() {
        // Reads the platform switch named "showMarket". showState() reads any switch by name.
        boolean state = ZeusPlatform.getInstance().getSwitchState("showMarket");
        Log.d("Unity", "Show Market:" + state);
        return state;
    }

    public boolean showBuy() {
        // The method name differs from the switch it reads, "pay_estimate"; callers rely on the
        // key, not the name.
        boolean state = ZeusPlatform.getInstance().getSwitchState("pay_estimate");
        Log.d("Unity", "Show Buy:" + state);
        return state;
    }

    public boolean isReadyInterstitial() {
        // Each ad format has isReady, load, show and loadAndShow wrappers, each passing this
        // activity and, where given, the scene. Their outcomes arrive through the listeners set in
        // initSDK.
        return ZeusInterstitialAd.getInstance().isReady();
    }

    public void loadInterstitial() {
        ZeusInterstitialAd.getInstance().load(this);
    }

    public void showInterstitialAD(String scene) {
        ZeusInterstitialAd.getInstance().show(this, scene);
    }

    public void loadAndShowInterstitialAD(String scene) {
        ZeusInterstitialAd.getInstance().loadAndShow(this, scene);
    }

    public boolean isReadyInterstitialVideoAd() {
        // The "InterstitialVideo" wrappers drive the full-screen video singleton. Their events
        // therefore arrive as FullScreenVideo_ messages, not Interstitial_ messages.
        return ZeusFullScreenVideoAd.getInstance().isReady();
    }

    public void loadInterstitialVideoAd() {
        ZeusFullScreenVideoAd.getInstance().load(this);
    }

    public void showInterstitialVideoAd(String scene) {
        ZeusFullScreenVideoAd.getInstance().show(this, scene);
    }

    public void loadAndShowInterstitialVideoAd(String scene) {
        ZeusFullScreenVideoAd.getInstance().loadAndShow(this, scene);
    }

    public boolean isReadyRewardVideo() {
        return ZeusRewardVideoAd.getInstance().isReady();
    }

    public void loadRewardVideo() {
        ZeusRewardVideoAd.getInstance().load(this);
    }

    public void showRewardVideoAD(String scene) {
        // Whether the user earned the reward is reported through ShowAwardVideoCallBack or
        // ShowAwardVideoFailedCallBack, not through a return value.
        ZeusRewardVideoAd.getInstance().show(this, scene);
    }

    public void loadAndShowRewardVideoAD(String scene) {
        ZeusRewardVideoAd.getInstance().loadAndShow(this, scene);
    }

    public void loadNative() {
        ZeusNativeAd.getInstance().load(this);
    }

    public void showNativeAd(String scene,int x, int y, int width, int height) {
        // The rectangle values are passed to the SDK unchanged; this method does no conversion.
        ZeusNativeAd.getInstance().show(this, scene, x, y, width, height);
    }

    public void loadAndShowNativeAd(String scene,int x, int y, int width, int height) {
        ZeusNativeAd.getInstance().loadAndShow(this, scene, x,y,width, height);
    }

    public void hideNativeAd() {
        ZeusNativeAd.getInstance().hide();
    }

    public boolean isReadyNative() {
        return ZeusNativeAd.getInstance().isReady();
    }

    public void openBannerADTop(String scene) {
        // TOP and BOTTOM only choose the BannerGravity. Banner results are only logged, so the
        // game gets no show or error message.
        ZeusBannerAd.getInstance().show(this, BannerGravity.TOP, scene);
    }

    public void openBannerADBottom(String scene) {
        ZeusBannerAd.getInstance().show(this, BannerGravity.BOTTOM, scene);
    }

    public void closeBannerAD() {
        ZeusBannerAd.getInstance().hide();
    }
    public boolean joinQQGroup(String key) {
        // Returns the platform's boolean result as is. skipWeiChat below returns nothing.
        return  ZeusPlatform.getInstance().joinQQGroup(key);
    }

    public boolean skipQQChat(String qq) {
        return  ZeusPlatform.getInstance().skipQQChat(qq);
    }

    public void skipWeiChat(String appid) {
        ZeusPlatform.getInstance().skipWeiChat(appid);
    }

    public String getChannelName() {
        return  ZeusPlatform.getInstance().getChannelName();
    }

    public void login() {
        // Login success and failure are only logged. The game learns nothing through
        // UnitySendMessage.
        ZeusUser.getInstance().login(this, new OnLoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                Log.d(TAG, "onLoginSuccess: " + userInfo);
            }

            @Override
            public void onLoginFailed(int errCode, String errMsg) {
                Log.e(TAG, "onLoginFailed: code="+errCode+",msg="+errMsg);
            }
        });
    }

    public void finishLevelZeus(String level, int score, int time) {
        // This method and the two that follow only log. Their arguments are ignored and no
        // analytics event is sent. startLevel, failLevel, finishLevel and giveUpLevel are the ones
        // that report.
        Log.d(
                "Unity", "废弃的关卡统计接口:finishLevelZeus");
    }

    public void failLevelZeus(String level, int score, int time) {
        Log.d(
                "Unity", "废弃的关卡统计接口:failLevelZeus");
    }

    public void startLevelZeus(String level, int score) {
        Log.d("Unity", "废弃的关卡统计接口:startLevelZeus");
    }

    public void giveUpLevel(String level) {
        ZeusAnalytics.getInstance().onLevelGiveUp(level);
    }

    public void startLevel(String playerId, String level) {
        // Only the start call carries a player id; the other level calls pass just the level.
        ZeusAnalytics.getInstance().onLevelStart(playerId, level);
    }

    public void failLevel(String level) {
        ZeusAnalytics.getInstance().onLevelFailed(level);
    }

    public void finishLevel(String level) {
        ZeusAnalytics.getInstance().onLevelFinish(level);
    }

    public void OnPlayerLevel(int playerLevel) {
        ZeusAnalytics.getInstance().onUserLv(playerLevel);
    }

    public void OnUnlockLevel(String levelId) {
        ZeusAnalytics.getInstance().onUnlockLevel(levelId);
    }

    public void OnUnlockStage(String stageId) {
        ZeusAnalytics.getInstance().onUnlockStage(stageId);
    }

    public void OnRoundNum(int roundNum) {
        ZeusAnalytics.getInstance().onRoundNum(roundNum);
    }

    public void CustomEvent(String eventName) {
        ZeusAnalytics.getInstance().customEvent(eventName);
    }

    public void CustomEventMap(String eventName, String key, String value) {
        // Sends a map with exactly one entry. For several entries in one event, use
        // CustomEventMapString.
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        ZeusAnalytics.getInstance().customEvent(eventName, map);
    }

    // params 格式: "key,value;key,value"
    public void CustomEventMapString(String eventName, String params) {
        Map<String, String> map = new HashMap<>();
        // Example: "a,1;b,2" gives {a=1, b=2}. "a" with no comma is skipped. "a,1,2" keeps a=1 and
        // drops the rest. A repeated key keeps its last value. An empty string splits to one empty
        // piece, which is skipped, so the event is sent with an empty map. A null params throws
        // before any event is sent.
        String[] pairs = params.split(";");
        for (int i = 0; i < pairs.length; i++) {
            String[] kv = pairs[i].split(",");
            if (kv.length >= 2) {
                map.put(kv[0], kv[1]);
            }
        }
        ZeusAnalytics.getInstance().customEvent(eventName, map);
    }

    // 每个参数格式: "key,value;key,value", 按参数分别解析为 String/int/long/float/double/short
    public void CustomEventObject(String eventName, String stringParams, String intParams, String longParams,
                                  String floatParams, String doubleParams, String shortParams) {
        // The groups are read in a fixed order: string, int, long, float, double, short. If a key
        // appears in two groups, the later group wins. For example, "n,1" in intParams and "n,2"
        // in shortParams ends as Short 2. An empty group string adds nothing.
        Map<String, Object> map = new HashMap<>();
        String[] stringPairs = stringParams.split(";");
        for (int i = 0; i < stringPairs.length; i++) {
            String[] kv = stringPairs[i].split(",");
            if (kv.length >= 2) {
                map.put(kv[0], kv[1]);
            }
        }
        String[] intPairs = intParams.split(";");
        for (int i = 0; i < intPairs.length; i++) {
            String[] kv = intPairs[i].split(",");
            if (kv.length >= 2) {
                // Integer.parseInt and Long.parseLong reject surrounding spaces, so "lv, 3" throws
                // NumberFormatException. The exception leaves the method before customEventObject
                // runs, so no event is sent at all.
                map.put(kv[0], Integer.parseInt(kv[1]));
            }
        }
        String[] longPairs = longParams.split(";");
        for (int i = 0; i < longPairs.length; i++) {
            String[] kv = longPairs[i].split(",");
            if (kv.length >= 2) {
                map.put(kv[0], Long.parseLong(kv[1]));
            }
        }
        String[] floatPairs = floatParams.split(";");
        for (int i = 0; i < floatPairs.length; i++) {
            String[] kv = floatPairs[i].split(",");
            if (kv.length >= 2) {
                // Float and double parsing trim surrounding whitespace, so "t, 1.5" is accepted as
                // Float 1.5, unlike the integer groups.
                map.put(kv[0], Float.parseFloat(kv[1]));
            }
        }
        String[] doublePairs = doubleParams.split(";");
        for (int i = 0; i < doublePairs.length; i++) {
            String[] kv = doublePairs[i].split(",");
            if (kv.length >= 2) {
                map.put(kv[0], Double.parseDouble(kv[1]));
            }
        }
        String[] shortPairs = shortParams.split(";");
        for (int i = 0; i < shortPairs.length; i++) {
            String[] kv = shortPairs[i].split(",");
            if (kv.length >= 2) {
                // Short.parseShort only accepts -32768 to 32767. "n,40000" throws, and the whole
                // event is lost.
                map.put(kv[0], Short.parseShort(kv[1]));
            }
        }
        ZeusAnalytics.getInstance().customEventObject(eventName, map);
    }

    public void exit() {
        // Exiting is left to the platform SDK.
        ZeusPlatform.getInstance().exitGame();
    }

    public void share(String params) {
        // A non-empty custom parameter from the platform replaces the game's params entirely. The
        // two are not merged.
        String result = ZeusPlatform.getInstance().getCustomParam();
        if (!TextUtils.isEmpty(result)) {
            params = result;
        }
        ZeusShare.getInstance().share(params, new OnRewardCallback() {
            @Override
            public void onReward(String shareId) {
                if(InitState) {
                    // A null share id is sent as an empty string, so the game always receives
                    // text.
                    if(shareId == null) {
                        UnityPlayer.UnitySendMessage("InlandSdk","ShareCallBack","");
                    }
                    else {
                        UnityPlayer.UnitySendMessage("InlandSdk","ShareCallBack",shareId);
                    }
                }
                else {
                    Log.e(TAG, "还未初始化就回调shareonReward");
                }
            }
        });
    }

    /**
     * Asks the SDK for paid orders still outstanding and appends every returned order to
     * paidOrders. addAll does not check for duplicates, so an order already held is held twice.
     * Each reportOrderComplete() call removes only one copy.
     */
    public void checkPay() {
        ZeusPay.getInstance().queryPayOrderInfo(new OnQueryPayOrderListener() {
            @Override
            public void onQuerySuccess(List<PayOrderInfo> infos) {
                Log.d("Unity", "订单验证成功：" + infos);

                if (infos != null) {
                    // Orders are stored before any message is sent. When the game reacts to
                    // CheckPayCallBack, the matching entry is already there for
                    // reportOrderComplete().
                    paidOrders.addAll(infos);

                    // One CheckPayCallBack goes out per order, carrying its product id. If
                    // InitState is false, the messages are skipped but the orders stay in
                    // paidOrders. An empty list sends no message at all.
                    for (int i = 0; i < infos.size(); i++){
                        if(InitState) {
                            UnityPlayer.UnitySendMessage("InlandSdk","CheckPayCallBack",infos.get(i).getProductId());
                        }
                        else {
                            Log.e(TAG, "还未初始化就回调onQuerySuccess");
                        }
                    }
                }

            }

            @Override
            public void onQueryFailed(int errCode, String errMsg) {
                Log.d("Unity", "未查询到订单");
                if(InitState) {
                    // A failed query uses the same method name as success but with an empty
                    // product id, so the game must treat "" as "no order".
                    UnityPlayer.UnitySendMessage("InlandSdk","CheckPayCallBack","");
                }
                else {
                    Log.e(TAG, "还未初始化就回调onQueryFailed");
                }
            }
        });
    }

    /**
     * The price is sent in yuan, because of the unit set below. For example, money = 6 charges 6
     * yuan. The order number is the game's own order id; the product id is what success callbacks
     * and reportOrderComplete() match on.
     */
    public void pay(int money, String serverId, String orderNo, String productId, String productName) {
        PayParams payParams = new PayParams();
        payParams.setPrice(money);
        // The fixed yuan unit is what makes money a whole-yuan price, as in the method comment.
        payParams.setUnit(PayParams.UNIT.RMB_YUAN);//支付金额单位
        payParams.setOrderId(orderNo);
        payParams.setProductId(productId);
        payParams.setProductName(productName);
        // The product name is also used as the description.
        payParams.setProductDesc(productName);
        // serverId is sent in the product-category field; PayParams gets no separate server field
        // here.
        payParams.setProductCategory(serverId);
        ZeusPay.getInstance().pay(this, payParams, new OnPayListener() {

            @Override
            public void onPayFailed(int errCode, String errMsg) {
                Log.e(TAG, "onPayFailed: code="+errCode+",msg="+errMsg);
                if(InitState) {
                    UnityPlayer.UnitySendMessage("InlandSdk","OnPurchaseFailed",errMsg);
                }
                else {
                    Log.e(TAG, "还未初始化就回调onPayFailed");
                }
            }

            @Override
            public void onPaySuccess(PayOrderInfo payOrderInfo) {
                Log.d(TAG, "onPaySuccess: " + payOrderInfo);

                // The order is stored before OnPurchaseSuccess is sent, so a reportOrderComplete
                // with this product id can find it. If InitState is false, the order is still
                // stored, but the game is not told.
                paidOrders.add(payOrderInfo);
                if(InitState) {
                    UnityPlayer.UnitySendMessage("InlandSdk","OnPurchaseSuccess",payOrderInfo.getProductId());
                }
                else {
                    Log.e(TAG, "还未初始化就回调onPaySuccess");
                }
            }

            @Override
            public void onPayCancel() {
                Log.d(TAG, "onPayCancel: ");
                if(InitState) {
                    // A cancel reaches the game through OnPurchaseFailed with the literal text
                    // "onPayCancel". This is the only way the game can tell a cancel from an SDK
                    // error message.
                    UnityPlayer.UnitySendMessage("InlandSdk","OnPurchaseFailed","onPayCancel");
                }
                else {
                    Log.e(TAG, "还未初始化就回调onPayCancel");
                }
            }
        });
    }

    public void realNameCertification() {
        // Both outcomes are only logged. The game can read the result afterwards through getAge()
        // and isRealNameCertification().
        ZeusRealNameCertification.getInstance().realNameCertification(new OnRealNameCertificationListener() {
            @Override
            public void onCertificationSuccess(int age) {
                Log.d(TAG, "onCertificationSuccess: " + age);
            }

            @Override
            public void onCertificationFailed(int errCode) {
                Log.d(TAG, "onCertificationFailed: " + errCode);
            }
        });
    }

    public int getAge() {
        return ZeusRealNameCertification.getInstance().getAge();
    }

    public void launchGameCenter() {
        ZeusUser.getInstance().launchGameCenter(this);
    }

    public boolean isSupportGameLaunchPrivilege() {
        return ZeusUser.getInstance().isSupportGameLaunchPrivilege();
    }

    public void BindAccount(){
        ZeusUser.getInstance().bindAccount(this, new OnLoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                Log.d(TAG, "onbindLoginSuccess: " + userInfo);
            }

            @Override
            public void onLoginFailed(int errCode, String errMsg) {
                Log.e(TAG, "onbindLoginFailed: code="+errCode+",msg="+errMsg);
            }
        });
    }

    public void GiveGold(String userId, int gold){
        // Neither outcome reaches the game. The error code only selects the log text: -100 and -2
        // each have a dedicated message, and any other code is logged as unknown.
        ZeusUser.getInstance().giveGold(userId, gold, new OnGiveGoldListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "onSuccess: giveGold");
            }

            @Override
            public void onFailed(int errorCode, String errmsg) {
                Log.e(TAG, "onFailed: code="+errorCode+",msg="+errmsg);
                if(errorCode == -100){

                    Log.e(TAG, "赠送失败，超过当日领取数量上限、领取名额不足、超过单次领取数量上限、活动不存在、不在活动时间内等原因");
                }else if(errorCode == -2){
                    Log.e(TAG, "请求失败，无网络、赠送数量错误等原因，联系我们解决");
                }else{
                    Log.e(TAG, "未知错误");
                }
            }
        });
    }

    public void GetGiftBagList(String userId, String level){
        ZeusUser.getInstance().getGiftBagList(userId,level, new OnGiftBagListener() {
            @Override
            public void onSuccess(List<GiftBagInfo> giftBagInfoList) {
                Log.d(TAG, "onSuccess: " + giftBagInfoList);

                // A non-null list is confirmed back to the SDK at once through giftBagSuccess. The
                // game itself is never told about the gift bags.
                if(giftBagInfoList != null){
                    ZeusUser.getInstance().giftBagSuccess(giftBagInfoList);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                Log.e(TAG, "onFailed: code="+errorCode+",msg="+errorMessage);
            }
        });
    }

    public void LeisureGameSubject(){
        ZeusUser.getInstance().leisureGameSubject();
    }

    public void GameForum(){
        ZeusUser.getInstance().gameForum();
    }

    public void GameRecommend(){
        ZeusUser.getInstance().gameRecommend();
    }

    public void showSplash(String key){
        ZeusSplashAd.getInstance().show(this, key);
    }

    public boolean isRealNameCertification(){
        return ZeusRealNameCertification.getInstance().isRealNameCertification();
    }

    public void Initialize(){
        // The flag is set before checkPay() so that the check's callbacks can reach the game. The
        // game should call this once its InlandSdk receiver exists, since earlier events were not
        // delivered.
        InitState = true;
        checkPay();
    }

    /**
     * Finds the first pending order whose getProductId() equals orderId, ignoring case. It reports
     * that order to the SDK and drops it from paidOrders. If nothing matches, nothing is reported.
     * A null orderId throws NullPointerException once the list is non-empty.
     */
    public void reportOrderComplete(String orderId, boolean result) {
        // An empty list returns at once without touching orderId, which is why a null orderId only
        // throws when orders are pending.
        if (paidOrders != null && !paidOrders.isEmpty()) {
            Iterator<PayOrderInfo> iterator = paidOrders.iterator();
            while (iterator.hasNext()) {
                PayOrderInfo payOrderInfo = iterator.next();
                // Matching uses the product id, not the SDK order id. Example: with two pending
                // orders for "gem6", a call with "GEM6" reports and removes the first; the second
                // waits for another call.
                if (orderId.equalsIgnoreCase(payOrderInfo.getProductId())) {
                    ZeusPay.getInstance().gameReceivePaySuccess(payOrderInfo);//发货成功，上报游戏回调
                    ZeusPay.getInstance().reportOrderComplete(payOrderInfo, result);//将订单是否交付的结果上报给支付平台
                    // Removing through the list while iterating is only valid because break
                    // follows at once. Calling iterator.next() after this remove would throw
                    // ConcurrentModificationException.
                    paidOrders.remove(payOrderInfo);
                    break;
                }
            }
        }
    }

    public void sensitiveWordsCheckNickName(String content) {
        // Checks the text as a nickname. Success forwards the content the SDK returns, and failure
        // forwards failedContent; the failure code only appears in the log.
        ZeusPlatform.getInstance().sensitiveWordsCheck(content, ContentType.NICKNAME, new OnSensitiveWordsCheckListener() {
            @Override
            public void onSuccess(String content) {
                Log.d("Unity", "sensitiveWordsCheckCallBackSuccess content =" + content);
                if(InitState) {
                    UnityPlayer.UnitySendMessage("InlandSdk","sensitiveWordsCheckNickNameCallBackSuccess",content);
                }
                else {
                    Log.e(TAG, "还未初始化就回调sensitiveWordsCheckNickName");
                }
            }

            @Override
            public void onFailed(int code, String failedContent) {
                Log.d("Unity", "sensitiveWordsCheckCallBackFailed code =" + code + "content =" + failedContent);
                if(InitState) {
                    UnityPlayer.UnitySendMessage("InlandSdk","sensitiveWordsCheckNickNameCallBackFailed",failedContent);
                }
                else {
                    Log.e(TAG, "还未初始化就回调sensitiveWordsCheckNickName");
                }
            }
        });
    }
    /**
     * 刷新用户在线状态
     */
    public void SetPlayingGame(boolean playing){
        // The playing flag goes to the indulgence SDK unchanged.
        ZeusIndulgence.getInstance().setPlayingGame(playing);
    }

    public void addGameCenterLaunchListener() {
        // Both callbacks are empty, so registering this listener forwards neither launch kind to
        // the game.
        ZeusUser.getInstance().addGameCenterLaunchListener(new OnGameCenterLaunchListener() {
            @Override
            public void onGameCenterLaunch(boolean hasGiftBag) {

            }

            @Override
            public void onNormalLaunch() {

            }
        });
    }

    public void cashOut(String account,String name,String orderID,int cash,String desc){

        // Only the five fields set here are filled in on the request; the rest of CashOutInfo
        // keeps its defaults.
        CashOutInfo cashOutInfo = new CashOutInfo();
        cashOutInfo.setAccount(account);
        cashOutInfo.setRealName(name);
        cashOutInfo.setOrderId(orderID);
        cashOutInfo.setCash(cash);
        cashOutInfo.setReason(desc);

        ZeusCashOut.getInstance().cashOut(cashOutInfo, new OnCashOutListener() {
            @Override
            public void onSuccess(CashOutInfo cashOutInfo) {
                if(InitState) {
                    // Success sends the returned CashOutInfo serialized by fastjson, so the JSON
                    // field names follow that class's getters.
                    UnityPlayer.UnitySendMessage("InlandSdk","cashOutSuccess",JSON.toJSONString(cashOutInfo));
                }
                else {
                    Log.e(TAG, "还未初始化就回调cashOut");
                }
             }

            @Override
            public void onFailed(int code, String msg, CashOutInfo cashOutInfo) {

                // The failure payload is a JSON object with the keys code, msg and cashOutInfo,
                // and the info is serialized nested inside it.
                JSONObject json = new JSONObject();

                json.put("code",code);
                json.put("msg",msg);
                json.put("cashOutInfo",cashOutInfo);

                if(InitState) {
                    UnityPlayer.UnitySendMessage("InlandSdk","cashOutFailed",json.toJSONString());
                }
                else {
                    Log.e(TAG, "还未初始化就回调cashOut");
                }
            }
        });
    }


    public void showCdKeyCenter(){
        // Unlike useCDKEY, these callbacks neither log nor message anything when InitState is
        // false, so early results leave no trace.
        ZeusCdkey.getInstance().showCdKeyCenter(this, new OnUseCdKeyListener() {
            @Override
            public void onSuccess(String productId) {
                if(InitState) {

                    UnityPlayer.UnitySendMessage("InlandSdk","UseRedemptionSuccess",productId);
                }
            }

            @Override
            public void onFailed(int code, String msg) {

                if(InitState) {

                    UnityPlayer.UnitySendMessage("InlandSdk","UseRedemptionFailed",msg);
                }
            }
        });
    }

    public void useCDKEY(String code){
        // Both useCDKEY overloads report through UseRedemptionSuccess (product id) and
        // UseRedemptionFailed (message). The game cannot tell which overload produced a result.
        ZeusCdkey.getInstance().useCdKey(code,new OnUseCdKeyListener() {
            @Override
            public void onSuccess(String productId) {
                if(InitState) {

                    UnityPlayer.UnitySendMessage("InlandSdk","UseRedemptionSuccess",productId);
                }else {
                    Log.e(TAG, "还未初始化就回调useCDKEYonSuccess");
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                Log.e(TAG, "Failed,code:"+errorCode+" ,msg:"+msg);
                if(InitState) {


                    UnityPlayer.UnitySendMessage("InlandSdk","UseRedemptionFailed",msg);
                }else {
                    Log.e(TAG, "还未初始化就回调useCDKEYonFailed");
                }

            }
        });
    }

    public void useCDKEY(String code,String type){
        // Same as the one-argument form, except that type is passed on to the SDK call as well.
        ZeusCdkey.getInstance().useCdKey(code,type,new OnUseCdKeyListener() {
            @Override
            public void onSuccess(String productId) {
                if(InitState) {

                    UnityPlayer.UnitySendMessage("InlandSdk","UseRedemptionSuccess",productId);
                }else {
                    Log.e(TAG, "还未初始化就回调useCDKEYonSuccess");
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                Log.e(TAG, "Failed,code:"+errorCode+" ,msg:"+msg);
                if(InitState) {

                    UnityPlayer.UnitySendMessage("InlandSdk","UseRedemptionFailed",msg);
                }else {
                    Log.e(TAG, "还未初始化就回调useCDKEYonFailed");
                }

            }
        });
    }


    public boolean showState(String switchName){
       // General form of showMarket() and showBuy(): reads any platform switch by name, without
       // logging.
       return ZeusPlatform.getInstance().getSwitchState(switchName);
    }

    public boolean GetConfigBoolean(String key) {
        return ZeusConfig.getInstance().getBoolean(key);
    }

    public double GetConfigDouble(String key) {
        return ZeusConfig.getInstance().getDouble(key);
    }

    public float GetConfigFloat(String key) {
        return ZeusConfig.getInstance().getFloat(key);
    }

    public int GetConfigInt(String key) {
        return ZeusConfig.getInstance().getInt(key);
    }

    public long GetConfigLong(String key) {
        return ZeusConfig.getInstance().getLong(key);
    }

    public String GetConfigString(String key) {
        // Only the string getter maps null to "". The other config getters return whatever
        // primitive the SDK gives for a missing key.
        String value = ZeusConfig.getInstance().getString(key);
        return value == null ? "" : value;
    }

    public void addOnCashOutStateListener(){
        // Each cash-out state event is sent as JSON with orderId and cashOutInfo. The failure
        // event adds code and msg. Events before Initialize() are only logged.
        ZeusPlatform.getInstance().addOnCashOutStateListener(new OnCashOutStateListener() {
            @Override
            public void onCashOutRequestStart(CashOutItemInfo cashOutItemInfo, String orderId) {
                Log.d("Unity", "onCashOutRequestStart = " + JSON.toJSONString(cashOutItemInfo)+"    orderid = "+orderId);


                JSONObject json = new JSONObject();

                json.put("orderId",orderId);
                json.put("cashOutInfo",cashOutItemInfo);


                if(InitState) {
                    UnityPlayer.UnitySendMessage("InlandSdk","onCashOutRequestStart",JSON.toJSONString(json));
                }else {
                    Log.e(TAG, "还未初始化就回调onCashOutRequestStart");
                }
            }

            @Override
            public void onCashOutSuccess(CashOutItemInfo cashOutItemInfo, String orderId) {
                Log.d("Unity", "onCashOutSuccess = " + JSON.toJSONString(cashOutItemInfo)+"    orderid = "+orderId);


                JSONObject json = new JSONObject();

                json.put("orderId",orderId);
                json.put("cashOutInfo",cashOutItemInfo);


                if(InitState) {
                    UnityPlayer.UnitySendMessage("InlandSdk","onCashOutSuccess",JSON.toJSONString(json));
                }else {
                    Log.e(TAG, "还未初始化就回调onCashOutSuccess");
                }
            }

            @Override
            public void onCashOutFailed(int code, String msg, CashOutItemInfo cashOutItemInfo, String orderId) {

                Log.d("Unity", "onCashOutFailed = msg = " +msg+"   , "+JSON.toJSONString(cashOutItemInfo)+"    orderid = "+orderId);


                JSONObject json = new JSONObject();

                json.put("code",code);
                json.put("msg",msg);
                json.put("orderId",orderId);
                json.put("cashOutInfo",cashOutItemInfo);


                if(InitState) {
                    UnityPlayer.UnitySendMessage("InlandSdk","onCashOutFailed",JSON.toJSONString(json));
                }else {
                    Log.e(TAG, "还未初始化就回调onCashOutFailed");
                }

            }
        });
    }

    /**
     * jsonData must be a JSON array of CashOutItemInfo objects. For example,
     * [{"id":..,"cash":..,"state":..}] becomes one item. An empty string or "{}" yields an empty
     * list. A null argument throws NullPointerException. Text that is not an array makes fastjson
     * throw.
     */
    public void showCashOutUI(int style,String jsonData){

        Log.d("Unity", "data = " +jsonData);

        ArrayList<CashOutItemInfo> list =new ArrayList();
        // "{}" is excluded because it is a JSON object, not an array, and parseArray would reject
        // it.
        if(!jsonData.isEmpty() && !jsonData.equals("") && !jsonData.equals("{}") )
        {

            List<CashOutItemInfo> listContent = JSON.parseArray(jsonData, CashOutItemInfo.class);

            if(listContent != null && listContent.size() > 0)
            {
                for (int i = 0; i <listContent.size() ; i++) {
                    CashOutItemInfo cashOutItemInfo =listContent.get(i);

                    // Each parsed item is rebuilt from only its id, cash and state. Any other
                    // fields in the JSON are dropped before the list reaches the SDK.
                    list.add(new CashOutItemInfo(cashOutItemInfo.getId(),cashOutItemInfo.getCash(),cashOutItemInfo.isState()));
                }
            }

        }
        // The UI is shown even when the list is empty, for example when jsonData was "".
        ZeusPlatform.getInstance().showCashOutUI(this,style,list);
    }

    public void queryCashOutOrderResult(String orderID){
        ZeusPlatform.getInstance().queryCashOutOrderResult(orderID, new OnQueryCashOutOrderListener() {
            @Override
            public void onSuccess(CashOutOrderInfo cashOutOrderInfo) {
                if(InitState) {
                    UnityPlayer.UnitySendMessage("InlandSdk","queryCashOutOrderResultSuccess",JSON.toJSONString(cashOutOrderInfo));
                }else {
                    Log.e(TAG, "还未初始化就回调queryCashOutOrderResult");
                }
            }

            @Override
            public void onFailed(int code, String msg, String orderId) {
                // The failure payload carries code, orderId and msg. orderId is the one the SDK
                // returns, not necessarily the argument.
                JSONObject json = new JSONObject();

                json.put("code",code);
                json.put("orderId",orderId);
                json.put("msg",msg);

                if(InitState) {
                    UnityPlayer.UnitySendMessage("InlandSdk","queryCashOutOrderResultFailed",JSON.toJSONString(json));
                }else {
                    Log.e(TAG, "还未初始化就回调queryCashOutOrderResult");
                }
            }
        });
    }

    public void queryCashOutHistoryList(){
        ZeusCashOut.getInstance().queryCashOutHistoryList(new OnQueryCashOutHistoryListener() {
            @Override
            public void onSuccess(List<CashOutOrderInfo> list) {

                if(InitState) {
                    // The whole list is sent as one JSON array, so the game parses every history
                    // entry from a single message.
                    UnityPlayer.UnitySendMessage("InlandSdk","queryCashOutHistoryListSuccess",JSON.toJSONString(list));
                }else {
                    Log.e(TAG, "还未初始化就回调queryCashOutHistoryList");
                }

            }

            @Override
            public void onFailed(int code, String msg) {
                JSONObject json = new JSONObject();

                json.put("code",code);
                json.put("msg",msg);

                if(InitState) {
                    UnityPlayer.UnitySendMessage("InlandSdk","queryCashOutHistoryListFailed",JSON.toJSONString(json));
                }else {
                    Log.e(TAG, "还未初始化就回调queryCashOutHistoryList");
                }
            }
        });
    }
}

package com.zeus.ads.api;

import android.app.Activity;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.config.api.ZeusConfig;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.log.api.LogUtils;

/**
 * Ad module entry: the ad values of the remote config, the ad block switch and the reward-button
 * statistics. The ad types load through their own facades.
 */
public class ZeusAds {
    private static final String TAG = ZeusAds.class.getName();
    private static final ZeusAds sInstance = new ZeusAds();
    private boolean mBlockAd;

    public static ZeusAds getInstance() {
        return sInstance;
    }

    public void init(Activity activity) {
        LogUtils.d(TAG, "[init] topon app id = " + ParamsUtils.getString("TOPON_APP_ID"));
    }

    public float getPayAmount() {
        return ZeusConfig.getInstance().getFloat("pay_amount");
    }

    public float getNoAdAmount() {
        return ZeusConfig.getInstance().getFloat("no_ad_amount");
    }

    public boolean showAdTip() {
        return ZeusConfig.getInstance().getBoolean("show_ad_tip");
    }

    public boolean isIncludeAd() {
        return ZeusConfig.getInstance().getBoolean("include_ad");
    }

    /** While blocked, the interstitial, full-screen, native, banner and splash ads are not shown. */
    public void setBlockAd(boolean block) {
        LogUtils.d(TAG, "[setBlockAd] " + block);
        mBlockAd = block;
    }

    /** Either flag blocks the ads; the two are not told apart. */
    public void setBlockAd(boolean force, boolean camera) {
        setBlockAd(force || camera);
    }

    public boolean isBlockAd() {
        return mBlockAd;
    }

    public void gameUiClick(String scene) {
        uiEvent("game_ui_click", scene);
    }

    public void gameUiShow(String scene) {
        uiEvent("game_ui_show", scene);
    }

    private void uiEvent(String name, String scene) {
        AdsEventInfo eventInfo = new AdsEventInfo();
        eventInfo.eventName = name;
        eventInfo.scene = scene;
        eventInfo.adType = AdType.REWARD_VIDEO;
        eventInfo.adPlat = AdPlatform.TOPON_AD;
        eventInfo.adPosId = ParamsUtils.getString("TOPON_REWARD_ID");
        ZeusAdsAnalytics.adEvent(eventInfo);
    }
}

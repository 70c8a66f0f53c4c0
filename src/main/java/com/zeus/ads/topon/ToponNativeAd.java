/*
 * Adapts one TopOn native ad placement to the app's INativeAd interface. load() asks the ATNative
 * loader for an ad, and the loader callback keeps the result as a pending ad. show() then moves
 * that pending ad into a caller's container and renders it through this class's own createView and
 * renderAdView. mNativeAdTemp holds the loaded ad waiting to be shown and mNativeAd holds the one
 * on screen, while mLoading and mShowing decide whether a new request may start. Request results,
 * impressions and clicks go to ZeusAdsAnalytics and the listeners, and every close path runs
 * through hide(), which starts the next load after an impressed ad is closed.
 */
package com.zeus.ads.topon;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.utils.DimensUtils;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.ads.topon.utils.TopOnAdUtils;
import com.zeus.core.impl.ActivityLifecycleManager;
import com.zeus.core.impl.base.lifecycle.ActivityLifecycleAdapter;
import com.zeus.log.api.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves both as the ad handle given to callers and as the renderer that show() passes to the SDK
 * to build and fill the ad view.
 */
public class ToponNativeAd implements INativeAd, ATNativeAdRenderer<CustomNativeAd> {

    private static final String TAG = ToponNativeAd.class.getName();
    private Activity mActivity;
    private String mPosId;
    private ViewGroup mContainer;
    private String mScene;
    private INativeAdListener mListener;
    private OnAdLoadListener mLoadListener;

    private ATNative mATNativeLoader;

    /**
     * Network type received in createView; renderAdView and show both compare it with 8 and 100190
     * to choose how the close button and the ad label are handled.
     */
    private int mNetworkType;
    /**
     * Ad currently rendered in mContainer; the lifecycle listener pauses, resumes and destroys it,
     * and hide() destroys it and sets it to null.
     */
    private NativeAd mNativeAd;
    /**
     * Loaded ad not yet shown. While it is non-null, isReady() returns true and load() answers
     * from it without a new request; show() hands it to mNativeAd and clears it.
     */
    private NativeAd mNativeAdTemp;
    /**
     * Set by renderAdView when the ad supplies a template view, read by show() right after
     * rendering, and reset only in hide().
     */
    private boolean isNativeExpress = false;
    /**
     * True from the moment a request is sent until the loader reports success or failure, or the
     * timeout message arrives; while it is true, load() rejects new requests.
     */
    private boolean mLoading;
    /**
     * Becomes true only in the impression callback, not in show(), so hide() reports a close and
     * reloads only for an ad that was actually impressed.
     */
    private boolean mShowing;
    private boolean mLifecycleRegistered;
    /**
     * Message code that load() posts with an 8000 ms delay and that mHandler handles as the end of
     * the loading window.
     */
    private static final int LOADING_TIMEOUT = 1;
    private Handler mHandler;
    /**
     * Measured size of the container last passed to show(). load() sends it as the requested ad
     * size, so a load before any show, when both are still 0, uses the defaults.
     */
    private int mNativeWidth;
    private int mNativeHeight;
    private View mNativeContainer;
    private Button mCloseButton;
    /**
     * Close-button layout inflated once in init and added again to each container in show();
     * hide's removeAllViews detaches it, so it can be reused.
     */
    private View mCloseContainer;

    /**
     * Runs when the SDK's own close control is tapped and takes the same hide path as the local
     * close button.
     */
    private ATNativeDislikeListener mATNativeDislikeListener = new ATNativeDislikeListener() {
        @Override
        public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity) {
            LogUtils.d(TAG, "[on dislike click]");
            hide();
        }
    };
    /**
     * Attached to each loaded ad in onNativeAdLoaded. It forwards impressions and clicks to
     * mListener and sends show_ad and click_ad events with the mediated source details taken from
     * ATAdInfo.
     */
    private ATNativeEventListener mATNativeEventListener = new ATNativeEventListener() {
        @Override
        public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
            LogUtils.d(TAG, "topon native ad show");
            if (null != mListener) {
                mListener.onAdShow(AdPlatform.TOPON_AD,mScene);

            }
            mShowing = true;
            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.eventName = "show_ad";
            eventInfo.scene = mScene;
            eventInfo.adType = AdType.NATIVE;
            eventInfo.adPlat = AdPlatform.TOPON_AD;
            eventInfo.adSourcePlat = TopOnAdUtils.getNetWorkName(entity.getNetworkFirmId());
            eventInfo.adSourcePosId = entity.getNetworkPlacementId();
            eventInfo.adExtraPosId = entity.getAdsourceId();
            // Only the show event records eCPM, revenue and currency; the click event below leaves
            // them unset.
            eventInfo.ecpm = (float) entity.getEcpm();
            eventInfo.revenue = entity.getPublisherRevenue().floatValue();
            eventInfo.currency = entity.getCurrency();
            eventInfo.adPosId=mPosId;
            ZeusAdsAnalytics.adEvent(eventInfo);
        }

        @Override
        public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
            LogUtils.d(TAG, "topon native ad onAdClicked");
            if (null != mListener) {
                mListener.onAdClick(AdPlatform.TOPON_AD,mScene);
            }
            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.eventName = "click_ad";
            eventInfo.scene = mScene;
            eventInfo.adType = AdType.NATIVE;
            eventInfo.adPlat = AdPlatform.TOPON_AD;
            eventInfo.adSourcePlat = TopOnAdUtils.getNetWorkName(entity.getNetworkFirmId());
            eventInfo.adSourcePosId = entity.getNetworkPlacementId();
            eventInfo.adExtraPosId = entity.getAdsourceId();
            eventInfo.adPosId=mPosId;
            ZeusAdsAnalytics.adEvent(eventInfo);
        }

        @Override
        public void onAdVideoStart(ATNativeAdView view) {
            LogUtils.d(TAG, "topon native ad onAdVideoStart");
        }

        @Override
        public void onAdVideoEnd(ATNativeAdView view) {
            LogUtils.d(TAG, "topon native ad onAdVideoEnd");
        }

        @Override
        public void onAdVideoProgress(ATNativeAdView view, int progress) {
            LogUtils.d(TAG, "topon native ad onAdVideoProgress");
        }
    };

    /**
     * init() runs before mHandler exists, which is why the loader callbacks null-check mHandler
     * before cancelling the timeout.
     */
    public ToponNativeAd(Activity activity, String posId) {
        mActivity = activity;
        mPosId = posId;
        init();
        //添加超时处理
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == LOADING_TIMEOUT) {
                    mLoading = false;
                }
            }
        };
    }

    /**
     * Inflates the close layout and creates the ATNative loader. That loader's network listener is
     * the only place mNativeAdTemp is filled, and load() calls init again if the loader reference
     * has been cleared.
     */
    private void init() {
        // The layout and view ids are found by name at runtime through getIdentifier, so the app
        // package must contain resources with exactly these names.
        mCloseContainer = LayoutInflater.from(mActivity.getApplicationContext()).inflate(mActivity.getResources().getIdentifier("zeus_ads_topon_native_close_btn", "layout", mActivity.getPackageName()), null);
        mCloseButton = (Button) mCloseContainer.findViewById(mActivity.getResources().getIdentifier("zeus_ads_topon_native_ad_close", "id", mActivity.getPackageName()));
        mATNativeLoader = new ATNative(mActivity, mPosId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                LogUtils.d(TAG, "[topon native ad onNativeAdLoaded]");
                if (mHandler != null) {
                    // The request has finished, so the pending 8-second timeout message is dropped
                    // before mLoading is cleared.
                    mHandler.removeCallbacksAndMessages(null);
                }
                mLoading = false;
                if (mATNativeLoader != null) {
                    // Takes the loaded ad from the loader. If the loader returns no ad, the load
                    // listener gets error -1 and nothing is stored.
                    mNativeAdTemp = mATNativeLoader.getNativeAd();
                    if (mNativeAdTemp != null) {
                        if (mLoadListener != null) {
                            mLoadListener.onAdLoaded();
                        }
                        mNativeAdTemp.setDislikeCallbackListener(mATNativeDislikeListener);
                        mNativeAdTemp.setNativeEventListener(mATNativeEventListener);
                        //生命周期处理
                        if (!mLifecycleRegistered) {
                            mLifecycleRegistered = true;
                            ActivityLifecycleManager.getInstance().addActivityLifecycleListener(new ActivityLifecycleAdapter() {
                                @Override
                                public void onPause() {
                                    if (mNativeAd != null) {
                                        mNativeAd.onPause();
                                    }
                                }

                                @Override
                                public void onResume() {
                                    if (mNativeAd != null) {
                                        mNativeAd.onResume();
                                    }
                                }

                                @Override
                                public void onDestroy() {
                                    if (mNativeAd != null) {
                                        mNativeAd.destory();
                                    }
                                }
                            });
                        }
                        //广告加载成功，上报相关数据
                        AdsEventInfo eventInfo = new AdsEventInfo();
                        eventInfo.eventName = "sdk_request_ad_success";
                        eventInfo.scene = mScene;
                        eventInfo.adType = AdType.NATIVE;
                        eventInfo.adPlat = AdPlatform.TOPON_AD;
                        eventInfo.adPosId=mPosId;
                        ZeusAdsAnalytics.adEvent(eventInfo);
                    } else {
                        if (mLoadListener != null) {
                            mLoadListener.onAdError(-1, "native ad is null");
                        }
                    }
                }
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                LogUtils.d(TAG, "[topon native ad onNativeAdLoadFail] " + adError.printStackTrace());
                if (mLoadListener != null) {
                    // The SDK's string error code is passed on as an int, together with the full
                    // error text.
                    mLoadListener.onAdError(Integer.parseInt(adError.getCode()), adError.getFullErrorInfo());
                }
                // Clearing the flag and the timeout lets the next load() call send a fresh
                // request.
                mLoading = false;
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
                //广告加载失败，上报相关数据
                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.eventName = "sdk_request_ad_failed";
                eventInfo.scene = mScene;
                eventInfo.adType = AdType.NATIVE;
                eventInfo.adPlat = AdPlatform.TOPON_AD;
                eventInfo.adPosId=mPosId;
                eventInfo.msg = adError.getFullErrorInfo();
                ZeusAdsAnalytics.adEvent(eventInfo);
            }
        });
    }

    @Override
    public void setAdListener(INativeAdListener nativeListener) {
        mListener = nativeListener;
    }

    @Override
    public void setAdScene(String scene) {
        mScene = scene;
    }

    @Override
    public boolean isReady() {
        // Ready means only that a loaded ad is waiting in mNativeAdTemp; an ad already on screen
        // does not count.
        boolean isReady = false;
        if (mNativeAdTemp != null) {
            isReady = true;
            LogUtils.d(TAG, "[native ad ready]true");
        }
        return isReady;
    }

    /**
     * Checks run in this order: an ad is showing, then the loader is missing and is rebuilt, then
     * a request is already in flight, then a cached ad exists and is reported at once; otherwise a
     * new request is made. The listener is stored before any check, and the loader callbacks read
     * mLoadListener when they fire, so results of an earlier request go to the latest listener.
     */
    @Override
    public void load(OnAdLoadListener listener) {
        mLoadListener = listener;

        // The showing guard acts only when a listener is given; load(null) while an ad is showing
        // continues to the checks below.
        if (mShowing && mLoadListener != null) {
            mLoadListener.onAdError(-1, "topon native ad is showing");
            return;
        }
        if (null == mATNativeLoader) {
            init();
        }
        if (null != mATNativeLoader) {
            if (mLoading) {
                if (mLoadListener != null) {
                    LogUtils.w(TAG, "[topon native ad is loading] " + mPosId);
                    mLoadListener.onAdError(-1, "topon native ad is loading");
                }
                return;
            }
            if (null != mNativeAdTemp) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoaded();
                }
                return;
            } else {
                mLoading = true;
                if (null != mHandler) {
                    // Example: if neither loader callback arrives within 8000 ms, the message
                    // clears mLoading, and a later load() may send another request.
                    mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8000);
                }
                //上报广告请求事件
                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.eventName = "sdk_request_ad";
                eventInfo.scene = mScene;
                eventInfo.adType = AdType.NATIVE;
                eventInfo.adPlat = AdPlatform.TOPON_AD;
                eventInfo.adPosId=mPosId;
                ZeusAdsAnalytics.adEvent(eventInfo);
                Map<String, Object> localExtra = new HashMap<>();
                LogUtils.d(TAG, "mNativeWidth = " + mNativeWidth + "mNativeHeight = " + mNativeHeight);
                // Example: with a container measured at 0×0, the request asks for 375 dp by 266 dp
                // converted by DimensUtils.dip2px; after showing in a container measured at
                // 1080×600 px, the next request asks for 1080 by 600.
                localExtra.put("key_width", mNativeWidth <= 0 ? DimensUtils.dip2px(mActivity, 375.0F) : mNativeWidth);
                localExtra.put("key_height", mNativeHeight <= 0 ? DimensUtils.dip2px(mActivity, 266.0F) : mNativeHeight);
                mATNativeLoader.setLocalExtra(localExtra);
                mATNativeLoader.makeAdRequest();
                return;
            }

        }
    }

    @Override
    public void show(Activity activity, ViewGroup container, String scene) {
        this.mScene = scene;
        this.mContainer = container;
        mNativeWidth = container.getMeasuredWidth();
        mNativeHeight = container.getMeasuredHeight();
        if (mContainer != null && mNativeAdTemp != null) {
            mNativeAd = mNativeAdTemp;
            // Empties the container so that it holds only the new ATNativeAdView and, where added,
            // the close layout.
            mContainer.removeAllViews();
            ATNativeAdView atNativeAdView = new ATNativeAdView(mActivity);
            mContainer.addView(atNativeAdView);
            // The ad view stays hidden while it is filled and is made visible only after rendering
            // finishes.
            atNativeAdView.setVisibility(View.GONE);
            // Passes this object as the renderer. createView and renderAdView set mNetworkType,
            // isNativeExpress and mClickView, and the lines below read those values.
            mNativeAd.renderAdView(atNativeAdView, this);
            atNativeAdView.setVisibility(View.VISIBLE);
            // Registers the views collected in mClickView as the ad's clickable areas.
            mNativeAd.prepare(atNativeAdView, mClickView, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP);
            // Self-rendered ads always get the local close layout, while template ads get it only
            // when the ad's network firm id is 8.
            if (!isNativeExpress) {
                mContainer.addView(mCloseContainer, params);
            } else {
                if (mNativeAd.getAdInfo().getNetworkFirmId() == 8) {
                    //优接那关闭按钮用布局给出，其他的还是用他们给出的关闭按钮
                    mContainer.addView(mCloseContainer, params);
                }
            }
            // For network type 100190, mCloseButton is registered as a click view in
            // renderAdView, so it gets no local hide handler here.
            if (mNetworkType != 100190) {
                //如果不是第三方渲染，则添加关闭按钮
                mCloseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hide();
                    }
                });
            }
            mContainer.setVisibility(View.VISIBLE);
            // Clearing the pending slot makes isReady() false until the next load succeeds, so the
            // same ad object is never shown twice.
            mNativeAdTemp = null;
        }
    }

    @Override
    public void hide() {
        if (null != mContainer) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }
        if (null != mNativeAd) {
            mNativeAd.destory();
            mNativeAd = null;
        }
        isNativeExpress = false;

        if (mShowing) {
            mShowing = false;

            if (null != mListener) {
                mListener.onAdClose(AdPlatform.TOPON_AD,mScene);
            }

            // Preloads the next ad with no load listener, so the result only lands in
            // mNativeAdTemp. mShowing is already false at this point, so the showing guard does
            // not block the request.
            load(null);
        }
    }

    @Override
    public void destroy() {
        hide();

        if (null != mNativeAdTemp) {
            mNativeAdTemp.destory();
            mNativeAdTemp = null;
        }
        mContainer = null;
        mATNativeLoader = null;
        mActivity = null;
        mLoadListener = null;
        mListener=null;
    }

    //以下是原生广告相关内容
    List<View> mClickView = new ArrayList<>();

    @Override
    public View createView(Context context, int networkType) {
        mNetworkType = networkType;
        mNativeContainer = LayoutInflater.from(context)
                .inflate(mActivity.getResources().getIdentifier("zeus_ads_topon_native_ad_item", "layout", mActivity.getPackageName()), null);
        // Makes sure the returned view has no parent before the SDK places it.
        if (mNativeContainer.getParent() != null) {
            ((ViewGroup) mNativeContainer.getParent()).removeView(mNativeContainer);
        }
        return mNativeContainer;
    }


    @Override
    public void renderAdView(View view, CustomNativeAd customNativeAd) {
        // The click list is rebuilt on every render. For network type 100190 it starts with the
        // local close button, so the SDK handles that button's tap.
        mClickView.clear();
        if (mNetworkType == 100190) {
            //如果是第三方渲染，添加变现关闭按钮，否则用我们自己的关闭按钮
            mClickView.add(mCloseButton);
        }

        TextView title = (TextView) view.findViewById(mActivity.getResources().getIdentifier("zeus_ads_topon_native_ad_title", "id", mActivity.getPackageName()));
        TextView desc = (TextView) view.findViewById(mActivity.getResources().getIdentifier("zeus_ads_topon_native_ad_desc", "id", mActivity.getPackageName()));
        TextView adLogoText = (TextView) view.findViewById(mActivity.getResources().getIdentifier("zeus_ads_topon_tv_native_ad_logo", "id", mActivity.getPackageName()));
        RelativeLayout logoContainer = (RelativeLayout) view.findViewById(mActivity.getResources().getIdentifier("zeus_ads_topon_native_bottom", "id", mActivity.getPackageName()));
        FrameLayout contentArea1 = (FrameLayout) view.findViewById(mActivity.getResources().getIdentifier("zeus_ads_topon_native_ad_content_image_area1", "id", mActivity.getPackageName()));
        FrameLayout contentArea2 = (FrameLayout) view.findViewById(mActivity.getResources().getIdentifier("zeus_ads_topon_native_ad_content_image_area2", "id", mActivity.getPackageName()));
        FrameLayout iconContainer = (FrameLayout) view.findViewById(mActivity.getResources().getIdentifier("zeus_ads_topon_native_ad_image", "id", mActivity.getPackageName()));
        ATNativeImageView adLogo = (ATNativeImageView) view.findViewById(mActivity.getResources().getIdentifier("zeus_ads_topon_native_self_adlogo", "id", mActivity.getPackageName()));

        // Clears texts and child views and restores default visibility, so each render starts from
        // the same state.
        title.setText("");
        desc.setText("");
        adLogoText.setText("");
        contentArea1.removeAllViews();
        contentArea2.removeAllViews();
        iconContainer.removeAllViews();

        title.setVisibility(View.VISIBLE);
        desc.setVisibility(View.VISIBLE);
        adLogo.setVisibility(View.VISIBLE);
        iconContainer.setVisibility(View.VISIBLE);
        adLogoText.setVisibility(View.GONE);

        // The media view is requested at contentArea2's current width, which is 0 if the area has
        // not yet been laid out.
        View adMediaView = customNativeAd.getAdMediaView(contentArea2, contentArea2.getWidth());

        //先判断是不是原生模版，如果不是走原生自渲染
        if (adMediaView != null) {
            if (adMediaView.getParent() != null) {
                ((ViewGroup) adMediaView.getParent()).removeView(adMediaView);
            }
            //为了兼容变现模版广告，判断如果是原生就走原生视图
            if (customNativeAd.isNativeExpress()) {
                isNativeExpress = true;
                LogUtils.d(TAG, "isNativeExpress");
                title.setVisibility(View.GONE);
                desc.setVisibility(View.GONE);
                adLogo.setVisibility(View.GONE);
                iconContainer.setVisibility(View.GONE);
                adLogoText.setVisibility(View.GONE);
                contentArea1.setVisibility(View.GONE);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                contentArea2.addView(adMediaView, params);
                return;
            }
        }
        //不是原生之后，全部渲染
        contentArea2.setVisibility(View.GONE);
        //创建图标
        ATNativeImageView icon = new ATNativeImageView(mActivity);
        iconContainer.addView(icon);
        icon.setImage(customNativeAd.getIconImageUrl());

        //logo 在填充后设置显示
        if (mNetworkType == 8 || mNetworkType == 100190) {
            //这些平台不显示广告文字标识
        } else {
            adLogoText.setVisibility(View.VISIBLE);
            adLogoText.setText("广告");
        }
        adLogo.setVisibility(View.VISIBLE);
        // The ad-choice icon URL takes precedence, then the ad's logo bitmap; with neither, the
        // logo view is hidden.
        if (!TextUtils.isEmpty(customNativeAd.getAdChoiceIconUrl())) {
            adLogo.setImage(customNativeAd.getAdChoiceIconUrl());
        } else {
            if (customNativeAd.getAdLogo() != null) {
                LogUtils.d(TAG, "show logo view");
                adLogo.setImageBitmap(customNativeAd.getAdLogo());
            } else {
                adLogo.setVisibility(View.GONE);
            }

        }

        String url = customNativeAd.getMainImageUrl();
        LogUtils.d(TAG, "MainImageUrl = " + url);
        ATNativeImageView imageView = new ATNativeImageView(mActivity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // The main image URL takes priority over the media view; with neither, contentArea1 stays
        // empty.
        if (!TextUtils.isEmpty(url)) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImage(customNativeAd.getMainImageUrl());
            contentArea1.addView(imageView, params);
        } else {
            if (adMediaView != null) {
                contentArea1.addView(adMediaView, params);
            }
        }

        title.setText(customNativeAd.getTitle());
        desc.setText(customNativeAd.getDescriptionText());

        //添加点击view
        mClickView.add(imageView);
        mClickView.add(logoContainer);
        mClickView.add(adMediaView);
    }
}

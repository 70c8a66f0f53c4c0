/*
 * Holds the state shared by the concrete ad classes: the response, the cached file path, the
 * expected type, and the first ad's adm with its template. The constructor takes adm from the
 * first position and first ad. isAvailable and canShow check expiry and adm's isPresent flag, and
 * markShown sets that flag after a show, so an ad can be shown once. canShow also checks network
 * and SDK initialization, and on any failure it posts the error to the listener on the main
 * thread.
 */
package com.tencent.klevin.ads.delegate;

import android.content.Context;

import com.tencent.klevin.AdManager;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.config.AdConfigStore;
import com.tencent.klevin.listener.AdListener;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.klevin.utils.NetworkUtils;
import com.tencent.klevin.utils.ThreadUtils;

public class BaseAd {
    protected long template;
    protected AdType expectedType;
    protected String cachePath;
    protected Sspservice.Adm adm;
    protected Sspservice.SspResponse response;

    public BaseAd(Sspservice.SspResponse response, String cachePath, AdType expectedType) {
        // Integer.MAX_VALUE means "no template". It stays set if any step on the path to
        // posAd[0].ad[0].adm is null or empty, and canShow then reports a parse failure.
        template = Integer.MAX_VALUE;
        this.response = response;
        if (this.response != null
                && this.response.posAd != null
                && this.response.posAd.length != 0
                && this.response.posAd[0] != null
                && this.response.posAd[0].ad != null
                && this.response.posAd[0].ad.length != 0
                && this.response.posAd[0].ad[0] != null
                && this.response.posAd[0].ad[0].adm != null) {
            adm = this.response.posAd[0].ad[0].adm;
            template = adm.template;
        }
        this.cachePath = cachePath;
        this.expectedType = expectedType;
    }

    /**
     * Posted to the main thread so the listener callback arrives there whatever thread called
     * canShow.
     */
    private void notifyError(AdListener listener, int errorCode, String msg) {
        ThreadUtils.runOnMainThread(new ErrorNotifyTask(this, listener, errorCode, msg));
    }

    protected boolean isExpired() {
        if (adm != null) {
            // Age in whole seconds, with adm.timestamp treated as epoch milliseconds. With an
            // expiry of 1800, an ad stamped 1,800,000 ms ago already counts as expired, because
            // the test is >=.
            long ageSeconds = (System.currentTimeMillis() - adm.timestamp) / 1000;
            long expireTime = AdConfigStore.getInstance().getExpireTime();
            return ageSeconds >= expireTime;
        }
        // Without adm there is nothing to expire; canShow rejects that case through the template
        // check instead.
        return false;
    }

    /**
     * False when adm is missing, expired or already shown; it only logs the reason, whereas
     * canShow also notifies the listener.
     */
    protected boolean isAvailable() {
        boolean available = false;
        if (adm != null) {
            if (isExpired()) {
                ARMLog.s("KLEVINSDK_baseAd", "广告已过期");
            } else {
                if (adm.isPresent) {
                    ARMLog.s("KLEVINSDK_baseAd", "广告已曝光");
                }
                available = !adm.isPresent;
            }
        }
        return available;
    }

    protected void markShown() {
        if (adm != null) {
            adm.isPresent = true;
        }
    }

    /**
     * Checks run in a fixed order and the first failure wins: network, SDK initialization, missing
     * template, type mismatch, expiry, already shown.
     */
    protected boolean canShow(Context context, AdListener listener) {
        ARMLog.e("KLEVINSDK_baseAd", "call_showAD");
        AdErrorCode code = null;
        if (!NetworkUtils.isNetworkAvailable(context)) {
            code = AdErrorCode.SDK_NETWORK_NOTREACHABLE;
            ARMLog.s("KLEVINSDK_baseAd", "当前网络不可用");
        } else if (!AdManager.getInstance().isInitialized()) {
            code = AdErrorCode.SDK_INIT_UNINITIALIZED;
            ARMLog.s("KLEVINSDK_baseAd", "SDK未初始化");
        } else {
            AdType type = AdType.NONE_AD;
            try {
                if (response != null &&
                        (response.posAd != null && response.posAd.length != 0) &&
                        (response.posAd[0] != null) &&
                        (response.posAd[0].ad != null && response.posAd[0].ad.length != 0) &&
                        (response.posAd[0].ad[0] != null)) {
                    // Any exception here, such as from a null adm, leaves type as NONE_AD; the
                    // template check below then rejects the ad anyway.
                    type = AdTypeMapper.fromTemplate(response.posAd[0].ad[0].adm.template);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ARMLog.d("KLEVINSDK_baseAd", "type err :" + e.getMessage());
            }
            if (template == Integer.MAX_VALUE) {
                code = AdErrorCode.AD_REQUEST_PARSEDATA_FAIL;
                ARMLog.s("KLEVINSDK_baseAd", "广告类型读取错误");
            } else if (type != expectedType) {
                code = AdErrorCode.AD_REQUEST_PARSEDATA_FAIL;
                ARMLog.s("KLEVINSDK_baseAd", "加载的广告类型:" + type + ",与将要开启的广告不符合:" + expectedType);
            } else if (isExpired()) {
                code = AdErrorCode.AD_EXPIRE_ERROR;
                ARMLog.s("KLEVINSDK_baseAd", "广告已过期，请重新拉取");
            } else if (adm != null && adm.isPresent) {
                code = AdErrorCode.AD_IMP_REPEAT;
                ARMLog.s("KLEVINSDK_baseAd", "广告已曝光，请重新拉取");
            } else {
                return true;
            }
        }
        // code is non-null here because every branch that reaches this point assigned it.
        notifyError(listener, code.code, code.message);
        return false;
    }
}

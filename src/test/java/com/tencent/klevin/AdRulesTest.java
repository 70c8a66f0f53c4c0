/*
 * Checks ad-delivery rules of the klevin SDK without network access. It covers the mapping from
 * template numbers to ad and material types, how SSP response codes are read, the bundled and
 * cloud ad configuration in the shared AdConfigStore, and how a splash load ends when a timeout
 * and a material error both occur. The config test loads the bundled asset again at its end,
 * because AdConfigStore.getInstance() returns one store shared by later tests.
 */
package com.tencent.klevin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.klevin.ads.ad.SplashAd;
import com.tencent.klevin.ads.ad.SplashAdRequest;
import com.tencent.klevin.ads.delegate.AdErrorCode;
import com.tencent.klevin.ads.delegate.AdType;
import com.tencent.klevin.ads.delegate.AdTypeMapper;
import com.tencent.klevin.config.AdConfigStore;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.klevin.utils.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    @Test
    public void templateGivesAdTypeAndMaterialType() {
        // Template numbers select the ad type; a number with no mapping gives NONE_AD instead of
        // throwing.
        assertEquals(AdType.SPLASH_AD, AdTypeMapper.fromTemplate(101));
        assertEquals(AdType.REWARD_AD, AdTypeMapper.fromTemplate(102));
        assertEquals(AdType.INTERSTITIAL_AD, AdTypeMapper.fromTemplate(105));
        assertEquals(AdType.NATIVE_AD, AdTypeMapper.fromTemplate(202));
        assertEquals(AdType.NONE_AD, AdTypeMapper.fromTemplate(Integer.MAX_VALUE));
        // Template 102 gives the material type "video", and 104 gives "image".
        assertEquals("video", AdManager.getMaterialType(102));
        assertEquals("image", AdManager.getMaterialType(104));
    }

    @Test
    public void sspErrorsMapToAdErrorCodes() {
        Sspservice.SspResponse resp = new Sspservice.SspResponse();
        resp.code = AdErrorCode.SSP_NOFILLB.code;
        // A code that is one of the SSP codes comes back as that same AdErrorCode.
        assertEquals(AdErrorCode.SSP_NOFILLB, AdManager.checkResponse(resp));
        resp.code = 12001; // not an SSP code
        assertEquals(AdErrorCode.AD_REQUEST_INVALID_RESPONSE, AdManager.checkResponse(resp));
        // Code 0 with no positions means no ad, and so does an ad entry that lacks its adm.
        resp.code = 0;
        assertEquals(AdErrorCode.AD_REQUEST_NOADRESPONSE, AdManager.checkResponse(resp));
        Sspservice.PosAd posAd = new Sspservice.PosAd();
        posAd.ad = new Sspservice.Ad[]{new Sspservice.Ad()};
        resp.posAd = new Sspservice.PosAd[]{posAd};
        assertEquals(AdErrorCode.AD_REQUEST_NOADRESPONSE, AdManager.checkResponse(resp));
        posAd.ad[0].adm = new Sspservice.Adm();
        // null means the response is usable: code 0 and an ad that has an adm.
        assertNull(AdManager.checkResponse(resp));
    }

    @Test
    public void bundledConfigParsesAndCloudConfigOverrides() throws Exception {
        AdConfigStore store = AdConfigStore.getInstance();
        // The bundled config is read from the klevin/AdConfig asset as UTF-8 text.
        String asset = new String(FileUtils.readAll(RuntimeEnvironment.getApplication().getAssets().open("klevin/AdConfig")), "UTF-8");
        assertTrue(store.parseConfig(asset));
        assertTrue(store.isSplashEnabled() && store.isRewardEnabled() && store.isInterstitialEnabled());
        // The bundled values the test expects are all three sites enabled, an expire time of 10800
        // and a skip time of 5 for template 100.
        assertEquals(10800, store.getExpireTime());
        assertEquals(5, store.getSkipTime(100));
        // The cloud answer names only some keys: interstitial off, expire 60 and a strategy for
        // template 100 alone. Keys it leaves out keep their earlier values, as the splash switch
        // staying on shows.
        assertTrue(store.parseConfig("{\"klevinsdk\":{\"ad_expire_time\":60},\"ad_site_status\":{\"ad_interstial\":0},"
                + "\"ad_strategy\":[{\"teamplate\":[100],\"skip_time\":0,\"click_area\":7,\"disable_stream_video\":1}]}"));
        assertFalse(store.isInterstitialEnabled());
        assertTrue(store.isSplashEnabled());
        assertEquals(60, store.getExpireTime());
        assertEquals(5, store.getSkipTime(100)); // 0 is out of range
        assertEquals(1, store.getClickArea(100));
        assertTrue(store.isStreamVideoDisabled(100));
        // The stream-video switch applies per template: 100 has it set, while 102 has no strategy
        // entry and stays off.
        assertFalse(store.isStreamVideoDisabled(102));
        // Text that is not JSON makes parseConfig return false.
        assertFalse(store.parseConfig("not json"));
        // Reloads the bundled config, so the shared store holds the bundled values again for other
        // tests.
        store.parseConfig(asset);
    }

    @Test
    public void splashLoadEndsOnceWhenTheMaterialFailsAfterTheWaitTime() {
        final List<String> ev = new ArrayList<>();
        SplashAd.SplashAdLoadListener l = new SplashAd.SplashAdLoadListener() {
            public void onTimeOut() { ev.add("timeout"); }
            public void onAdLoadError(int code, String msg) { ev.add("error"); }
            public void onAdLoaded(SplashAd ad) { ev.add("loaded"); }
        };
        AdManager m = AdManager.getInstance();
        // Running the timeout task directly fires the timeout as if the wait time had passed,
        // before the material error arrives.
        new AdTimeoutTask(m, new SplashAdRequest.Builder().setPosId(1).build(), l).run();
        // The material error comes after the timeout, and the listener must not hear it, so the
        // load ends with exactly one callback.
        AdManager.notifyAdError(m, l, AdErrorCode.AD_IMAGE_DOWNLOAD_ERROR.code, "material download failed");
        // Callbacks posted to the main looper run only when it is idled, so this runs them before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("timeout"), ev);
    }
}

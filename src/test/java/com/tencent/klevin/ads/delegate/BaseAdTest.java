/*
 * Builds a BaseAd from an SSP response holding one interstitial ad of a chosen age, and checks
 * when it counts as available. It is unavailable once shown, at or past the configured expire
 * time, and when the response has no ad or no adm. The expire time comes from the shared
 * AdConfigStore, so the test sets it first and resets it at the end.
 */
package com.tencent.klevin.ads.delegate;

import static org.junit.Assert.*;

import com.tencent.klevin.config.AdConfigStore;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseAdTest {

    /**
     * Builds a response with one position holding one template-104 ad whose timestamp lies
     * ageMillis in the past.
     */
    private static BaseAd ad(long ageMillis) {
        Sspservice.SspResponse resp = new Sspservice.SspResponse();
        Sspservice.PosAd posAd = new Sspservice.PosAd();
        Sspservice.Ad ad = new Sspservice.Ad();
        ad.adm = new Sspservice.Adm();
        ad.adm.template = 104;
        ad.adm.timestamp = System.currentTimeMillis() - ageMillis;
        posAd.ad = new Sspservice.Ad[]{ad};
        resp.posAd = new Sspservice.PosAd[]{posAd};
        return new BaseAd(resp, "/nowhere", AdType.INTERSTITIAL_AD);
    }

    @Test
    public void adIsShownOnceAndExpiresAtTheLimit() {
        // With ad_expire_time 100, an ad 99 000 ms old is available and one 100 000 ms old is not.
        // The limit is therefore counted in seconds, and reaching it counts as expired.
        AdConfigStore.getInstance().parseConfig("{\"klevinsdk\":{\"ad_expire_time\":100}}");
        BaseAd fresh = ad(0);
        assertTrue(fresh.isAvailable());
        // markShown makes even a fresh ad unavailable, so an ad can be shown only once.
        fresh.markShown();
        assertFalse(fresh.isAvailable());
        assertTrue(ad(99_000).isAvailable());
        assertFalse(ad(100_000).isAvailable());
        // A response with no positions never yields an available ad.
        assertFalse(new BaseAd(new Sspservice.SspResponse(), "/nowhere", AdType.INTERSTITIAL_AD).isAvailable());
        Sspservice.SspResponse noAdm = ad(0).response;
        noAdm.posAd[0].ad[0].adm = null; // an ad entry without its adm is no ad either
        assertFalse(new BaseAd(noAdm, "/nowhere", AdType.INTERSTITIAL_AD).isAvailable());
        AdConfigStore.getInstance().parseConfig("{\"klevinsdk\":{}}"); // the default limit again
    }
}

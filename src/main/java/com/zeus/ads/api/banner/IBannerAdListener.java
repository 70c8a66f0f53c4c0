package com.zeus.ads.api.banner;

import com.zeus.ads.api.nativead.INativeAdListener;

/**
 * Banner events; a banner is a native ad shown in a strip, so it reports as one.
 */
public interface IBannerAdListener extends INativeAdListener {
}

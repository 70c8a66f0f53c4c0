// Stand-in for the TopOn mediation SDK (the real SDK is not available).
package com.anythink.nativead.unitgroup.api;

import com.anythink.core.api.ATBaseAdAdapter;

/** Base of native custom adapters: they hand the loaded CustomNativeAd to mLoadListener.onAdCacheLoaded. */
public abstract class CustomNativeAdapter extends ATBaseAdAdapter {
}

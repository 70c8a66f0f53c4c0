/*
 * Links image loading to exposure polling. An error stops polling, since exposure needs a loaded
 * image, and success marks the image loaded and starts polling.
 */
package com.tencent.klevin.nativevideo;

import com.tencent.klevin.common.image.LoadCallback;

class ImageLoadCallback implements LoadCallback {
    final NativeImageAd owner;

    ImageLoadCallback(NativeImageAd nativeImageAd) {
        this.owner = nativeImageAd;
    }

    @Override
    public void onError(Exception exc) {
        exc.printStackTrace();
        this.owner.cancelCheck();
    }

    @Override
    public void onSuccess() {
        this.owner.imageLoaded = true;
        this.owner.scheduleCheck();
    }
}

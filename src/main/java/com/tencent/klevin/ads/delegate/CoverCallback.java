/*
 * Download callback for a reward ad's cover image, reporting to its RewardAdDelegate.
 */
package com.tencent.klevin.ads.delegate;

import android.graphics.Bitmap;

import com.tencent.klevin.utils.ResourceDownloader;

/**
 * Follows the reward ad's cover download: prepared once it starts, the bitmap kept once it is in.
 */
class CoverCallback implements ResourceDownloader.DownloadCallback {
    final RewardAdDelegate owner;

    CoverCallback(RewardAdDelegate owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(String urls) {
        // The callback is registered with the shared downloader, so it ignores events for other
        // URLs. The start of the cover download already counts as prepared.
        if (urls.equals(owner.coverUrls)) {
            owner.notifyVideoPrepared();
        }
    }

    @Override
    public void onComplete(String urls, Bitmap bitmap) {
        if (urls.equals(owner.coverUrls)) {
            // It unregisters itself once its own download ends, on success here or on failure
            // below, and stores the bitmap on the ad holder.
            ResourceDownloader.removeCallback(this);
            owner.adHolder.setBitmap(bitmap);
        }
    }

    @Override
    public void onFailed(String urls) {
        if (urls.equals(owner.coverUrls)) {
            ResourceDownloader.removeCallback(this);
        }
    }
}

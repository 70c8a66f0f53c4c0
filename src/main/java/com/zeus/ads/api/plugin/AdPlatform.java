package com.zeus.ads.api.plugin;

/**
 * The platform an ad came through.
 */
public enum AdPlatform {
    TOPON_AD
}

package com.zeus.ads.impl.analytics.api.entity;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;

/**
 * One ad event: what happened (eventName), where (scene, placement ids) and what it earned.
 */
public class AdsEventInfo {
    public String eventName;
    public String scene;
    public String adPosId;
    public String adSourcePlat;
    public String adSourcePosId;
    public String adExtraPosId;
    public String currency;
    public String msg;
    public AdType adType;
    public AdPlatform adPlat;
    public float ecpm;
    public float revenue;
}

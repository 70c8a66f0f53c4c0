/*
 * Maps a template id to an ad type in pairs: 100–101 splash, 102–103 reward, 104–105 interstitial,
 * 201–202 native, anything else NONE_AD.
 */
package com.tencent.klevin.ads.delegate;

public class AdTypeMapper {

    public static AdType fromTemplate(long template) {
        AdType t;
        // The long is narrowed to int first, so ids beyond the int range wrap before they are
        // matched.
        switch ((int) template) {
            case 100:
            case 101:
                t = AdType.SPLASH_AD;
                break;
            case 102:
            case 103:
                t = AdType.REWARD_AD;
                break;
            case 104:
            case 105:
                t = AdType.INTERSTITIAL_AD;
                break;
            case 201:
            case 202:
                t = AdType.NATIVE_AD;
                break;
            default:
                t = AdType.NONE_AD;
                break;
        }
        return t;
    }
}

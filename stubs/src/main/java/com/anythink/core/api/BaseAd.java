// Stand-in for the TopOn mediation SDK (the real SDK is not available).
package com.anythink.core.api;

/** An ad object a custom adapter hands to the mediation when it has loaded (native ads). */
public class BaseAd {
}

// Stand-in for the TopOn mediation SDK (the real SDK is not available).
package com.anythink.core.api;

/** A load or show failure; the code is a numeric string. Not a Throwable. */
public class AdError {
    private final String mCode, mDesc;

    public AdError(String code, String desc) {
        mCode = code;
        mDesc = desc;
    }

    public String getCode() { return mCode; }
    public String getFullErrorInfo() { return "code:[ " + mCode + " ]desc:[ " + mDesc + " ]"; }
    public String printStackTrace() { return getFullErrorInfo(); }

    @Override
    public String toString() { return getFullErrorInfo(); }
}

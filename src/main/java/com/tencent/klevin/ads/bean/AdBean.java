/*
 * Turns one ad of an SSP response into a serializable value. The constructor encodes the ad's Adm
 * to bytes, and the getters decode it lazily through getAdm, so a copy read back from an Intent
 * rebuilds the message on first use.
 */
package com.tencent.klevin.ads.bean;

import com.google.protobuf.nano.MessageNano;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * One ad of an SSP response in a form that can travel in an Intent: it keeps the ad's adm as
 * protobuf bytes and reads it back on demand.
 */
public class AdBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String requestId;
    private final byte[] admBytes;
    /**
     * Transient, so it is null after deserialization and getAdm rebuilds it from admBytes.
     */
    private transient Sspservice.Adm adm;

    /** The first ad of the first position. */
    public AdBean(Sspservice.SspResponse response) {
        // A null response, a response with no positions, or a first position with no ads all give
        // an empty Adm.
        this(response, response != null && response.posAd.length > 0 && response.posAd[0].ad.length > 0
                ? response.posAd[0].ad[0] : null);
    }

    public AdBean(Sspservice.SspResponse response, Sspservice.Ad ad) {
        this.requestId = response != null ? response.requestId : "";
        // A missing ad or adm is replaced by an empty Adm, so the getters still have a message to
        // read.
        this.adm = ad != null && ad.adm != null ? ad.adm : new Sspservice.Adm();
        this.admBytes = MessageNano.toByteArray(adm);
    }

    public Sspservice.Adm getAdm() {
        if (adm == null) {
            try {
                adm = MessageNano.mergeFrom(new Sspservice.Adm(), admBytes);
            } catch (Exception e) {
                // Bytes that cannot be decoded fall back to an empty Adm instead of failing the
                // caller.
                adm = new Sspservice.Adm();
            }
        }
        return adm;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getCover_urls() {
        return getAdm().coverUrls;
    }

    public String getDownload_url() {
        return getAdm().downloadUrl;
    }

    public List<String> getImp_track_urls() {
        // Arrays.asList gives a fixed-size list backed by the Adm's array.
        return Arrays.asList(getAdm().impTrackUrls);
    }

    public List<String> getClick_track_urls() {
        return Arrays.asList(getAdm().clickTrackUrls);
    }

    public List<String> getClose_track_urls() {
        return Arrays.asList(getAdm().closeTrackUrls);
    }

    public List<String> getPlay_track_urls() {
        return Arrays.asList(getAdm().playTrackUrls);
    }
}

// Stand-in for the ad network's SSP and log servers: answers protobuf-nano ad requests and log uploads.
package stub.klevin.server;

import com.google.protobuf.nano.MessageNano;
import com.tencent.klevin.protocol.logreport.nano.Logreport;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class Ssp {
    /** The SSP's "no ad" answer for an unknown position. */
    static final int NO_AD = 5300;
    private static final List<Logreport.MsgItem> LOGS = new CopyOnWriteArrayList<>();
    private static final AtomicInteger SEQ = new AtomicInteger();

    /** The log items uploaded so far. */
    public static List<Logreport.MsgItem> logs() {
        return new ArrayList<>(LOGS);
    }

    /** Template of the ad type each position serves: splash, reward video, interstitial, native image, native video. */
    static long template(long posId) {
        int i = (int) (posId - 1001);
        return i >= 0 && i < 5 ? new long[]{100, 102, 104, 201, 202}[i] : 0;
    }

    static byte[] answer(byte[] body) throws IOException {
        Sspservice.SspRequest req = Sspservice.SspRequest.parseFrom(body);
        Sspservice.SspResponse resp = new Sspservice.SspResponse();
        resp.requestId = UUID.randomUUID().toString();
        List<Sspservice.PosAd> posAds = new ArrayList<>();
        for (Sspservice.Position p : req.position) {
            long template = template(p.posId);
            if (template == 0) continue;
            Sspservice.PosAd pa = new Sspservice.PosAd();
            pa.posId = p.posId;
            pa.ad = new Sspservice.Ad[Math.max(1, p.adCount)];
            for (int i = 0; i < pa.ad.length; i++) pa.ad[i] = ad(p.posId, template);
            posAds.add(pa);
        }
        if (posAds.isEmpty()) {
            resp.code = NO_AD;
            resp.msg = "无广告填充";
        }
        resp.posAd = posAds.toArray(new Sspservice.PosAd[0]);
        return MessageNano.toByteArray(resp);
    }

    private static Sspservice.Ad ad(long posId, long template) {
        int n = SEQ.incrementAndGet();
        boolean video = template == 102 || template == 202;
        String m = AdServer.BASE + "material/", t = AdServer.BASE + "track/", q = "?ad=" + n + "&ev=";
        Sspservice.Ad ad = new Sspservice.Ad();
        ad.adId = posId + "-" + n;
        Sspservice.Adm adm = ad.adm = new Sspservice.Adm();
        adm.template = template;
        adm.timestamp = System.currentTimeMillis();
        adm.packageName = "com.example.game" + n;
        adm.appName = "Example Game " + n;
        adm.title = "Ad " + n;
        adm.description = "An ad for position " + posId;
        adm.materialUrl = m + (video ? "video" + n + ".mp4" : "image" + n + ".png");
        adm.coverUrls = m + "cover" + n + ".png";
        adm.downloadUrl = m + "app" + n + ".apk";
        adm.impTrackUrls = new String[]{t + "imp" + q + "{IMP_EVENT_TYPE}"};
        adm.clickTrackUrls = new String[]{t + "click" + q + "{CLICK_EVENT_TYPE}"};
        adm.closeTrackUrls = new String[]{t + "close" + q + "{SKIP_EVENT_TYPE}&act={AD_SKIP_ACT}&remain={AD_VIDEO_REMAIN}&dur={PLAY_DURATION}"};
        // native ads fill only the event in their play URLs
        adm.playTrackUrls = new String[]{t + "play" + q + "{PLAY_EVENT_TYPE}" + (template >= 201 ? "" : "&dur={PLAY_DURATION}&remain={AD_VIDEO_REMAIN}")};
        if (template >= 201) {
            String media = video ? "\"video\":{\"width\":640,\"height\":360,\"cover\":{\"url\":\"" + adm.coverUrls + "\"}}"
                    : "\"image\":{\"width\":640,\"height\":360,\"url\":\"" + adm.materialUrl + "\"}";
            adm.creative = "{\"icard\":{\"title\":\"" + adm.title + "\",\"desc\":\"" + adm.description + "\",\"icon\":\""
                    + m + "icon" + n + ".png\",\"btn_label\":\"Download\"}," + media + "}";
        }
        return ad;
    }

    static byte[] logUpload(byte[] body) throws IOException {
        Logreport.SDKReportLogCgiReq req = Logreport.SDKReportLogCgiReq.parseFrom(body);
        if (req.msg != null) Collections.addAll(LOGS, req.msg);
        Logreport.SDKReportLogCgiResponse resp = new Logreport.SDKReportLogCgiResponse();
        resp.code = 0;
        resp.logLevel = 4;
        resp.uploadNum = 30;
        resp.intervalTime = 10000;
        return MessageNano.toByteArray(resp);
    }
}

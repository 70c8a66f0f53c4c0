/*
 * Runs the Klein adapters for splash, reward video, interstitial and native through the TopOn
 * layer, against the local AdServer, and records every listener callback through proxies built by
 * rec. Tests run in name order: a0 runs before anything starts the SDK and strips the app id, then
 * a_ checks the first real start, and later tests share that SDK instance. Activities the SDK
 * starts are read from its own context's instrumentation and built with Robolectric. await polls
 * background work while it advances the main looper.
 */
package com.zeus.sdk.toponadapter.klein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anythink.core.api.ATMediation;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.tencent.klevin.AdManager;
import com.tencent.klevin.FileCleaner;
import com.tencent.klevin.ads.ad.InterstitialAd;
import com.tencent.klevin.ads.ad.InterstitialAdRequest;
import com.tencent.klevin.ads.bean.AdBean;
import com.tencent.klevin.ads.delegate.AdErrorCode;
import com.tencent.klevin.ads.view.InterstitialAdActivity;
import com.tencent.klevin.ads.view.RewardAdActivity;
import com.tencent.klevin.ads.view.SplashAdActivity;
import com.tencent.klevin.download2.DownloadManager;
import com.tencent.klevin.download2.DownloadStatus;
import com.tencent.klevin.download2.DownloadTaskInfo;
import com.tencent.klevin.logreport.LogReporter;
import com.tencent.klevin.protocol.logreport.nano.Logreport;
import com.zeus.sdk.toponadapter.klein.nativead.KleinNativeAd;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stub.klevin.server.AdServer;
import stub.klevin.server.Ssp;

/** The Klein adapters, run through the TopOn stand-in against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class KleinAdaptersTest {
    /**
     * Thread-safe because callbacks arrive from SDK worker threads while the test thread reads the
     * list.
     */
    private final List<String> ev = new CopyOnWriteArrayList<>();
    /**
     * Holds the first argument of the latest call to each listener method, keyed by method name.
     * The test uses it to pick up the InterstitialAd handed to onAdLoaded.
     */
    private final Map<String, Object> args = new ConcurrentHashMap<>();
    private Application app;
    private Activity host;

    @Before
    public void setUp() {
        AdServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A listener that records each call as "method" (":code" for an error code). */
    @SuppressWarnings("unchecked")
    private <T> T rec(final Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            if (m.getDeclaringClass() == Object.class) {
                // Object methods are answered here and never recorded. equals compares by
                // identity, hashCode uses the identity hash, and anything else, such as toString,
                // returns the interface name.
                return m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? System.identityHashCode(p) : type.getName();
            }
            String e = m.getName();
            for (Object o : a == null ? new Object[0] : a) {
                if (o instanceof AdError) e += ":" + ((AdError) o).getCode();
                // Each AdError or Integer argument appends its code, so onAdError with code c
                // records "onAdError:c". Other argument types leave only the method name.
                if (o instanceof Integer) e += ":" + o;
            }
            if (a != null) args.put(m.getName(), a[0]);
            ev.add(e);
            return null;
        });
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs whatever falls due; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits up to about five seconds for background work, running the main looper meanwhile. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 50 ms for worker threads and runs 50 ms of looper time, so 100 rounds
        // give about five seconds of each.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private void awaitEvent(String e) throws InterruptedException {
        await(() -> ev.contains(e));
    }

    /**
     * The started activity intent for the given screen, or null. The SDK keeps the context of its first init
     * for the process, while each test here has a new Application: read the intents where that context sent them.
     */
    private static Intent started(Class<?> screen) {
        // Goes from the SDK's stored context to its ActivityThread and that thread's
        // Instrumentation, where Robolectric queues started activities.
        Object thread = ReflectionHelpers.getField(((ContextWrapper) FileCleaner.getInstance().getContext()).getBaseContext(), "mMainThread");
        ShadowInstrumentation sent = shadowOf((Instrumentation) ReflectionHelpers.callInstanceMethod(thread, "getInstrumentation"));
        // Takes intents off the queue until one for the screen turns up, and drops the intents it
        // skips. A null result means none was queued since the last call.
        for (Intent i; (i = ReflectionHelpers.callInstanceMethod(sent, "getNextStartedActivity")) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
        }
        return null;
    }

    /** The ad screen's views: 0 the material, 1 the skip/close button. */
    private static View part(Activity a, int i) {
        return ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(i);
    }

    private void ensureInit() throws InterruptedException {
        KleinAdapterManager.getInstance().initKleinSDK(app, "klevin_app", rec(KlevinInitListener.class));
        // a_ also calls this after a load has already started the SDK, and still waits for
        // onSuccess there. Clearing ev afterwards keeps the init callback out of later assertions.
        awaitEvent("onSuccess");
        ev.clear();
    }

    private static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A missing or unreadable file gives null, so a caller that compares contents keeps
            // waiting.
            return null;
        }
    }

    @Test
    public void a0_loadsFailWhenTheSdkCannotStart() throws Exception {
        File f = File.createTempFile("placements", ".json");
        f.deleteOnExit();
        // Copies the shared placements without the Klein app id, so the SDK cannot start and each
        // of the four formats reports code -1.
        Files.write(f.toPath(), read(new File("stubs/data/topon_placements.json")).replace("\"app_id\": \"klevin_app\", ", "").getBytes(StandardCharsets.UTF_8));
        System.setProperty(ATMediation.PLACEMENTS_PROPERTY, f.getPath());
        try {
            new ATSplashAd(app, "b0000000000001", rec(ATSplashAdListener.class)).loadAd();
            ATRewardVideoAd reward = new ATRewardVideoAd(app, "b0000000000002");
            reward.setAdListener(rec(ATRewardVideoListener.class));
            reward.load();
            ATInterstitial interstitial = new ATInterstitial(app, "b0000000000003");
            interstitial.setAdListener(rec(ATInterstitialListener.class));
            interstitial.load();
            new ATNative(app, "b0000000000004", rec(ATNativeNetworkListener.class)).makeAdRequest();
            idle(100);
            assertEquals(Arrays.asList("onNoAdError:-1", "onRewardedVideoAdFailed:-1", "onInterstitialAdLoadFail:-1",
                    "onNativeAdLoadFail:-1"), ev);
        } finally {
            // Later tests read the default placements, so the property is cleared even when an
            // assertion fails.
            System.clearProperty(ATMediation.PLACEMENTS_PROPERTY);
        }
    }

    @Test
    public void a_firstLoadStartsTheSdkOnceAndSavesTheCloudConfig() throws Exception {
        ATInterstitial ad = new ATInterstitial(app, "b0000000000003");
        ad.setAdListener(rec(ATInterstitialListener.class));
        ad.load();
        awaitEvent("onInterstitialAdLoaded");
        // The load alone started the SDK. After ensureInit calls init again, the single ad_conf
        // read on the server shows the cloud config was fetched once.
        assertTrue(KleinAdapterManager.getInstance().isHasInit());
        ensureInit();
        File cloud = new File(FileCleaner.getInstance().getDataDir(), ".AdConfigCloud");
        // The fetched config is written to .AdConfigCloud in the SDK's data dir, and the test
        // polls until the file matches what the server serves.
        await(() -> AdServer.CONF.equals(read(cloud)));
        assertEquals(1, AdServer.requests("/api/ad_conf/read").size());
    }

    @Test
    public void b_splashShowsClicksAndDismisses() throws Exception {
        ATSplashAd splash = new ATSplashAd(app, "b0000000000001", rec(ATSplashAdListener.class));
        splash.loadAd();
        awaitEvent("onAdLoaded");
        splash.show(host, new FrameLayout(host));
        // show only queues a launch intent, so the activity is built from that intent here.
        Intent intent = started(SplashAdActivity.class);
        assertNotNull(intent);
        Activity a = Robolectric.buildActivity(SplashAdActivity.class, intent).setup().get();
        part(a, 0).performClick();
        // Six seconds of looper time is enough, in this setup, for the splash to dismiss itself
        // after the click.
        idle(6000);
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow", "onAdClick", "onAdDismiss"), ev);
        assertTrue(a.isFinishing());
    }

    @Test
    public void b_splashWaitTooShortFailsTheLoad() throws Exception {
        ensureInit();
        // Holds back the server's SSP answer by 1500 ms, and the splash load gives up first with
        // -1. The field is static, so the finally restores 0 for later tests.
        AdServer.sspDelayMs = 1500;
        try {
            new ATSplashAd(app, "b0000000000001", rec(ATSplashAdListener.class)).loadAd();
            idle(6000);
            assertEquals(Arrays.asList("onNoAdError:-1"), ev);
        } finally {
            AdServer.sspDelayMs = 0;
        }
    }

    @Test
    public void c_rewardVideoRewardsAfterTheRewardTime() throws Exception {
        ATRewardVideoAd ad = new ATRewardVideoAd(app, "b0000000000002");
        ad.setAdListener(rec(ATRewardVideoListener.class));
        ad.load();
        awaitEvent("onRewardedVideoAdLoaded");
        ad.show(host);
        Activity a = Robolectric.buildActivity(RewardAdActivity.class, started(RewardAdActivity.class)).setup().get();
        // Counts looper time only. After 29 s no reward has been given and after 2 s more it has,
        // so the reward time falls between those two marks.
        idle(29000);
        assertFalse(ev.contains("onReward"));
        idle(2000);
        // Clicks the material, then the close button. The expected list puts reward and play end
        // before the click, and the close last.
        part(a, 0).performClick();
        part(a, 1).performClick();
        assertEquals(Arrays.asList("onRewardedVideoAdLoaded", "onRewardedVideoAdPlayStart", "onReward",
                "onRewardedVideoAdPlayEnd", "onRewardedVideoAdPlayClicked", "onRewardedVideoAdClosed"), ev);
    }

    @Test
    public void e_nativeAdRendersAndReportsImpressionClickDislike() throws Exception {
        ATNative loader = new ATNative(app, "b0000000000004", rec(ATNativeNetworkListener.class));
        loader.makeAdRequest();
        awaitEvent("onNativeAdLoaded");
        NativeAd ad = loader.getNativeAd();
        ad.setNativeEventListener(rec(ATNativeEventListener.class));
        ad.setDislikeCallbackListener(rec(ATNativeDislikeListener.class));
        ATNativeAdView view = new ATNativeAdView(host);
        host.setContentView(view);
        final LinearLayout box = new LinearLayout(host);
        box.setOrientation(LinearLayout.VERTICAL);
        final TextView title = new TextView(host);
        Button dislike = new Button(host);
        final CustomNativeAd[] rendered = new CustomNativeAd[1];
        // box becomes the ad's view, holding the network's media view at 200 px high and then the
        // title. rendered keeps the CustomNativeAd so its Klein fields can be checked.
        ad.renderAdView(view, new ATNativeAdRenderer<CustomNativeAd>() {
            @Override
            public View createView(Context context, int networkFirmId) {
                return box;
            }

            @Override
            public void renderAdView(View v, CustomNativeAd nativeAd) {
                rendered[0] = nativeAd;
                box.addView(nativeAd.getAdMediaView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
                title.setText(nativeAd.getTitle());
                box.addView(title);
            }
        });
        // Added after rendering so the dislike button sits inside the ad's view and can be passed
        // to prepare.
        box.addView(dislike);
        KleinNativeAd kleinAd = (KleinNativeAd) rendered[0];
        assertTrue(kleinAd.getTitle().startsWith("Ad "));
        assertEquals("An ad for position 1004", kleinAd.getDescriptionText());
        assertTrue(kleinAd.getIconImageUrl().startsWith(AdServer.BASE + "material/icon"));
        // Title and dislike are both passed as click views, yet only the title click comes back as
        // onAdClicked. The dislike click comes back as onAdCloseButtonClick.
        ad.prepare(view, new ArrayList<>(Arrays.asList(dislike, title)), null);
        // The impression is reported asynchronously after prepare, so the test waits for it before
        // clicking.
        await(() -> ev.contains("onAdImpressed"));
        title.performClick();
        dislike.performClick();
        assertEquals(Arrays.asList("onNativeAdLoaded", "onAdImpressed", "onAdClicked", "onAdCloseButtonClick"), ev);
    }

    @Test
    public void f_showErrorWithoutNetworkEndsTheAd() throws Exception {
        ATSplashAd splash = new ATSplashAd(app, "b0000000000001", rec(ATSplashAdListener.class));
        splash.loadAd();
        ATRewardVideoAd reward = new ATRewardVideoAd(app, "b0000000000002");
        reward.setAdListener(rec(ATRewardVideoListener.class));
        reward.load();
        // Both loads succeed in this setup, so two events mean both ads are ready, whichever
        // finished first. ev is then cleared so only the outcomes of show are checked.
        await(() -> ev.size() == 2);
        ev.clear();
        // The SDK checks the network through its own stored context, as in started, so that
        // context's ConnectivityManager is the one shadowed.
        ConnectivityManager cm = (ConnectivityManager) FileCleaner.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            splash.show(host, new FrameLayout(host));
            reward.show(host);
            idle(100);
            // Without a network, each show ends at once with its dismiss or close callback and no
            // show event, and neither ad stays ready.
            assertEquals(Arrays.asList("onAdDismiss", "onRewardedVideoAdClosed"), ev);
            assertFalse(splash.isAdReady() || reward.isAdReady());
        } finally {
            shadowOf(cm).setActiveNetworkInfo(network);
        }
    }

    @Test
    public void f_showIsRefusedWhenShownTwiceOrMaterialMissing() throws Exception {
        ensureInit();
        // Calls the Klevin API directly, without the TopOn layer, for one ad at position 1003.
        InterstitialAdRequest request = new InterstitialAdRequest.Builder().setAdCount(1).setPosId(1003).build();
        InterstitialAd.load(request, rec(InterstitialAd.InterstitialAdLoadListener.class));
        awaitEvent("onAdLoaded");
        // Removed from args so the next load's ad cannot be confused with this one.
        InterstitialAd ad = (InterstitialAd) args.remove("onAdLoaded");
        ad.setListener(rec(InterstitialAd.InterstitialAdListener.class));
        ad.show();
        assertNotNull(started(InterstitialAdActivity.class));
        ad.show();
        // A second show of the same ad fails with AD_IMP_REPEAT. started returns null because the
        // first launch was already taken off the queue and no new one came.
        awaitEvent("onAdError:" + AdErrorCode.AD_IMP_REPEAT.code);
        assertNull(started(InterstitialAdActivity.class));

        ev.clear();
        InterstitialAd.load(request, rec(InterstitialAd.InterstitialAdLoadListener.class));
        awaitEvent("onAdLoaded");
        ad = (InterstitialAd) args.remove("onAdLoaded");
        // Deletes the downloaded material, so the next show cannot find its image and fails with
        // AD_IMAGE_DOWNLOAD_ERROR.
        for (File f : AdManager.getInstance().getDownloadDir().listFiles()) f.delete();
        ad.setListener(rec(InterstitialAd.InterstitialAdListener.class));
        ad.show();
        awaitEvent("onAdError:" + AdErrorCode.AD_IMAGE_DOWNLOAD_ERROR.code);
        assertNull(started(InterstitialAdActivity.class));
    }

    /** The log commands uploaded for one ad (by the request id of its SSP answer). */
    private static Set<String> cmds(String requestId) {
        Set<String> out = new HashSet<>();
        // Matches the uploaded log items by request id. Commands go into a set, so a repeated
        // command counts once.
        for (Logreport.MsgItem m : Ssp.logs()) if (m.requestId.equals(requestId)) out.add(m.cmd);
        return out;
    }

    @Test
    public void g_interstitialShowsClicksDownloadsClosesAndReports() throws Exception {
        // Robolectric drops a background looper's pending messages after each test, which leaves
        // LogReporter's "batch upload scheduled" flag set; a process keeps them
        Field scheduled = LogReporter.class.getDeclaredField("scheduled");
        scheduled.setAccessible(true);
        scheduled.setBoolean(null, false);
        ATInterstitial ad = new ATInterstitial(app, "b0000000000003");
        ad.setAdListener(rec(ATInterstitialListener.class));
        ad.load();
        awaitEvent("onInterstitialAdLoaded");
        ad.show(host);
        Intent intent = started(InterstitialAdActivity.class);
        // The ad data reaches the screen in the "ads" extra. Its package name and request id are
        // used below to find the download and the logs.
        AdBean bean = (AdBean) intent.getSerializableExtra("ads");
        Activity a = Robolectric.buildActivity(InterstitialAdActivity.class, intent).setup().get();
        // The material click reports the click and starts the app download awaited below; the
        // second click closes the screen.
        part(a, 0).performClick();
        part(a, 1).performClick();
        assertEquals(Arrays.asList("onInterstitialAdLoaded", "onInterstitialAdShow", "onInterstitialAdClicked",
                "onInterstitialAdClose"), ev);
        assertTrue(a.isFinishing());
        await(() -> {
            DownloadTaskInfo apk = DownloadManager.getInstance().getDownloadByPackageName(bean.getAdm().packageName);
            return apk != null && apk.status == DownloadStatus.COMPLETE;
        });
        String id = bean.getRequestId();
        await(() -> cmds(id).contains("close_ad"));
        // Some commands reach the server only with a later batch upload. Up to six rounds of 11 s
        // looper time, each with a short real sleep for the upload thread, give that upload its
        // chance.
        for (int i = 0; i < 6 && !cmds(id).contains("ad_response"); i++) {
            idle(11000);
            Thread.sleep(300);
        }
        assertTrue(cmds(id).containsAll(Arrays.asList("ad_response", "meterial_request", "meterial_success",
                "show_success", "click_ad", "download_start", "close_ad")));
        // the server's tracking URLs carry "ad=<n>&ev=" and then the macros the SDK fills in
        String tag = bean.getImp_track_urls().get(0).replaceAll(".*\\?(ad=\\d+)&.*", "$1");
        List<String> expected = Arrays.asList("/track/imp?ev=ad_imp", "/track/click?ev=ad_click", "/track/close?ev=0&act=2&remain=0&dur=0");
        await(() -> {
            List<String> got = new ArrayList<>();
            for (AdServer.Req r : AdServer.requests("/track/")) {
                // Strips the "ad=<n>&" tag this ad's URLs share and keeps the path plus the rest
                // of the query. For example, path /track/imp with query ad=7&ev=ad_imp becomes
                // /track/imp?ev=ad_imp.
                if (r.query.startsWith(tag + "&")) got.add(r.path + "?" + r.query.substring(tag.length() + 1));
            }
            return got.containsAll(expected);
        });
    }
}

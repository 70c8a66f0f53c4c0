/*
 * Holds the SDK's ad configuration as one process-wide instance, filled by parseConfig from a JSON
 * document and read through getters. parseConfig overwrites the global and per-site switches only
 * when their sections are present. Once the outer JSON object is read, it clears the strategy list
 * and rebuilds it, each strategy tied to a list of template ids. Per-template getters use the
 * first strategy listing the id, and fall back to fixed defaults when none matches or the stored
 * value is out of range. The splash, reward and interstitial switches are further gated by the
 * global total switch.
 */
package com.tencent.klevin.config;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigStore {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile AdConfigStore instance;

    private AdConfigStore() {}

    /**
     * Per-ad-kind switches; any nonzero status counts as enabled, and the defaults apply until a
     * reply carries an ad_site_status section.
     */
    private static class SiteConfig {
        private int splashStatus = 1;
        private int rewardStatus = 1;
        private int interstitialStatus = 1;
        private int downloadDialog = 0;
    }

    /**
     * The default expireTime of 10800 equals the 3 * 60 * 60 fallback that parseConfig uses when
     * the key is absent.
     */
    private static class GlobalConfig {
        private String configVer;
        private int totalStatus = 1;
        private int apkDownloader = 1;
        private long expireTime = 10800;
        private int fileLogLevel = 4;
    }

    /**
     * Settings for ads whose template id appears in templateIds; field defaults match the
     * fallbacks parseConfig passes to optInt and optString.
     */
    private static class StrategyConfig {
        private List<Long> templateIds = new ArrayList<>();
        private int skipTime = 5;
        private int adInfo = 1;
        private int skipShowTime = 3;
        private int autoClick = 0;
        private int clickArea = 1;
        private int clickAreaEndcard = 1;
        private String adInfoText = "点击跳转至详情页";
        private int disableStreamVideo = 0;
        private int adDownloadDialog = 0;
    }

    /**
     * 24 * 60 * 60 is 86400, the same value parseConfig falls back to when request_interval is
     * absent.
     */
    private long requestInterval = 24 * 60 * 60;
    /**
     * -1 marks "not yet set"; the first parse copies apkDownloader here, and later parses leave it
     * unchanged.
     */
    private int downloader = -1;
    private GlobalConfig globalConfig = new GlobalConfig();
    private SiteConfig siteConfig = new SiteConfig();
    // Copy-on-write, so a getter on another thread iterates a snapshot while a reply is parsed.
    private List<StrategyConfig> strategies = new CopyOnWriteArrayList<>();

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static AdConfigStore getInstance() {
        if (instance == null) {
            synchronized (AdConfigStore.class) {
                if (instance == null) {
                    instance = new AdConfigStore();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true when the whole document was read, and false on a malformed document. In the
     * false case the fields assigned before the failure keep their new values.
     */
    public boolean parseConfig(String conf) {
        try {
            JSONObject json = new JSONObject(conf);
            requestInterval = json.optLong("request_interval", 24 * 60 * 60);
            JSONObject global = json.optJSONObject("klevinsdk");
            if (global != null) {
                globalConfig.configVer = global.optString("config_ver");
                globalConfig.totalStatus = global.optInt("ad_total_status", 1);
                globalConfig.apkDownloader = global.optInt("ad_apk_downloader", 1);
                globalConfig.expireTime = global.optLong("ad_expire_time", 3 * 60 * 60);
                globalConfig.fileLogLevel = global.optInt("file_log_level", 4);
            }
            // Only the first successful parse sets the downloader, so a cloud reply parsed after a
            // cached config at startup does not change it.
            if (downloader == -1) {
                downloader = globalConfig.apkDownloader;
            }

            JSONObject site = json.optJSONObject("ad_site_status");
            if (site != null) {
                siteConfig.splashStatus = site.optInt("ad_splash", 1);
                siteConfig.rewardStatus = site.optInt("ad_reward", 1);
                siteConfig.interstitialStatus = site.optInt("ad_interstial", 1);
                siteConfig.downloadDialog = site.optInt("ad_download_diog", 0);
            }
            JSONArray strategy = json.optJSONArray("ad_strategy");
            // Cleared before rebuilding, so a reply without ad_strategy leaves no strategies and
            // every per-template getter returns its default.
            strategies.clear();
            if (strategy != null && strategy.length() > 0) {
                for (int i = 0; i < strategy.length(); i++) {
                    JSONObject strategyJson = strategy.optJSONObject(i);
                    if (strategyJson != null) {
                        StrategyConfig config = new StrategyConfig();
                        JSONArray templates = strategyJson.optJSONArray("teamplate");
                        if (templates != null && templates.length() > 0) {
                            for (int j = 0; j < templates.length(); j++) {
                                // getLong throws on a non-numeric entry, which ends the parse
                                // through the catch below with the strategy list only partly
                                // rebuilt.
                                long id = templates.getLong(j);
                                config.templateIds.add(id);
                            }
                        }
                        config.skipTime = strategyJson.optInt("skip_time", 5);
                        config.skipShowTime = strategyJson.optInt("skip_show_time", 3);
                        config.adInfo = strategyJson.optInt("ad_info", 1);
                        config.adInfoText = strategyJson.optString("ad_info_text", "点击跳转至详情页");
                        config.autoClick = strategyJson.optInt("auto_click", 0);
                        config.clickArea = strategyJson.optInt("click_area", 1);
                        config.clickAreaEndcard = strategyJson.optInt("click_area_endcard", 1);
                        config.disableStreamVideo = strategyJson.optInt("disable_stream_video", 0);
                        config.adDownloadDialog = strategyJson.optInt("ad_download_diog", 0);
                        strategies.add(config);
                    }
                }
            }

            return true;
        } catch (JSONException je) {
            je.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Linear scan in list order; when an id appears in several strategies the earliest wins, and
     * null means no strategy applies.
     */
    private StrategyConfig findStrategy(long templateId) {
        for (StrategyConfig config : strategies) {
            if (config.templateIds.contains(templateId)) {
                return config;
            }
        }
        return null;
    }

    public int getSkipTime(long templateId) {
        StrategyConfig config = findStrategy(templateId);
        // Zero or negative values fall back to 5; for example, a skip_time of 0 yields 5.
        return config != null && config.skipTime > 0 ? config.skipTime : 5;
    }

    public int getSkipShowTime(long templateId) {
        StrategyConfig config = findStrategy(templateId);
        // Unlike skip time, 0 is accepted here; only negative values fall back to 3.
        return config != null && config.skipShowTime >= 0 ? config.skipShowTime : 3;
    }

    public int getAdInfo(long templateId) {
        StrategyConfig config = findStrategy(templateId);
        return config != null && config.adInfo >= 0 ? config.adInfo : 1;
    }

    public int getClickArea(long templateId) {
        StrategyConfig config = findStrategy(templateId);
        // Accepts 0 to 2 only; a click_area of 3 or -1 yields 1.
        return config != null && config.clickArea >= 0 && config.clickArea <= 2 ? config.clickArea : 1;
    }

    public String getAdInfoText(long templateId) {
        StrategyConfig config = findStrategy(templateId);
        // An empty ad_info_text falls back to the default text as well.
        return config != null && !TextUtils.isEmpty(config.adInfoText) ? config.adInfoText : "点击跳转至详情页";
    }

    public int getClickAreaEndcard(long templateId) {
        StrategyConfig config = findStrategy(templateId);
        // Only 0 and 1 are accepted; anything else yields 1.
        return config != null && config.clickAreaEndcard >= 0 && config.clickAreaEndcard <= 1
                ? config.clickAreaEndcard : 1;
    }

    public boolean isStrategyDownloadDialog(long templateId) {
        StrategyConfig config = findStrategy(templateId);
        // Any nonzero value enables the dialog, whereas isStreamVideoDisabled below needs exactly
        // 1, so a value of 2 counts here but not there.
        int status = config != null ? config.adDownloadDialog : 0;
        return status != 0;
    }

    public boolean isStreamVideoDisabled(long templateId) {
        StrategyConfig config = findStrategy(templateId);
        int status = config != null ? config.disableStreamVideo : 0;
        return status == 1;
    }

    /**
     * Still -1 until the first successful parse.
     */
    public int getDownloader() {
        return downloader;
    }

    public boolean isDownloaderOff() {
        return getDownloader() == 0;
    }

    public boolean isDownloadDialogEnabled() {
        return siteConfig.downloadDialog == 1;
    }

    public boolean isTotalAdEnabled() {
        return globalConfig.totalStatus != 0;
    }

    public long getExpireTime() {
        return globalConfig.expireTime;
    }

    public long getRequestInterval() {
        return requestInterval;
    }

    /**
     * A site switch counts only while the global total switch is on.
     */
    public boolean isSplashEnabled() {
        return isTotalAdEnabled() && siteConfig.splashStatus != 0;
    }

    public boolean isRewardEnabled() {
        return isTotalAdEnabled() && siteConfig.rewardStatus != 0;
    }

    public boolean isInterstitialEnabled() {
        return isTotalAdEnabled() && siteConfig.interstitialStatus != 0;
    }

}

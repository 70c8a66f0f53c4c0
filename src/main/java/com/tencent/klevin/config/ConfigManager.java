/*
 * Loads the ad configuration at startup and requests a fresh copy from the server. init prefers
 * the cloud copy saved by ConfigCallback, then falls back to a bundled asset copied into the data
 * directory. requestCloudConfig builds a GET URL carrying OS, SDK, device and app details, and
 * passes the asynchronous reply to ConfigCallback. Both paths end in AdConfigStore.parseConfig, so
 * init sets the starting values and a successful cloud reply later overwrites them.
 */
package com.tencent.klevin.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.tencent.klevin.FileCleaner;
import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.lib.http.HttpClient;
import com.tencent.klevin.lib.http.Request;
import com.tencent.klevin.utils.DeviceUtils;
import com.tencent.klevin.utils.FileUtils;
import com.tencent.klevin.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ConfigManager {

    private static final String TAG = "KLEVINSDK_DefaultConfig";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ConfigManager instance;

    private ConfigManager() {

    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Copies the asset into configFile in 1 KB chunks, only when FileUtils.createFile reports
     * success.
     */
    private void saveAssetConfig(Context context, File configFile) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getResources().getAssets().open("klevin/AdConfig");
            if (FileUtils.createFile(configFile)) {
                fos = new FileOutputStream(configFile);
                byte[] buf = new byte[1024];
                int byteCount = 0;
                while ((byteCount = is.read(buf)) > 0) {
                    fos.write(buf, 0, byteCount);
                }
                fos.flush();
            }
        } catch (IOException e) {
            // ignored, the default config stays unavailable
        } finally {
            // Each stream is closed in its own try, so a failing close of one still lets the other
            // close.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * False for a missing or empty file as well as for a failed parse; init uses that to move on
     * to the next source.
     */
    private boolean applyCachedConfig(File configFile) {
        String config = FileUtils.readString(configFile);
        return StringUtils.isEmpty(config) ? false : AdConfigStore.getInstance().parseConfig(config);
    }

    public void init(Context context) {
        File file = new File(FileCleaner.getInstance().getDataDir(), ".AdConfigCloud");
        // The cloud copy wins; the bundled copy is consulted only when the cloud file is absent,
        // empty or unparsable.
        if (!applyCachedConfig(file)) {
            file = new File(FileCleaner.getInstance().getDataDir(), "AdConfig");
            // The asset is copied only when the file is absent, so on later starts the existing
            // file is reused as it is.
            if (!file.exists()) {
                saveAssetConfig(context, file);
            }
            // The result is ignored; if this also fails, AdConfigStore keeps its built-in field
            // defaults.
            applyCachedConfig(file);
        }
    }

    /**
     * Base URL of the config, ad, log and tracking servers: the application's meta-data
     * klevin.base_url when set, else the named host.
     */
    public String getBaseUrl() {
        try {
            Context context = FileCleaner.getInstance().getContext();
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String url = meta != null ? meta.getString("klevin.base_url") : null;
            if (!StringUtils.isEmpty(url)) {
                return url;
            }
        } catch (Exception e) {
            Log.e(TAG, "base url: " + e);
        }
        return FileCleaner.getInstance().getConfig().isTestEnv() ? "https://test.api.adsdk.example/" : "https://api.adsdk.example/";
    }

    public void requestCloudConfig() {
        String host = getBaseUrl();
        StringBuilder sb = new StringBuilder();
        // The host is expected to end with a slash, since the path is appended directly; the fixed
        // hosts below do.
        sb.append(host).append("api/ad_conf/read?os=android&osv=").append(DeviceUtils.getOsVersion());
        sb.append("&sdk_ver=").append(KlevinManager.getVersion());
        sb.append("&brand=").append(DeviceUtils.getBrand());
        sb.append("&model=").append(DeviceUtils.getModel());
        sb.append("&media_app_id=").append(FileCleaner.getInstance().getConfig().getAppId());
        String cloudCtrlUrl = sb.toString();
        Log.i(TAG, "cloudCtrlUrl:" + cloudCtrlUrl);

        Request request = new Request.RequestBuilder().url(cloudCtrlUrl).get().build();
        // enqueue returns at once; the config changes only later, when ConfigCallback gets the
        // reply.
        HttpClient.newCall(request).enqueue(new ConfigCallback(this));
    }

}

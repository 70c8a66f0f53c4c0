/*
 * Handles the reply to the cloud config request. When the JSON envelope has code 0 and a data
 * object, the conf string inside is written to .AdConfigCloud in the SDK data directory and then
 * parsed into AdConfigStore. ConfigManager.init reads that file first on a later start. Failures
 * of the request, the body or the JSON are only logged, and the store keeps its current values.
 */
package com.tencent.klevin.config;

import android.util.Log;

import com.tencent.klevin.FileCleaner;
import com.tencent.klevin.lib.http.Call;
import com.tencent.klevin.lib.http.Callback;
import com.tencent.klevin.lib.http.Response;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.utils.FileUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class ConfigCallback implements Callback {

    private static final String TAG = "KLEVINSDK_DefaultConfig";

    final ConfigManager manager;

    ConfigCallback(ConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            String configStr = null;
            if (response != null && response.body() != null) {
                configStr = response.body().string();
            }
            Log.i(TAG, "config: " + configStr);
            if (configStr != null) {
                JSONObject json = new JSONObject(configStr);
                // A missing code reads as -1 and takes the error branch below.
                int errCode = json.optInt("code", -1);
                if (errCode == 0) {
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        // getString throws when match_rule, confName or conf is absent, so the
                        // file write and the parse are both skipped.
                        String matchRule = data.getString("match_rule");
                        String configName = data.getString("confName");
                        ARMLog.s(TAG, "match_rule: " + matchRule + ", confName: " + configName);
                        String conf = data.getString("conf");
                        File cloudConfigFile = new File(FileCleaner.getInstance().getDataDir(), ".AdConfigCloud");
                        // The file is written before parsing, so it is replaced even when
                        // parseConfig then returns false.
                        FileUtils.writeBytes(conf.getBytes("UTF-8"), cloudConfigFile, false);
                        AdConfigStore.getInstance().parseConfig(conf);
                    }
                } else {
                    ARMLog.e(TAG, "code=" + errCode + ", msg=" + json.optString("msg"));
                }
            }
        } catch (JSONException je) {
            je.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
    }

}

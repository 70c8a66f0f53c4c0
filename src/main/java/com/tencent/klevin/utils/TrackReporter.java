/*
 * Fires tracking URLs as asynchronous GET requests after literal macro substitution. report()
 * wraps one event and macro into single-element lists for reportWithMacros, which builds one
 * request per non-empty URL and only logs the outcome.
 */
package com.tencent.klevin.utils;

import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.lib.http.Call;
import com.tencent.klevin.lib.http.Callback;
import com.tencent.klevin.lib.http.HttpClient;
import com.tencent.klevin.lib.http.Request;
import com.tencent.klevin.lib.http.Response;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Fires the ad's tracking URLs (GET, in the background) after replacing their macros.
 */
public final class TrackReporter {
    private static final String TAG = "KLEVINSDK_track";
    private static final TrackReporter INSTANCE = new TrackReporter();

    private TrackReporter() {
    }

    public static TrackReporter getInstance() {
        return INSTANCE;
    }

    /** Replaces macro with event in each URL and requests it. */
    public void report(List<String> urls, String event, String macro) {
        reportWithMacros(urls, Collections.singletonList(event), Collections.singletonList(macro));
    }

    /** Replaces macros.get(i) with values.get(i) in each URL and requests it. */
    public void reportWithMacros(List<String> urls, List<String> values, List<String> macros) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            if (StringUtils.isEmpty(url)) {
                continue;
            }
            // Pairs are applied in list order and extra entries of the longer list are ignored;
            // e.g. macro "__EV__" with value "click" turns "t?e=__EV__" into "t?e=click",
            // replacing every occurrence.
            for (int i = 0; i < macros.size() && i < values.size(); i++) {
                url = url.replace(macros.get(i), values.get(i));
            }
            // Copy of the final URL, since url is reassigned and the callback needs an effectively
            // final value.
            final String target = url;
            HttpClient.newCall(new Request.RequestBuilder().url(target).get().build()).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    ARMLog.d(TAG, "track " + response.code() + " " + target);
                    // Closing the response releases it; the body is not read.
                    response.close();
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    ARMLog.e(TAG, "track failed " + target + ": " + e);
                }
            });
        }
    }
}

/*
 * Maps each game milestone to a fixed event name with its values as parameters, all sent through
 * the core AnalyticsManager. send pairs its varargs as key and value, so int values stay boxed
 * Integers. customEvent with no params sends an empty map.
 */
package com.zeus.analytics.api;

import com.zeus.analytics.impl.core.AnalyticsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Game analytics, sent through the one AnalyticsManager sink.
 */
public class ZeusAnalytics {
    private static final ZeusAnalytics sInstance = new ZeusAnalytics();

    public static ZeusAnalytics getInstance() {
        return sInstance;
    }

    private static void send(String event, Object... keyValues) {
        Map<String, Object> params = new HashMap<>();
        // Pairs are read two at a time, so an odd trailing key is dropped: ("a", 1, "b") sends
        // only a=1. Each key must be a String or the cast throws.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        AnalyticsManager.getInstance().onEvent(event, params);
    }

    public void onLevelStart(String playerId, String level) {
        send("level_start", "playerId", playerId, "level", level);
    }

    public void onLevelFinish(String level) {
        send("level_finish", "level", level);
    }

    public void onLevelFailed(String level) {
        send("level_failed", "level", level);
    }

    public void onLevelGiveUp(String level) {
        send("level_give_up", "level", level);
    }

    public void onUserLv(int level) {
        send("user_level", "level", level);
    }

    public void onUnlockLevel(String levelId) {
        send("unlock_level", "levelId", levelId);
    }

    public void onUnlockStage(String stageId) {
        send("unlock_stage", "stageId", stageId);
    }

    public void onRoundNum(int roundNum) {
        send("round_num", "roundNum", roundNum);
    }

    public void customEvent(String eventName) {
        AnalyticsManager.getInstance().onEvent(eventName);
    }

    public void customEvent(String eventName, Map<String, String> params) {
        // The copy widens the map's value type; the caller's map is left as it was.
        customEventObject(eventName, new HashMap<String, Object>(params));
    }

    public void customEventObject(String eventName, Map<String, Object> params) {
        AnalyticsManager.getInstance().onEvent(eventName, params);
    }
}

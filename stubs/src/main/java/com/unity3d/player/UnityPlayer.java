package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's message entry point: it logs each message the app sends to the
 * game and keeps it, so the host and the tests can read what the game would have received.
 */
public class UnityPlayer {
    private static final String TAG = "UnityPlayer";
    private static final List<String[]> MESSAGES = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        Log.i(TAG, gameObject + "." + method + "(" + arg + ")");
        synchronized (MESSAGES) {
            MESSAGES.add(new String[]{gameObject, method, arg});
        }
    }

    /** The messages sent so far, each {gameObject, method, arg}; the list is a copy. */
    public static List<String[]> messages() {
        synchronized (MESSAGES) {
            return new ArrayList<>(MESSAGES);
        }
    }

    public static void clearMessages() {
        synchronized (MESSAGES) {
            MESSAGES.clear();
        }
    }
}

package com.dordevo.inland;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import stub.zeus.server.GameServer;

/** Starts the game SDK server stand-in and MainActivity as the game does, then waits on its answers. */
public abstract class MainActivityBaseTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    private int firstRequest;
    private static int sSeen;

    @Before
    public void startGame() throws Exception {
        GameServer.ensureStarted();
        UnityPlayer.clearMessages();
        sSeen = 0;
        firstRequest = GameServer.requests().size();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.Initialize();
        message("CheckPayCallBack"); // Initialize asks for pending orders; there are none
    }

    /** Runs the main looper, its clock going 100 ms a step, until the value is there (not null, not false), at most 5 s. */
    static <T> T await(String what, Callable<T> value) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
        }
        fail("timed out waiting for " + what);
        return null;
    }

    /** The argument of the next Unity message of this name (after those already taken), once it has come. */
    static String message(final String method) throws Exception {
        return await("UnitySendMessage " + method, () -> {
            List<String[]> all = UnityPlayer.messages();
            for (int i = sSeen; i < all.size(); i++) {
                if (all.get(i)[0].equals("InlandSdk") && all.get(i)[1].equals(method)) {
                    sSeen = i + 1;
                    return all.get(i)[2];
                }
            }
            return null;
        });
    }

    /** How many requests to this path came since the test began. */
    int requestCount(String path) {
        List<String[]> all = GameServer.requests();
        int n = 0;
        for (String[] r : all.subList(firstRequest, all.size())) {
            n += r[0].equals(path) ? 1 : 0;
        }
        return n;
    }

    /** The body of the n-th request (from 1) to this path since the test began, once it has come. */
    JSONObject request(final String path, final int n) throws Exception {
        return await(n + " request(s) to " + path, () -> {
            List<String[]> all = GameServer.requests();
            int seen = 0;
            for (String[] r : all.subList(firstRequest, all.size())) {
                if (r[0].equals(path) && ++seen == n) {
                    return JSON.parseObject(r[1]);
                }
            }
            return null;
        });
    }
}

package com.zeus.cdkey;

import static org.junit.Assert.assertEquals;

import com.zeus.cdkey.impl.internal.CdKeyManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.net.RequestCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Only keys of length 5, of 12 or more, or starting with C go to the server; others fail at once with 1104. */
@RunWith(RobolectricTestRunner.class)
public class CdKeyFormatTest {

    @Test
    public void badFormatFailsWithoutAskingTheServer() {
        ZeusSDK.getInstance().init(RuntimeEnvironment.getApplication());
        assertEquals("[1104]", codes("AB12"));
        assertEquals("[1104]", codes("ABCDEFGHIJK"));
        assertEquals("[1104]", codes(""));
        assertEquals("[]", codes("ABCDE"));
        assertEquals("[]", codes("ABCDEFGHIJKL"));
        assertEquals("[]", codes("C12"));
    }

    /** The failure codes answered on this thread before useCdKey returns (server answers come on the worker). */
    private static String codes(String cdKey) {
        final Thread caller = Thread.currentThread();
        final List<Integer> codes = new ArrayList<>();
        CdKeyManager.useCdKey(cdKey, null, new RequestCallback<String>() {
            @Override
            public void onSuccess(String productId) {
            }

            @Override
            public void onFailed(int code, String msg) {
                if (Thread.currentThread() == caller) {
                    codes.add(code);
                }
            }
        });
        return codes.toString();
    }
}

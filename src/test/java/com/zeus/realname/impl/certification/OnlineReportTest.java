/*
 * Makes five CertificationLifecycleListener.report calls against the local GameServer, then reads
 * back the bt field of each /realname/behavior request. The test expects consecutive equal states
 * to collapse into a single report, with a new report on each change.
 */
package com.zeus.realname.impl.certification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.cache.ZeusCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stub.zeus.server.GameServer;

/** Online/offline reports go out on each change of state and never twice in a row for the same state. */
@RunWith(RobolectricTestRunner.class)
public class OnlineReportTest {

    @Test
    public void repeatsAreDroppedAndChangesReported() throws Exception {
        GameServer.ensureStarted();
        ZeusSDK.getInstance().init(RuntimeEnvironment.getApplication());
        ZeusCache.getInstance().saveString("real_name_certification_pi", "pi" + System.nanoTime());
        RealNameCertification.offline = false;
        // The server is shared by all tests, so only requests after this index belong to this
        // test.
        int first = GameServer.requests().size();
        CertificationLifecycleListener.report(false);
        CertificationLifecycleListener.report(false);
        CertificationLifecycleListener.report(true);
        CertificationLifecycleListener.report(true);
        CertificationLifecycleListener.report(false);
        StringBuilder bt = new StringBuilder();
        // Reports go out in the background. The loop polls for up to five real seconds, idling the
        // main looper each pass, until three bt values have arrived. It rebuilds the string from
        // all of this test's requests on every pass.
        for (long end = System.currentTimeMillis() + 5000; bt.length() < 3 && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            List<String[]> all = GameServer.requests();
            bt.setLength(0);
            for (String[] r : all.subList(first, all.size())) {
                if (r[0].equals("/realname/behavior")) {
                    bt.append(JSON.parseObject(r[1]).getIntValue("bt"));
                }
            }
        }
        // The calls false, false, true, true, false collapse to false, true, false, which are sent
        // as bt 0, 1, 0.
        assertEquals("010", bt.toString());
    }
}

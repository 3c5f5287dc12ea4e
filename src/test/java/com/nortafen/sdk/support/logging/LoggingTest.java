/*
 * Tests for Unilog and the trees the SDK plants. They cover device-log output switched by
 * Logs.enableLogs and disableLogs, fan-out of each call to every planted tree, the Bugfender
 * tree's filtering and scrubbing, and EncryptedLogger's key line followed by ciphertext. Unilog's
 * planted loggers are shared static state, so the @After method uproots all of them and the next
 * test starts with none.
 */
package com.nortafen.sdk.support.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Unilog and the trees that the SDK plants. */
@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

    /** A planted tree that keeps what it is given. */
    private static class Capture extends Unilog.Tree {
        /**
         * Each entry is {priority, tag, message, throwable} in that order, so the tests read them
         * by index 0 to 3.
         */
        final List<Object[]> entries = new ArrayList<>();

        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            entries.add(new Object[] {priority, tag, message, t});
        }
    }

    @After
    public void uprootAll() {
        // uproot changes Unilog.loggers, so the loop works from a copy of that collection. The
        // cast expects every planted logger to be a Unilog.Tree.
        List<Unilog.Logger> planted = new ArrayList<>();
        for (Unilog.Logger logger : Unilog.loggers) {
            planted.add(logger);
        }
        for (Unilog.Logger logger : planted) {
            Unilog.uproot((Unilog.Tree) logger);
        }
    }

    private static int count(String tag) {
        // Matches the exact tag string ShadowLog recorded, so a wrong prefix counts as zero.
        return ShadowLog.getLogsForTag(tag).size();
    }

    @Test
    public void enabledLogsGoToTheDeviceLogOnce() {
        // Enabling twice must still leave a single device-log tree, so one warning gives a count
        // of 1, not 2.
        Logs.enableLogs();
        Logs.enableLogs();
        Unilog.w(UnikeyLogTags.DATA_STATE, "stored");
        // The tag constant DATA_STATE reaches the device log as "Unikey/Data/State".
        assertEquals(1, count("Unikey/Data/State"));
        assertEquals("stored", ShadowLog.getLogsForTag("Unikey/Data/State").get(0).msg);

        Logs.disableLogs();
        Unilog.w(UnikeyLogTags.DATA_STATE, "stored");
        // After disabling, the same warning adds nothing and the count stays at 1; the second
        // disable runs with logs already off.
        assertEquals(1, count("Unikey/Data/State"));
        Logs.disableLogs();
    }

    @Test
    public void everyPlantedTreeGetsTheCall() {
        Capture first = new Capture();
        Capture second = new Capture();
        Unilog.plant(first);
        Unilog.plant(second);

        IllegalStateException failure = new IllegalStateException("boom");
        Unilog.e(UnikeyLogTags.BLUETOOTH_FAILURE, failure, "failed");
        for (Capture tree : new Capture[] {first, second}) {
            Object[] entry = tree.entries.get(0);
            assertEquals(Log.ERROR, entry[0]);
            assertEquals("Unikey/Bluetooth/Failure", entry[1]);
            assertEquals("failed", entry[2]);
            assertSame(failure, entry[3]);
        }

        // The explicit tag lasts for one call only: entry 1 has "AcmeLock", entry 2 has a null
        // tag, and "count %d" with 3 is formatted to "count 3".
        Unilog.tag("AcmeLock");
        Unilog.i("tagged once");
        Unilog.i("count %d", 3);
        assertEquals("AcmeLock", first.entries.get(1)[1]);
        assertNull(first.entries.get(2)[1]);
        assertEquals("count 3", first.entries.get(2)[2]);

        Unilog.wtf(failure);
        assertNull("a throwable alone has no message", first.entries.get(3)[2]);
    }

    @Test
    public void bugfenderTreeScrubsPasswordsAndKeepsInfoAndErrors() {
        // Whatever the Bugfender tree forwards also appears in ShadowLog under the original tag
        // with a "BF/" prefix.
        Logs.enableBugfender(true, false, RuntimeEnvironment.getApplication(), "key", 7);

        Unilog.i(UnikeyLogTags.NETWORK_CONTENTS, "{\"user\":\"a\",\"password\":\"hunter2\"}");
        Unilog.d(UnikeyLogTags.NETWORK_CONTENTS, "dropped");
        Unilog.e(UnikeyLogTags.NETWORK_CONTENTS, new IllegalStateException("down"), "");

        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("BF/Unikey/Network/Contents");
        // The info and error calls get through and the debug call "dropped" does not, so there are
        // 2 entries.
        assertEquals(2, sent.size());
        assertTrue(sent.get(0).msg.contains("\"password\": \"<scrubbed>\""));
        assertFalse(sent.get(0).msg.contains("hunter2"));
        assertTrue(sent.get(1).msg.contains("down"));
    }

    @Test
    public void encryptedLoggerHandsOnCiphertextAfterItsKey() throws Exception {
        Capture delegate = new Capture();
        EncryptedLogger logger = new EncryptedLogger(delegate);
        // initEncryption must come first: it hands the delegate entry 0, "decrypt info: " followed
        // by JSON holding a 16-byte iv and a 256-byte encryptedKey, both Base64 NO_WRAP.
        logger.initEncryption();

        String info = (String) delegate.entries.get(0)[2];
        assertTrue(info.startsWith("decrypt info: "));
        JSONObject keys = new JSONObject(info.substring("decrypt info: ".length()));
        assertEquals(16, Base64.decode(keys.getString("iv"), Base64.NO_WRAP).length);
        assertEquals(256, Base64.decode(keys.getString("encryptedKey"), Base64.NO_WRAP).length);

        logger.info("the code is %s", "1234");
        String logged = (String) delegate.entries.get(1)[2];
        assertFalse(logged.contains("1234"));
        // The logged line is Base64 ciphertext whose decoded length is a multiple of 16, and the
        // plain argument "1234" does not appear in it.
        assertEquals(0, Base64.decode(logged, Base64.NO_WRAP).length % 16);
    }
}

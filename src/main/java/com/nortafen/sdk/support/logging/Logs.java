/*
 * Static entry point for the SDK's logging. enableBugfender initialises the Bugfender library,
 * records the build number as a device attribute and plants a PasswordScrubbingLogger. Outside
 * debug mode that logger is wrapped in an EncryptedLogger. enableLogs and disableLogs plant or
 * uproot a separate, lazily created default tree, and setUserId tags the device with a user id.
 */
package com.nortafen.sdk.support.logging;

import android.app.Application;
import android.util.Log;

import com.bugfender.sdk.Bugfender;

public class Logs {

    /**
     * Created once by getLogger and kept, so enableLogs and disableLogs act on the same instance.
     */
    private static Unilog.Tree logger;

    private static Unilog.Tree getLogger() {

        if (logger != null) {
            return logger;
        }

        logger = new Unilog.DefaultTree();

        return logger;
    }

    private static void setBuildNumber(int buildNumber) {
        Bugfender.setDeviceInteger("user.buildNumber", buildNumber);
    }

    public static void enableBugfender(boolean debug, boolean logsEncrypted, Application application, String bugFenderKey, int buildNumber) {

        Bugfender.init(application, bugFenderKey, debug);

        Bugfender.enableUIEventLogging(application);

        setBuildNumber(buildNumber);

        // Debug mode logs scrubbed plain text. Other modes encrypt, and initEncryption runs before
        // planting so the cipher exists when the first message arrives.
        if (debug) {
            PasswordScrubbingLogger passwordScrubbingLogger = new PasswordScrubbingLogger();
            Unilog.plant(passwordScrubbingLogger);
        } else {
            PasswordScrubbingLogger passwordScrubbingLogger = new PasswordScrubbingLogger();
            EncryptedLogger logger = new EncryptedLogger(passwordScrubbingLogger);
            logger.initEncryption();

            Unilog.plant(logger);
        }
    }

    public static void enableLogs() {
        // The check keeps the same tree from being planted twice.
        if (!Unilog.isPlanted(getLogger())) {
            Unilog.plant(getLogger());
        }
    }

    public static void disableLogs() {
        try {
            Unilog.uproot(getLogger());
        } catch (RuntimeException e) {
            Log.e("Unikey", "Error in Logging");
        }
    }

    public static void setUserId(String userId) {
        Bugfender.setDeviceString("user.id", userId);
    }
}

/*
 * Log severity codes ordered from CRITICAL at 1 to VERBOSE at 5, with UNDEFINED 0 meaning no
 * level.
 */
package com.nortafen.support.apiandroidclient.log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface LogLevel {
    int UNDEFINED = 0;
    int CRITICAL = 1;
    int ERROR = 2;
    int WARNING = 3;
    int INFORMATION = 4;
    int VERBOSE = 5;

    @Retention(RetentionPolicy.SOURCE)
    @interface Level {
    }
}

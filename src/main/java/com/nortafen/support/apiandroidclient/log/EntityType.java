/*
 * Integer codes for entity kinds; each group code is 100 plus its base code, such as USER_GROUP
 * 101 from USER 1.
 */
package com.nortafen.support.apiandroidclient.log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface EntityType {
    int UNKNOWN = 0;

    int LOCK = 2;
    int RPU = 4;
    int FIRMWARE = 6;
    int MANUFACTURER = 5;
    int USER_PURCHASE = 7;
    int ORGANIZATION = 8;

    int PERMISSION = 3;
    int USER = 1;

    // Groups
    int USER_GROUP = 101;
    int LOCK_GROUP = 102;
    int ORGANIZATION_GROUP = 108;

    /**
     * Marker annotation with source retention only, so it is absent from compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Type {
    }
}

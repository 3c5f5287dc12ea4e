/*
 * Holds the SDK's services in one static field and exposes them through static accessors.
 * initialize first copies stored account data from another preferences file, then builds the
 * dependency graph and keeps its services holder. Every accessor checks that field and throws if
 * initialize has not run yet. Calling initialize again replaces the holder with one from a newly
 * built graph.
 */
package com.nortafen.sdk.commercial;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortafen.sdk.Configuration;
import com.nortafen.sdk.support.logging.Logs;
import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;

import javax.inject.Inject;

/**
 * <h1>UniKey</h1>
 * Static entry point to the SDK's services. {@link #initialize(Configuration)} must be
 * called before any of the service accessors are used.
 */

public class UniKey {
    private static final String ACCOUNT_DATA_KEY = "com.nortafen.android.commercial.service.ACCOUNT_DATA_KEY";

    public static final int PERSISTENT_NOTIFICATION_ID = 7367918;

    /**
     * Null until initialize finishes; the accessors read it without synchronization.
     */
    private static Services services;


    /**
     * Call this from your application initialize method.
     *
     * @param configuration the {@link Configuration} instance bundle contains all application
     *                      specific data used to power interactions with the SDK.
     */
    public static void initialize(Configuration configuration) {
        Unilog.i(UnikeyLogTags.UNIKEY_SDK, "Framework Initializing...");
        // Runs before the graph is built, so the copied account data is already in the SDK
        // preferences when the services are created.
        migrateAccount(configuration);

        services =
                DaggerSdkComponent.builder()
                        .context(configuration.context().getApplicationContext())
                        .configuration(configuration)
                        .applicationInfo(configuration.applicationInfo())
                        .build()
                        .services();

        Unilog.i(UnikeyLogTags.UNIKEY_SDK, "Initialization Complete");
    }

    private static void migrateAccount(Configuration configuration) {
        // Copies stored account data from the app's own preferences file into the SDK's
        // preferences, picking the file by whether the base URL is staging or production.

        String sdkBaseUrl = configuration.applicationInfo().baseUrl();
        // Migration happens only when the base URL contains "ntk"; any other URL skips it
        // silently. If the URL contains both "stg" and "prd", the staging file is chosen because
        // that check comes first.
        if (sdkBaseUrl.contains("ntk")) {
            String bpdStoreName;
            if (sdkBaseUrl.contains("stg")) {
                bpdStoreName = "io.bluepass.bluepass" + ".staging_preferences";
            } else if (sdkBaseUrl.contains("prd")) {
                bpdStoreName = "io.bluepass.bluepass" + "_preferences";
            } else {
                // A matching URL with neither marker logs an error and skips the copy;
                // initialization still continues.
                Unilog.e("Invalid baseUrl:" + sdkBaseUrl);
                return;
            }

            SharedPreferences sdkPrefs = configuration.context().getApplicationContext()
                    .getSharedPreferences("com.nortafen.USER_PREFS", Context.MODE_PRIVATE);
            SharedPreferences bpdPrefs = configuration.context().getApplicationContext()
                    .getSharedPreferences(bpdStoreName, Context.MODE_PRIVATE);

            // A null result means the source file holds no account data; in that case nothing is
            // written, and the SDK's own value is left as it was.
            String existingAccountJson = bpdPrefs.getString(ACCOUNT_DATA_KEY, null);
            if (existingAccountJson != null) {
                // When source data exists, it overwrites any value already stored under the same
                // key, and this happens again on every initialize call. apply writes to disk in
                // the background but updates the in-memory preferences at once.
                sdkPrefs.edit()
                        .putString(ACCOUNT_DATA_KEY, existingAccountJson)
                        .apply();
            }
        }
    }

    public static void disableLogs() {
        Logs.disableLogs();
    }

    public static void enableLogs() {
        Logs.enableLogs();
    }

    public static AccountService accountService() {
        assertServicesNonNull();
        return services.accountService;
    }

    public static DeviceCredentialService deviceCredentialService() {
        assertServicesNonNull();
        return services.deviceCredentialService;
    }

    public static OrganizationService organizationService() {
        assertServicesNonNull();
        return services.organizationService;
    }

    public static ReaderService readerService() {
        assertServicesNonNull();
        return services.readerService;
    }

    public static AdvertisingService advertisingService() {
        assertServicesNonNull();
        return services.advertisingService;
    }

    /**
     * Guards every accessor, turning use before initialize into an IllegalStateException rather
     * than a NullPointerException.
     */
    private static void assertServicesNonNull() {
        if (services == null) {
            throw new IllegalStateException("You must call UniKey.initialize before attempting to access services");
        }
    }

    /**
     * Immutable holder that the graph fills through its injected constructor; it is the object
     * returned by SdkComponent.services.
     */
    static class Services {
        private final AccountService accountService;
        private final DeviceCredentialService deviceCredentialService;
        private final OrganizationService organizationService;
        private final ReaderService readerService;
        private final AdvertisingService advertisingService;


        @Inject
        Services(AccountService accountService, DeviceCredentialService deviceCredentialService, OrganizationService organizationService, ReaderService readerService, AdvertisingService advertisingService) {
            this.accountService = accountService;
            this.deviceCredentialService = deviceCredentialService;
            this.organizationService = organizationService;
            this.readerService = readerService;
            this.advertisingService = advertisingService;
        }
    }
}

package io.pdk.cordova.plugins.pdk;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.nortafen.sdk.ApplicationInfo;
import com.nortafen.sdk.Configuration;
import com.nortafen.sdk.commercial.UniKey;
import com.nortafen.sdk.residential.ResidentialComponents;

/**
 * The program's start, declared on the manifest's application element: it builds the SDK's
 * Configuration from the program's settings (R.string.pdk_*) and calls UniKey.initialize before any
 * service, receiver or activity of the app runs.
 */
public class PDKApplication extends Application {
    /**
     * The channel of the persistent notification that the foreground BluetoothService shows.
     */
    static final String BLUETOOTH_CHANNEL_ID = "pdk.bluetooth";

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationInfo applicationInfo = ApplicationInfo.builder()
                .id(getString(R.string.pdk_application_id))
                .secret(getString(R.string.pdk_application_secret))
                .baseUrl(getString(R.string.pdk_base_url))
                .build();
        Configuration configuration = Configuration.builder()
                .context(this)
                .applicationInfo(applicationInfo)
                .persistentNotification(persistentNotification())
                .build();
        UniKey.initialize(configuration);
        ResidentialComponents.initialize(configuration);
    }

    /**
     * Ongoing, so the user cannot swipe it away while the service advertises.
     */
    private Notification persistentNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(BLUETOOTH_CHANNEL_ID,
                    "Bluetooth", NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
            builder = new Notification.Builder(this, BLUETOOTH_CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        return builder
                .setSmallIcon(android.R.drawable.stat_sys_data_bluetooth)
                .setContentTitle("Access credentials")
                .setContentText("Ready to open readers nearby")
                .setOngoing(true)
                .build();
    }
}

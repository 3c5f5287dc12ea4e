/*
 * Immutable SDK settings that bundle the Android context, the ApplicationInfo credentials, a
 * notification and a slow-mode flag, built through a builder that turns slow mode on by default.
 */
package com.nortafen.sdk;

import android.app.Notification;
import android.content.Context;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class Configuration {
    public abstract Context context();
    public abstract ApplicationInfo applicationInfo();
    public abstract Notification persistentNotification();
    public abstract boolean slowMode();

    public static Builder builder() {
        // Slow mode starts as true, so callers only need to set it to turn it off; the other three
        // values must still be supplied.
        return new AutoValue_Configuration.Builder().slowMode(true);
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder context(Context context);
        public abstract Builder applicationInfo(ApplicationInfo applicationInfo);
        public abstract Builder persistentNotification(Notification notification);
        public abstract Builder slowMode(boolean slowMode);

        public abstract Configuration build();
    }
}

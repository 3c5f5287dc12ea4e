/*
 * Stores a PermissionUpdateJson's properties and supplies its accessors, toString, equals and
 * hashCode. Since the package-private constructor checks nothing, an instance with every property
 * null is valid, and it equals any other PermissionUpdateJson whose four accessors also return
 * null.
 */
package com.nortafen.sdk.residential.key.network;

import androidx.annotation.Nullable;

/**
 * Value holder for a permission update. All four properties are optional.
 * The constructor takes status, type, name, schedule, the order AutoValue_PermissionUpdateJson passes them.
 */
abstract class $AutoValue_PermissionUpdateJson extends PermissionUpdateJson {

    private final String status;
    private final String type;
    private final String name;
    private final JsonKeySchedule schedule;

    $AutoValue_PermissionUpdateJson(
            @Nullable String status,
            @Nullable String type,
            @Nullable String name,
            @Nullable JsonKeySchedule schedule) {
        // Stored as given; empty strings are kept and differ from null under equals.
        this.status = status;
        this.type = type;
        this.name = name;
        this.schedule = schedule;
    }

    @Nullable
    @Override
    public String name() {
        return name;
    }

    @Nullable
    @Override
    public String status() {
        return status;
    }

    @Nullable
    @Override
    public String type() {
        return type;
    }

    @Nullable
    @Override
    public JsonKeySchedule schedule() {
        return schedule;
    }

    @Override
    public String toString() {
        return "PermissionUpdateJson{"
                + "name=" + name + ", "
                + "status=" + status + ", "
                + "type=" + type + ", "
                + "schedule=" + schedule
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PermissionUpdateJson) {
            PermissionUpdateJson that = (PermissionUpdateJson) o;
            // Every property is compared null-safely, null matching only null; schedule is
            // compared through JsonKeySchedule.equals.
            return ((this.name == null) ? (that.name() == null) : this.name.equals(that.name()))
                    && ((this.status == null) ? (that.status() == null) : this.status.equals(that.status()))
                    && ((this.type == null) ? (that.type() == null) : this.type.equals(that.type()))
                    && ((this.schedule == null) ? (that.schedule() == null) : this.schedule.equals(that.schedule()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each property is folded in as h = (h * 1000003) ^ hash. With all four null every XOR
        // adds 0, so the hash is 1000003 to the fourth power, wrapped to an int.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (name == null) ? 0 : name.hashCode();
        h$ *= 1000003;
        h$ ^= (status == null) ? 0 : status.hashCode();
        h$ *= 1000003;
        h$ ^= (type == null) ? 0 : type.hashCode();
        h$ *= 1000003;
        h$ ^= (schedule == null) ? 0 : schedule.hashCode();
        return h$;
    }

}

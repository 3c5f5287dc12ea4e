/*
 * Stores a PermissionCreateJson's six properties and supplies its accessors, toString, equals and
 * hashCode. The package-private constructor throws a NullPointerException naming the property when
 * toUsername, name or type is null, and stores message, start and end unchecked.
 */
package com.nortafen.sdk.residential.key.network;

import androidx.annotation.Nullable;

/**
 * Value holder for a new permission. name, toUsername and type are required; message, start and end may be null.
 * The constructor takes toUsername before name, the order AutoValue_PermissionCreateJson passes them.
 */
abstract class $AutoValue_PermissionCreateJson extends PermissionCreateJson {

    private final String toUsername;
    private final String name;
    private final String type;
    private final String message;
    private final String start;
    private final String end;

    $AutoValue_PermissionCreateJson(
            String toUsername,
            String name,
            String type,
            @Nullable String message,
            @Nullable String start,
            @Nullable String end) {
        // The checks run in parameter order, so with both toUsername and name null the message
        // reads "Null toUsername".
        if (toUsername == null) {
            throw new NullPointerException("Null toUsername");
        }
        this.toUsername = toUsername;
        if (name == null) {
            throw new NullPointerException("Null name");
        }
        this.name = name;
        if (type == null) {
            throw new NullPointerException("Null type");
        }
        this.type = type;
        // The optional values are stored as given; an empty string is kept, and equals treats it
        // as different from null.
        this.message = message;
        this.start = start;
        this.end = end;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String toUsername() {
        return toUsername;
    }

    @Override
    public String type() {
        return type;
    }

    @Nullable
    @Override
    public String message() {
        return message;
    }

    @Nullable
    @Override
    public String start() {
        return start;
    }

    @Nullable
    @Override
    public String end() {
        return end;
    }

    @Override
    public String toString() {
        // Lists name before toUsername, following the accessor order rather than the
        // constructor's.
        return "PermissionCreateJson{"
                + "name=" + name + ", "
                + "toUsername=" + toUsername + ", "
                + "type=" + type + ", "
                + "message=" + message + ", "
                + "start=" + start + ", "
                + "end=" + end
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PermissionCreateJson) {
            PermissionCreateJson that = (PermissionCreateJson) o;
            // Required properties are compared directly and optional ones null-safely; the
            // comparison follows accessor order, not constructor order, which does not change the
            // result.
            return (this.name.equals(that.name()))
                    && (this.toUsername.equals(that.toUsername()))
                    && (this.type.equals(that.type()))
                    && ((this.message == null) ? (that.message() == null) : this.message.equals(that.message()))
                    && ((this.start == null) ? (that.start() == null) : this.start.equals(that.start()))
                    && ((this.end == null) ? (that.end() == null) : this.end.equals(that.end()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each property is folded in as h = (h * 1000003) ^ hash, in the same order as equals,
        // with a null optional adding 0; because each step multiplies before it XORs, swapping the
        // name and toUsername values generally changes the hash.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= name.hashCode();
        h$ *= 1000003;
        h$ ^= toUsername.hashCode();
        h$ *= 1000003;
        h$ ^= type.hashCode();
        h$ *= 1000003;
        h$ ^= (message == null) ? 0 : message.hashCode();
        h$ *= 1000003;
        h$ ^= (start == null) ? 0 : start.hashCode();
        h$ *= 1000003;
        h$ ^= (end == null) ? 0 : end.hashCode();
        return h$;
    }

}

/*
 * Holds an immutable key record: an id, an UpdatableKeyInfo, grantee and grantor Users, a
 * Hardware, a message, and two optional values, permission and validTo. Instances come only from
 * Builder.build(), which checks that the six required properties were set. toBuilder() goes the
 * other way and seeds a new Builder with every value of an existing Key, so a modified copy can be
 * built by changing a few fields. equals and hashCode cover all eight values and defer to the
 * nested objects' own equals and hashCode, such as Hardware's.
 */
package com.nortafen.sdk.residential.key;

import androidx.annotation.Nullable;

final class AutoValue_Key extends Key {

    private final String id;
    private final UpdatableKeyInfo updatableKeyInfo;
    private final User grantee;
    private final User grantor;
    private final Hardware hardware;
    private final Permission permission;
    private final String message;
    private final String validTo;

    /**
     * Private and reached only from Builder.build(), so the required fields are non-null by
     * construction.
     */
    private AutoValue_Key(
            String id,
            UpdatableKeyInfo updatableKeyInfo,
            User grantee,
            User grantor,
            Hardware hardware,
            @Nullable Permission permission,
            String message,
            @Nullable String validTo) {
        this.id = id;
        this.updatableKeyInfo = updatableKeyInfo;
        this.grantee = grantee;
        this.grantor = grantor;
        this.hardware = hardware;
        this.permission = permission;
        this.message = message;
        this.validTo = validTo;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public UpdatableKeyInfo updatableKeyInfo() {
        return updatableKeyInfo;
    }

    @Override
    public User grantee() {
        return grantee;
    }

    @Override
    public User grantor() {
        return grantor;
    }

    @Override
    public Hardware hardware() {
        return hardware;
    }

    @Nullable
    @Override
    public Permission permission() {
        return permission;
    }

    @Override
    public String message() {
        return message;
    }

    @Nullable
    @Override
    public String validTo() {
        return validTo;
    }

    @Override
    public String toString() {
        return "Key{"
                + "id=" + id + ", "
                + "updatableKeyInfo=" + updatableKeyInfo + ", "
                + "grantee=" + grantee + ", "
                + "grantor=" + grantor + ", "
                + "hardware=" + hardware + ", "
                + "permission=" + permission + ", "
                + "message=" + message + ", "
                + "validTo=" + validTo
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Key) {
            Key that = (Key) o;
            // Required fields are compared directly, while permission and validTo use the
            // null-aware form. Nested values such as hardware defer to their own equals, so two
            // keys differ if any single hardware field differs.
            return (this.id.equals(that.id()))
                    && (this.updatableKeyInfo.equals(that.updatableKeyInfo()))
                    && (this.grantee.equals(that.grantee()))
                    && (this.grantor.equals(that.grantor()))
                    && (this.hardware.equals(that.hardware()))
                    && ((this.permission == null) ? (that.permission() == null) : this.permission.equals(that.permission()))
                    && (this.message.equals(that.message()))
                    && ((this.validTo == null) ? (that.validTo() == null) : this.validTo.equals(that.validTo()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same fold as Hardware: multiply by 1000003, then XOR each field's hash in
        // declaration order, with 0 for a null permission or validTo.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= id.hashCode();
        h$ *= 1000003;
        h$ ^= updatableKeyInfo.hashCode();
        h$ *= 1000003;
        h$ ^= grantee.hashCode();
        h$ *= 1000003;
        h$ ^= grantor.hashCode();
        h$ *= 1000003;
        h$ ^= hardware.hashCode();
        h$ *= 1000003;
        h$ ^= (permission == null) ? 0 : permission.hashCode();
        h$ *= 1000003;
        h$ ^= message.hashCode();
        h$ *= 1000003;
        h$ ^= (validTo == null) ? 0 : validTo.hashCode();
        return h$;
    }

    /**
     * Returns a fresh Builder preloaded from this key. Changing that builder cannot affect this
     * instance, whose fields are final.
     */
    @Override
    KeyBuilder toBuilder() {
        return new AutoValue_Key.Builder(this);
    }

    static final class Builder extends KeyBuilder {
        private String id;
        private UpdatableKeyInfo updatableKeyInfo;
        private User grantee;
        private User grantor;
        private Hardware hardware;
        private Permission permission;
        private String message;
        private String validTo;
        /**
         * Empty builder with every field null, for building a key from scratch.
         */
        Builder() {
        }
        /**
         * Copies values by reference straight from the source's accessors, bypassing the setter
         * null checks. If a source's required accessor returns null, build() still reports that
         * property as missing.
         */
        private Builder(Key source) {
            this.id = source.id();
            this.updatableKeyInfo = source.updatableKeyInfo();
            this.grantee = source.grantee();
            this.grantor = source.grantor();
            this.hardware = source.hardware();
            this.permission = source.permission();
            this.message = source.message();
            this.validTo = source.validTo();
        }
        @Override
        public KeyBuilder id(String id) {
            // Each required setter throws NullPointerException at once on null, naming the
            // property, as in "Null message".
            if (id == null) {
                throw new NullPointerException("Null id");
            }
            this.id = id;
            return this;
        }
        @Override
        public KeyBuilder updatableKeyInfo(UpdatableKeyInfo updatableKeyInfo) {
            if (updatableKeyInfo == null) {
                throw new NullPointerException("Null updatableKeyInfo");
            }
            this.updatableKeyInfo = updatableKeyInfo;
            return this;
        }
        @Override
        public KeyBuilder grantee(User grantee) {
            if (grantee == null) {
                throw new NullPointerException("Null grantee");
            }
            this.grantee = grantee;
            return this;
        }
        @Override
        public KeyBuilder grantor(User grantor) {
            if (grantor == null) {
                throw new NullPointerException("Null grantor");
            }
            this.grantor = grantor;
            return this;
        }
        @Override
        public KeyBuilder hardware(Hardware hardware) {
            if (hardware == null) {
                throw new NullPointerException("Null hardware");
            }
            this.hardware = hardware;
            return this;
        }
        /**
         * Unlike the other object setters, this one has no null check. Passing null clears a
         * permission that was set earlier or copied by toBuilder(), and build() does not require
         * it.
         */
        @Override
        public KeyBuilder permission(Permission permission) {
            this.permission = permission;
            return this;
        }
        @Override
        public KeyBuilder message(String message) {
            if (message == null) {
                throw new NullPointerException("Null message");
            }
            this.message = message;
            return this;
        }
        /**
         * validTo may be set to null, which removes a value copied in by toBuilder().
         */
        @Override
        public KeyBuilder validTo(@Nullable String validTo) {
            this.validTo = validTo;
            return this;
        }
        @Override
        public Key build() {
            // Checks the six required properties in declaration order. With only id and message
            // set, the exception reads "Missing required properties: updatableKeyInfo grantee
            // grantor hardware".
            String missing = "";
            if (id == null) {
                missing += " id";
            }
            if (updatableKeyInfo == null) {
                missing += " updatableKeyInfo";
            }
            if (grantee == null) {
                missing += " grantee";
            }
            if (grantor == null) {
                missing += " grantor";
            }
            if (hardware == null) {
                missing += " hardware";
            }
            if (message == null) {
                missing += " message";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_Key(
                    this.id,
                    this.updatableKeyInfo,
                    this.grantee,
                    this.grantor,
                    this.hardware,
                    this.permission,
                    this.message,
                    this.validTo);
        }
    }

}

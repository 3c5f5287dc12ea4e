/*
 * Stores a FeatureJson's four properties and supplies its accessors, toString, equals and
 * hashCode. Being abstract, it is created only through a subclass that calls the package-private
 * constructor, which takes the int and boolean values unchecked and throws NullPointerException on
 * a null requiredVersion.
 */
package com.nortafen.sdk.residential.key.network;

/**
 * Value holder for one lock feature. requiredVersion is the only reference property and is required.
 */
abstract class $AutoValue_FeatureJson extends FeatureJson {

    private final int feature;
    private final boolean available;
    private final String requiredVersion;
    private final int reason;

    $AutoValue_FeatureJson(
            int feature,
            boolean available,
            String requiredVersion,
            int reason) {
        this.feature = feature;
        this.available = available;
        // Checked here so that equals and hashCode can call requiredVersion's methods without null
        // guards.
        if (requiredVersion == null) {
            throw new NullPointerException("Null requiredVersion");
        }
        this.requiredVersion = requiredVersion;
        this.reason = reason;
    }

    @Override
    public int feature() {
        return feature;
    }

    @Override
    public boolean available() {
        return available;
    }

    @Override
    public String requiredVersion() {
        return requiredVersion;
    }

    @Override
    public int reason() {
        return reason;
    }

    @Override
    public String toString() {
        return "FeatureJson{"
                + "feature=" + feature + ", "
                + "available=" + available + ", "
                + "requiredVersion=" + requiredVersion + ", "
                + "reason=" + reason
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof FeatureJson) {
            FeatureJson that = (FeatureJson) o;
            // Compared with any FeatureJson through its accessors: primitives by == and
            // requiredVersion by String.equals.
            return (this.feature == that.feature())
                    && (this.available == that.available())
                    && (this.requiredVersion.equals(that.requiredVersion()))
                    && (this.reason == that.reason());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // The int properties feature and reason are XORed in as they are, with no hashing of their
        // own.
        h$ ^= feature;
        h$ *= 1000003;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        h$ ^= available ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= requiredVersion.hashCode();
        h$ *= 1000003;
        h$ ^= reason;
        return h$;
    }

}

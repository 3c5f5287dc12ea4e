/*
 * Parses dotted three-part version strings such as "1.2.3" into ints and compares them. create
 * accepts exactly three numeric parts, and isNewer compares the first, then the second, then the
 * third element.
 */
package com.nortafen.sdk.commercial.model;

import androidx.annotation.NonNull;

import java.util.regex.Pattern;

public class Version {

    private final int[] elements;

    private Version(int[] elements) {
        this.elements = elements;
    }

    static public Version create(String version) {
        final int[] versionElements = getVersionElements(version);
        if (versionElements.length != 3) {
            throw new IllegalArgumentException("Invalid version string");
        }

        return new Version(versionElements);
    }

    @NonNull
    private static int[] getVersionElements(String version) {
        // Pattern.quote makes the dot literal, and split drops trailing empty strings. So "1.2."
        // yields two parts and is rejected by the length check.
        final String[] parts = version.split(Pattern.quote("."));
        final int[] numbers = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            numbers[i] = Integer.parseInt(parts[i]); // may throw exception.
        }
        return numbers;
    }

    /**
     * The check is strictly newer, so equal versions give false. For 1.4.0 against 1.3.9 the first
     * elements match and 4 > 3, so the result is true.
     */
    public boolean isNewer(Version rhs) {
        if (elements[0] > rhs.elements[0]) {
            return true;
        } else if (elements[0] == rhs.elements[0]) {
            if (elements[1] > rhs.elements[1]) {
                return true;
            } else return elements[1] == rhs.elements[1] && elements[2] > rhs.elements[2];
        }

        return false;
    }
}

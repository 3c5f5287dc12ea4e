package com.nortafen.sdk.ble.core.util;

import com.nortafen.sdk.ble.scan.FilterSpec;

import java.util.List;

/**
 * Compares two lists of scan filters by what they look for.
 */
public final class ScanFilterComparator {

    private ScanFilterComparator() {
    }

    /**
     * True when both lists hold as many filters and each filter of the first matches one of the
     * second, in any order. A null second list (no scan running) is never the same.
     */
    public static boolean sameFilters(List<FilterSpec> filters, List<FilterSpec> others) {
        if (others == null || filters.size() != others.size()) {
            return false;
        }
        for (FilterSpec filter : filters) {
            boolean found = false;
            for (FilterSpec other : others) {
                if (filter.matches(other)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }
}

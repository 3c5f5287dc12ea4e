/*
 * Anything with an optional name, which NameComparator uses for sorting.
 */
package com.nortafen.sdk.commercial.values

interface Named {
    val name: String?
}

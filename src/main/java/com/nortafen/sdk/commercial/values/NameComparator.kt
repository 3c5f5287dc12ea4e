/*
 * Orders Named items by name; a null name on either side throws NullPointerException.
 */
package com.nortafen.sdk.commercial.values

class NameComparator<M : Named> : Comparator<M> {
    override fun compare(left: M, right: M): Int =
        left.name!!.compareTo(right.name!!)
}

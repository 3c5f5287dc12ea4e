/*
 * Shortens an application ID to its first three dot-separated parts and rejects IDs with fewer
 * than two dots.
 */
package com.nortafen.support.apiandroidclient

private fun String.getIndexOfNChar(c:Char, n:Int): Int {
    return when {
        // Finds the nth dot recursively: for "a.b.c.d" and n=3 it returns 5, giving "a.b.c".
        n > 1 -> this.indexOf(c, this.getIndexOfNChar(c, n-1) + 1)
        else -> this.indexOf(c)
    }
}

/**
 * Trims an android application ID down to its first three dot-separated parts.
 */
fun stripAppIdSuffix(appId:String): String {
    val pointIndices = appId.toCharArray().filter { it == '.' }
    return when (pointIndices.size) {
        in 0..1 -> throw IllegalArgumentException("appIds should be at least 3 point or the server will shit the bed")
        2 -> appId
        else -> appId.substring(0, appId.getIndexOfNChar('.', 3))
    }
}

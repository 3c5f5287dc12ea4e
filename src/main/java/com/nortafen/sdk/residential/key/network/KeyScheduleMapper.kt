/*
 * Maps a JSON key schedule to a KeySchedule when both start and end strings are present; if either
 * is missing, it returns null.
 */
@file:JvmName("KeyScheduleMapper")

package com.nortafen.sdk.residential.key.network

import com.nortafen.sdk.residential.key.KeySchedule

internal fun toKeySchedule(jsonSchedule: JsonKeySchedule): KeySchedule? {
    return if (jsonSchedule.start != null && jsonSchedule.end != null) {
        KeySchedule.fromStartEndString(jsonSchedule.start, jsonSchedule.end)
    } else {
        null
    }
}

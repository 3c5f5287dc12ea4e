/*
 * Moshi adapter that reads and writes FcmToken as an object with the single required string field
 * notification_token.
 */
package com.nortafen.sdk.commercial.network.wallet.values

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FcmTokenJsonAdapter(moshi: Moshi) : JsonAdapter<FcmToken>() {
    /**
     * selectName returns 0 when the current name matches this entry and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("notification_token")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "notificationToken")

    override fun fromJson(reader: JsonReader): FcmToken {
        var notificationToken: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // If the key appears twice, the later value replaces the earlier one.
            when (reader.selectName(options)) {
                // An explicit JSON null is rejected here, separately from a missing key, which is
                // checked after the loop.
                0 -> notificationToken = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'notificationToken' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        // Runs after every name/value pair has been consumed, so the reader sits at the closing
        // brace.
        reader.endObject()
        return FcmToken(
            notificationToken
                ?: throw JsonDataException("Required property 'notificationToken' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: FcmToken?) {
        // A null value is rejected outright; wrapping this adapter with nullSafe writes JSON null
        // instead.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("notification_token")
        stringAdapter.toJson(writer, value.notificationToken)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(FcmToken)"
}

/*
 * Converts LockEventJson values to and from a JSON object whose keys are id, event, performer,
 * receiver, target and timeStamp. The nested adapter gets one Moshi String adapter per property
 * when it is built. fromJson then matches each incoming key against a fixed name table and
 * dispatches to the adapter for that slot. toJson writes the keys in a fixed order and leaves out
 * receiver when it is null. The JSON key "event" carries the eventType property.
 */
package com.nortafen.sdk.residential.hardware.network;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.reflect.Type;

final class AutoValue_LockEventJson extends $AutoValue_LockEventJson {
    AutoValue_LockEventJson(String id, String eventType, String performer, String receiver, String target, String timeStamp) {
        super(id, eventType, performer, receiver, target, timeStamp);
    }

    public static final class MoshiJsonAdapter extends JsonAdapter<LockEventJson> {
        /**
         * The position of each name must match the case number in fromJson: index 1 ("event")
         * fills eventType, and index 3 fills receiver. Reordering this array without renumbering
         * the cases would put values into the wrong fields.
         */
        private static final String[] NAMES = {"id", "event", "performer", "receiver", "target", "timeStamp"};
        /**
         * Built once from NAMES so that selectName can match a key to its index without allocating
         * a String for each key read.
         */
        private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

        private final JsonAdapter<String> idAdapter;
        private final JsonAdapter<String> eventTypeAdapter;
        private final JsonAdapter<String> performerAdapter;
        private final JsonAdapter<String> receiverAdapter;
        private final JsonAdapter<String> targetAdapter;
        private final JsonAdapter<String> timeStampAdapter;

        public MoshiJsonAdapter(Moshi moshi) {
            this.idAdapter = adapter(moshi, String.class);
            this.eventTypeAdapter = adapter(moshi, String.class);
            this.performerAdapter = adapter(moshi, String.class);
            // Only receiver is wrapped with nullSafe, which pairs with the nullable receiver
            // property and with toJson skipping that key when it is absent.
            this.receiverAdapter = adapter(moshi, String.class).nullSafe();
            this.targetAdapter = adapter(moshi, String.class);
            this.timeStampAdapter = adapter(moshi, String.class);
        }

        /**
         * Returning a raw JsonAdapter lets the constructor assign it to each typed field without a
         * cast; the unchecked warning is suppressed for that reason.
         */
        @SuppressWarnings({"unchecked", "UseOfObsoleteCollectionType"})
        private JsonAdapter adapter(Moshi moshi, Type type) {
            return moshi.adapter(type);
        }

        @Override
        public LockEventJson fromJson(JsonReader reader) throws IOException {
            reader.beginObject();
            String id = null;
            String eventType = null;
            String performer = null;
            String receiver = null;
            String target = null;
            String timeStamp = null;

            // Keys may arrive in any order. A repeated key overwrites the earlier value, so the
            // last occurrence wins.
            while (reader.hasNext()) {
                switch (reader.selectName(OPTIONS)) {
                    case 0:
                        id = idAdapter.fromJson(reader);
                        break;
                    case 1:
                        eventType = eventTypeAdapter.fromJson(reader);
                        break;
                    case 2:
                        performer = performerAdapter.fromJson(reader);
                        break;
                    case 3:
                        receiver = receiverAdapter.fromJson(reader);
                        break;
                    case 4:
                        target = targetAdapter.fromJson(reader);
                        break;
                    case 5:
                        timeStamp = timeStampAdapter.fromJson(reader);
                        break;
                    // A key not in NAMES yields -1; its name and whole value are consumed so the
                    // reader stays aligned on the next key.
                    case -1:
                        reader.nextName();
                        reader.skipValue();
                }
            }
            reader.endObject();
            // Any property whose key never appeared is passed as null.
            return new AutoValue_LockEventJson(
                    id,
                    eventType,
                    performer,
                    receiver,
                    target,
                    timeStamp
            );
        }

        @Override
        public void toJson(JsonWriter writer, LockEventJson object) throws IOException {
            writer.beginObject();
            writer.name("id");
            idAdapter.toJson(writer, object.id());
            writer.name("event");
            eventTypeAdapter.toJson(writer, object.eventType());
            writer.name("performer");
            performerAdapter.toJson(writer, object.performer());
            // When receiver is null, no "receiver" key is written at all instead of writing a JSON
            // null.
            String receiver = object.receiver();
            if (receiver != null) {
                writer.name("receiver");
                receiverAdapter.toJson(writer, receiver);
            }

            writer.name("target");
            targetAdapter.toJson(writer, object.target());
            writer.name("timeStamp");
            timeStampAdapter.toJson(writer, object.timeStamp());
            writer.endObject();
        }
    }
}

package com.nortafen.support.apiandroidclient.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one page of lock history, as returned by GET /locks/{lockId}/Events: an "events"
 * array. A response without "events" leaves the list null.
 */
public class Events {
    @SerializedName("events")
    public List<Event> events;

    /**
     * One history entry. "event" is the event type; receiver is absent for events that have none.
     */
    public static class Event {
        @SerializedName("id")
        public String id;
        @SerializedName("event")
        public String event;
        @SerializedName("performer")
        public String performer;
        @SerializedName("receiver")
        public String receiver;
        @SerializedName("target")
        public String target;
        @SerializedName("timeStamp")
        public String timeStamp;
    }
}

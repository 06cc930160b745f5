// Stand-in for the maker's analytics library, which no registry serves: the event types that the
// app reports.
package com.briravik.analytics.events;

public enum EventType {
    LOVEMESSAGE,
    SHAYARI
}

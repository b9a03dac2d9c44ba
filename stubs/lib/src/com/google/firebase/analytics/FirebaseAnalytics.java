// Small replacement for firebase-analytics (com.google.firebase:firebase-analytics), which is not
// served here, written from the app's calls (getInstance, logEvent, setCurrentScreen).
// Nothing is sent anywhere: events are logged to logcat and the most recent ones are kept in
// memory, where tests can read them.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    /** How many events are kept; older ones are dropped first. */
    public static final int MAX_KEPT_EVENTS = 200;

    /** Name of the event recorded by {@link #setCurrentScreen}. */
    public static final String SCREEN_VIEW = "screen_view";
    public static final String SCREEN_NAME = "screen_name";
    public static final String SCREEN_CLASS = "screen_class";

    private static FirebaseAnalytics instance;

    /** One recorded event: its name and a copy of its parameters (never null). */
    public static final class Event {
        public final String name;
        public final Bundle params;
        public final long timeMillis;

        Event(String name, Bundle params, long timeMillis) {
            this.name = name;
            this.params = params;
            this.timeMillis = timeMillis;
        }

        @Override
        public String toString() {
            return name + " " + params;
        }
    }

    private final List<Event> events = new ArrayList<>();
    private String currentScreenName;
    private String currentScreenClass;

    private FirebaseAnalytics() {
    }

    /** The process-wide instance; the context is not needed, as nothing is sent. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** Records the event in memory and logs it. The bundle is copied, so later changes to it do not show. */
    public void logEvent(String name, Bundle params) {
        // Any name is recorded here, null included, with no check. The real SDK drops events whose
        // names break its naming rules (1 to 40 letters, digits or underscores, starting with a
        // letter) and logs an error instead.
        Bundle copy = params == null ? new Bundle() : new Bundle(params);
        synchronized (this) {
            events.add(new Event(name, copy, System.currentTimeMillis()));
            while (events.size() > MAX_KEPT_EVENTS) {
                events.remove(0);
            }
        }
        Log.i(TAG, "event " + name + " " + describe(copy));
    }

    /**
     * Remembers the current screen and records it as a {@link #SCREEN_VIEW} event with
     * {@link #SCREEN_NAME} and {@link #SCREEN_CLASS}; a null class override means the activity's
     * own simple class name.
     */
    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        // Calls from any thread are recorded here, while the real method ignores calls made off
        // the main thread.
        String screenClass = screenClassOverride != null ? screenClassOverride
                : activity != null ? activity.getClass().getSimpleName() : null;
        synchronized (this) {
            currentScreenName = screenName;
            currentScreenClass = screenClass;
        }
        Bundle params = new Bundle();
        params.putString(SCREEN_NAME, screenName);
        params.putString(SCREEN_CLASS, screenClass);
        logEvent(SCREEN_VIEW, params);
    }

    /** A snapshot of the kept events, oldest first. */
    public synchronized List<Event> getEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }

    /** The last event recorded, or null. */
    public synchronized Event getLastEvent() {
        return events.isEmpty() ? null : events.get(events.size() - 1);
    }

    public synchronized String getCurrentScreenName() {
        return currentScreenName;
    }

    public synchronized String getCurrentScreenClass() {
        return currentScreenClass;
    }

    /** Forgets the kept events and the current screen (the instance lives as long as the process). */
    public synchronized void clearEvents() {
        events.clear();
        currentScreenName = null;
        currentScreenClass = null;
    }

    private static String describe(Bundle bundle) {
        StringBuilder sb = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(key).append('=').append(bundle.get(key));
        }
        return sb.append('}').toString();
    }
}

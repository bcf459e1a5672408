// Stand-in for Google Analytics v4's HitBuilders (see GoogleAnalytics): builders of the parameter
// maps Tracker.send takes, under the Measurement Protocol's parameter names.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    /** The common part: parameters and custom dimensions; build() gives a copy. */
    protected static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> params = new HashMap<>();

        protected HitBuilder(String hitType) {
            params.put("&t", hitType);
        }

        @SuppressWarnings("unchecked")
        protected T put(String key, String value) {
            params.put(key, value);
            return (T) this;
        }

        /** Custom dimension index (from 1) as "&cd<index>". */
        public T setCustomDimension(int index, String dimension) {
            return put("&cd" + index, dimension);
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder(String category, String action) {
            super("event");
            put("&ec", category);
            put("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return put("&el", label);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            super("screenview");
        }
    }

    public static class TimingBuilder extends HitBuilder<TimingBuilder> {
        public TimingBuilder() {
            super("timing");
        }

        public TimingBuilder setCategory(String category) {
            return put("&utc", category);
        }

        /** The measured time in milliseconds. */
        public TimingBuilder setValue(long milliseconds) {
            return put("&utt", Long.toString(milliseconds));
        }

        public TimingBuilder setVariable(String variable) {
            return put("&utv", variable);
        }

        public TimingBuilder setLabel(String label) {
            return put("&utl", label);
        }
    }
}

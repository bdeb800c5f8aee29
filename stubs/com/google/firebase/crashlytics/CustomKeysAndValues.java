// Stand-in for Firebase Crashlytics' custom keys (firebase-crashlytics): see FirebaseCrashlytics.
package com.google.firebase.crashlytics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CustomKeysAndValues {

    final Map<String, String> values;

    CustomKeysAndValues(Map<String, String> values) {
        this.values = values;
    }

    /**
     * Unlike the Crashlytics builder, this stub takes only string values.
     */
    public static class Builder {

        private final Map<String, String> values = new LinkedHashMap<>();

        public Builder putString(String key, String value) {
            values.put(key, value);
            return this;
        }

        public CustomKeysAndValues build() {
            return new CustomKeysAndValues(values);
        }
    }
}

// Stand-in for the consent SDK's request parameters (com.google.android.ump, not served here).
package com.google.android.ump;

public final class ConsentRequestParameters {

    public static class Builder {

        public Builder setConsentDebugSettings(ConsentDebugSettings settings) {
            return this;
        }

        public Builder setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}

// Stand-in for the consent SDK's debug settings type (com.google.android.ump, not served here).
package com.google.android.ump;

public final class ConsentDebugSettings {
}

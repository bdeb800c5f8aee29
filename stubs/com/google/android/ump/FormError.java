// Stand-in for the consent SDK's error type (com.google.android.ump, not served here); the
// stand-in's update and forms don't fail, so none is made.
package com.google.android.ump;

public final class FormError {
}

/*
 * Entry-point interface installed in the ActivityComponent; Hilt_StarlightActivity.inject casts
 * its component to this type and calls injectStarlightActivity once to fill the activity's
 * injected fields.
 */
package dev.privinia.starlight;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Generated entry point for hilt components.
 */
@OriginatingElement(
    topLevelClass = StarlightActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
@SuppressWarnings("all")
public interface StarlightActivity_GeneratedInjector {
  void injectStarlightActivity(StarlightActivity arg0);
}

/*
 * Holds the class name used as KeyModule's map key, so the key is a string rather than a loaded
 * class.
 */
package dev.privinia.starlight.viewmodels;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
@DaggerGenerated
public final class SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "dev.privinia.starlight.viewmodels.SettingsViewModel";

  /**
   * Typing this field as the view model ties the class to its name string.
   */
  @KeepFieldType
  static SettingsViewModel keepFieldType;
}

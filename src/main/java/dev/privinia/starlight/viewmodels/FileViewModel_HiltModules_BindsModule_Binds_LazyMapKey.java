/*
 * Gives the lazy class key FileViewModel's name as a string; the typed field lets shrinking keep
 * that name matching the class.
 */
package dev.privinia.starlight.viewmodels;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class FileViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @KeepFieldType
  static FileViewModel keepFieldType;

  public static String lazyClassKeyName = "dev.privinia.starlight.viewmodels.FileViewModel";
}

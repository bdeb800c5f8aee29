/*
 * Builds ExportViewModel instances for Dagger without any dependencies; get() calls newInstance,
 * which uses the no-argument constructor. The factory holds no state, so create hands back one
 * shared instance from a lazily loaded holder.
 */
package dev.privinia.starlight.viewmodels;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ExportViewModel_Factory implements Factory<ExportViewModel> {
  @Override
  public ExportViewModel get() {
    return newInstance();
  }

  public static ExportViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ExportViewModel newInstance() {
    return new ExportViewModel();
  }

  private static final class InstanceHolder {
    static final ExportViewModel_Factory INSTANCE = new ExportViewModel_Factory();
  }
}

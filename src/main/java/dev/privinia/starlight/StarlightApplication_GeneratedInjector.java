package dev.privinia.starlight;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * A generated entry point that injects {@link StarlightApplication}.
 * <p>
 * <em>Do not modify this type.</em>
 */
@GeneratedEntryPoint
@InstallIn({SingletonComponent.class})
@OriginatingElement(
    topLevelClass = StarlightApplication.class
)
public interface StarlightApplication_GeneratedInjector {
  // SingletonC implements this, so the application is injected from the root component. Each call
  // overwrites the application's injected fields.
  void injectStarlightApplication(StarlightApplication starlightApplication);
}

/*
 * Registers the worker's assisted factory in the singleton component, in a String-keyed map of
 * WorkerAssistedFactory bindings. A lookup by the worker's class name then finds this factory.
 */
package dev.privinia.starlight.api.news;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@Module
@InstallIn(SingletonComponent.class)
@OriginatingElement(
    topLevelClass = NewsNotificationWorker.class
)
public interface NewsNotificationWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("dev.privinia.starlight.api.news.NewsNotificationWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(
      NewsNotificationWorker_AssistedFactory factory);
}

/*
 * Wires the app's object graph for dependency injection: a root singleton component built from the
 * application context, plus child components for retained activity state, activities, fragments,
 * views, view models and services. Each child builder captures the component instances above it,
 * so a child reaches shared objects by reading provider fields on the singleton. Shared objects
 * come from integer-switched providers wrapped in caching providers, so the first get() builds an
 * object and its dependencies and later calls reuse it. The singleton must be built through
 * builder() with an ApplicationContextModule before any other component can be derived from it.
 * Activity, application, service, worker and view model creation all draw on the same cached
 * singletons.
 */
package dev.privinia.starlight;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.hilt.work.HiltWorkerFactory;
import androidx.hilt.work.WorkerAssistedFactory;
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.SingleCheck;

import dev.privinia.starlight.api.AdManager;
import dev.privinia.starlight.api.ApiService;
import dev.privinia.starlight.api.DependencyResolver;
import dev.privinia.starlight.api.InstallManager;
import dev.privinia.starlight.api.ModRepository;
import dev.privinia.starlight.api.ServerRepository;
import dev.privinia.starlight.api.TimeHeaderInterceptor;
import dev.privinia.starlight.api.TimeManager;
import dev.privinia.starlight.api.downloads.DownloadForegroundService;
import dev.privinia.starlight.api.downloads.DownloadForegroundService_MembersInjector;
import dev.privinia.starlight.api.downloads.DownloadRepository;
import dev.privinia.starlight.api.downloads.DownloadWorkManager;
import dev.privinia.starlight.api.inner.InnerApiService;
import dev.privinia.starlight.api.inner.InnerInteropService;
import dev.privinia.starlight.api.news.NewsNotificationRepository;
import dev.privinia.starlight.api.news.NewsNotificationWorker;
import dev.privinia.starlight.api.news.NewsNotificationWorker_AssistedFactory;
import dev.privinia.starlight.data.AppDatabase;
import dev.privinia.starlight.data.files.FileManager;
import dev.privinia.starlight.data.logs.LogManager;
import dev.privinia.starlight.data.modprofiles.IModProfileManager;
import dev.privinia.starlight.data.modprofiles.ModProfileManager;
import dev.privinia.starlight.data.modrepo.ModCacheDao;
import dev.privinia.starlight.data.news.ArticleDao;
import dev.privinia.starlight.data.servers.IServerManager;
import dev.privinia.starlight.data.settings.SettingsRepository;
import dev.privinia.starlight.viewmodels.AccountViewModel;
import dev.privinia.starlight.viewmodels.AccountViewModel_HiltModules;
import dev.privinia.starlight.viewmodels.AccountViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import dev.privinia.starlight.viewmodels.AccountViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import dev.privinia.starlight.viewmodels.ExploreViewModel;
import dev.privinia.starlight.viewmodels.ExploreViewModel_HiltModules;
import dev.privinia.starlight.viewmodels.ExploreViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import dev.privinia.starlight.viewmodels.ExploreViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import dev.privinia.starlight.viewmodels.ExportViewModel;
import dev.privinia.starlight.viewmodels.ExportViewModel_HiltModules;
import dev.privinia.starlight.viewmodels.ExportViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import dev.privinia.starlight.viewmodels.ExportViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import dev.privinia.starlight.viewmodels.FileViewModel;
import dev.privinia.starlight.viewmodels.FileViewModel_HiltModules;
import dev.privinia.starlight.viewmodels.FileViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import dev.privinia.starlight.viewmodels.FileViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import dev.privinia.starlight.viewmodels.HomeViewModel;
import dev.privinia.starlight.viewmodels.HomeViewModel_HiltModules;
import dev.privinia.starlight.viewmodels.HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import dev.privinia.starlight.viewmodels.HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import dev.privinia.starlight.viewmodels.ImportProfilesViewModel;
import dev.privinia.starlight.viewmodels.ImportProfilesViewModel_HiltModules;
import dev.privinia.starlight.viewmodels.ImportProfilesViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import dev.privinia.starlight.viewmodels.ImportProfilesViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import dev.privinia.starlight.viewmodels.ImportViewModel;
import dev.privinia.starlight.viewmodels.ImportViewModel_HiltModules;
import dev.privinia.starlight.viewmodels.ImportViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import dev.privinia.starlight.viewmodels.ImportViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import dev.privinia.starlight.viewmodels.LogViewModel;
import dev.privinia.starlight.viewmodels.LogViewModel_HiltModules;
import dev.privinia.starlight.viewmodels.LogViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import dev.privinia.starlight.viewmodels.LogViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import dev.privinia.starlight.viewmodels.ModInfoViewModel;
import dev.privinia.starlight.viewmodels.ModInfoViewModel_HiltModules;
import dev.privinia.starlight.viewmodels.ModInfoViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import dev.privinia.starlight.viewmodels.ModInfoViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import dev.privinia.starlight.viewmodels.ModProfileViewModel;
import dev.privinia.starlight.viewmodels.ModProfileViewModel_HiltModules;
import dev.privinia.starlight.viewmodels.ModProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import dev.privinia.starlight.viewmodels.ModProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import dev.privinia.starlight.viewmodels.NewsViewModel;
import dev.privinia.starlight.viewmodels.NewsViewModel_HiltModules;
import dev.privinia.starlight.viewmodels.NewsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import dev.privinia.starlight.viewmodels.NewsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import dev.privinia.starlight.viewmodels.ServerViewModel;
import dev.privinia.starlight.viewmodels.ServerViewModel_HiltModules;
import dev.privinia.starlight.viewmodels.ServerViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import dev.privinia.starlight.viewmodels.ServerViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import dev.privinia.starlight.viewmodels.SettingsViewModel;
import dev.privinia.starlight.viewmodels.SettingsViewModel_HiltModules;
import dev.privinia.starlight.viewmodels.SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import dev.privinia.starlight.viewmodels.SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;

import java.io.File;
import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;

/**
 * Outer holder for the root component; it keeps no state of its own and is reached only through
 * the static builder() method.
 */
@DaggerGenerated
@SuppressWarnings("ALL")
public final class DaggerStarlightApplication_HiltComponents_SingletonC {
  /**
   * Private so no instance of the holder can exist; every caller starts from builder().
   */
  private DaggerStarlightApplication_HiltComponents_SingletonC() {

  }

  /**
   * Returns a new builder on each call, so separate builders never share a module reference.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Stays null until applicationContextModule() is called; build() refuses to proceed while it
     * is null.
     */
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * checkNotNull rejects a null module at the call site rather than at first use. Calling this
     * twice simply keeps the second module.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Throws if no module was set; otherwise constructs the singleton component, whose constructor
     * assigns all 22 provider fields before returning, so the returned component is ready for any
     * get().
     */
    public StarlightApplication_HiltComponents.SingletonC build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * Builder for the activity-retained component; it holds the singleton so the new component, and
   * every component built below it, can reach the shared providers.
   */
  private static final class ActivityRetainedCBuilder implements StarlightApplication_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      // Null is rejected here; build() separately checks that this setter was called at all.
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public StarlightApplication_HiltComponents.ActivityRetainedC build() {
      // Building without a holder throws, so callers must call savedStateHandleHolder() first.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  /**
   * Builder for a per-activity component; it carries both ancestors so fragment and view builders
   * created later can still reach the singleton and the retained component.
   */
  private static final class ActivityCBuilder implements StarlightApplication_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public StarlightApplication_HiltComponents.ActivityC build() {
      // Building without an activity throws. Each successful build() creates a new, independent
      // ActivityCImpl.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Carries all three ancestor components so the fragment component can pass them on to builders
   * for views inside the fragment.
   */
  private static final class FragmentCBuilder implements StarlightApplication_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public StarlightApplication_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      // Throws when no fragment was supplied; otherwise the new component gets the same ancestors
      // this builder was created with.
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Builder for views that live inside a fragment; it is the only builder here that takes four
   * ancestors, the fragment component included.
   */
  private static final class ViewWithFragmentCBuilder implements StarlightApplication_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public StarlightApplication_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      // Requires the view to be set; the resulting component is tied to this builder's fragment
      // and activity components.
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Builder for views attached directly to an activity, so unlike the fragment-hosted variant it
   * has no fragment ancestor.
   */
  private static final class ViewCBuilder implements StarlightApplication_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public StarlightApplication_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Builds the per-ViewModel component from the singleton and the retained component; both the
   * saved state handle and the view model lifecycle must be set before build().
   */
  private static final class ViewModelCBuilder implements StarlightApplication_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public StarlightApplication_HiltComponents.ViewModelC build() {
      // Both requirement checks run before construction, so leaving out either setter throws and
      // no component is created.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Service components attach directly to the singleton and skip the retained, activity and
   * fragment levels entirely.
   */
  private static final class ServiceCBuilder implements StarlightApplication_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public StarlightApplication_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      // Throws when no service was supplied; each build() yields a separate ServiceCImpl sharing
      // the same singleton.
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Component for a view hosted in a fragment; it keeps references to all four ancestors and
   * exposes no bindings of its own here.
   */
  private static final class ViewWithFragmentCImpl extends StarlightApplication_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Fragment-level component: it forwards view model factory lookup to its activity and creates
   * builders for views hosted inside the fragment.
   */
  private static final class FragmentCImpl extends StarlightApplication_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    /**
     * Delegates to the activity component, so a fragment uses the same view model key set and the
     * same retained component as its host activity.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // Passes itself as the fragment ancestor so any view component built later is bound to this
      // fragment component.
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  /**
   * Component for a view attached straight to an activity; it holds the three ancestors and adds
   * no bindings of its own.
   */
  private static final class ViewCImpl extends StarlightApplication_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  /**
   * Per-activity component: it fills StarlightActivity fields from singleton providers and
   * supplies the factory Hilt uses to create view models for this activity.
   */
  private static final class ActivityCImpl extends StarlightApplication_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * Public injection entry point; the work is done by injectStarlightActivity2, whose returned
     * instance is not needed here.
     */
    @Override
    public void injectStarlightActivity(StarlightActivity starlightActivity) {
      injectStarlightActivity2(starlightActivity);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Pairs the current view model key set with a new ViewModelCBuilder; every view model later
      // created through this factory gets its own ViewModelCImpl that shares this activity's
      // retained component.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // Rebuilds the key map on each call; LazyClassKeyMap lets the string class-key names act as
      // Class keys when looked up.
      return LazyClassKeyMap.of(keySetMapOfClassOfAndBooleanBuilder());
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // Returns a new builder per call, tied to this activity's singleton and retained component.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Passes itself as the activity ancestor so fragment components can delegate view model
      // factory lookup back here.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @CanIgnoreReturnValue
    private StarlightActivity injectStarlightActivity2(StarlightActivity instance) {
      StarlightActivity_MembersInjector.injectSettingsRepository(instance, singletonCImpl.provideSettingsRepositoryProvider.get());
      StarlightActivity_MembersInjector.injectApiService(instance, singletonCImpl.provideApiServiceProvider.get());
      StarlightActivity_MembersInjector.injectConsentManager(instance, singletonCImpl.provideConsentManagerProvider.get());
      StarlightActivity_MembersInjector.injectInnerInteropService(instance, singletonCImpl.provideInnerInteropServiceProvider.get());
      StarlightActivity_MembersInjector.injectDownloadRepository(instance, singletonCImpl.downloadRepositoryProvider.get());
      StarlightActivity_MembersInjector.injectNewsNotificationRepository(instance, singletonCImpl.provideNewsNotificationRepositoryProvider.get());
      // The dotnet and BepInEx folders are not cached: both helpers derive their File from
      // dataDirectoryFile(), which reads the application context again on every injection.
      StarlightActivity_MembersInjector.injectDotnetFolder(instance, singletonCImpl.dotnetRuntimeDirectoryFile());
      StarlightActivity_MembersInjector.injectBepinexFolder(instance, singletonCImpl.bepInExDirectoryFile());
      return instance;
    }

    @SuppressWarnings("unchecked")
    ImmutableMap keySetMapOfClassOfAndBooleanBuilder() {
      return ImmutableMap.builderWithExpectedSize(13).put(AccountViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AccountViewModel_HiltModules.KeyModule.provide()).put(ExploreViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ExploreViewModel_HiltModules.KeyModule.provide()).put(ExportViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ExportViewModel_HiltModules.KeyModule.provide()).put(FileViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, FileViewModel_HiltModules.KeyModule.provide()).put(HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, HomeViewModel_HiltModules.KeyModule.provide()).put(ImportProfilesViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ImportProfilesViewModel_HiltModules.KeyModule.provide()).put(ImportViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ImportViewModel_HiltModules.KeyModule.provide()).put(LogViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, LogViewModel_HiltModules.KeyModule.provide()).put(ModInfoViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ModInfoViewModel_HiltModules.KeyModule.provide()).put(ModProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ModProfileViewModel_HiltModules.KeyModule.provide()).put(NewsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NewsViewModel_HiltModules.KeyModule.provide()).put(ServerViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ServerViewModel_HiltModules.KeyModule.provide()).put(SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SettingsViewModel_HiltModules.KeyModule.provide()).buildOrThrow();
    }
  }

  /**
   * Component created for each ViewModel request; its view model providers are not wrapped in a
   * cache, so each get() constructs a new ViewModel together with any per-call helpers such as
   * ModRepository.
   */
  private static final class ViewModelCImpl extends StarlightApplication_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * Thirteen provider fields follow, one per view model; each is a SwitchingProvider whose id
     * picks the constructor to run.
     */
    Provider<AccountViewModel> accountViewModelProvider;

    Provider<ExploreViewModel> exploreViewModelProvider;

    Provider<ExportViewModel> exportViewModelProvider;

    Provider<FileViewModel> fileViewModelProvider;

    Provider<HomeViewModel> homeViewModelProvider;

    Provider<ImportProfilesViewModel> importProfilesViewModelProvider;

    Provider<ImportViewModel> importViewModelProvider;

    Provider<LogViewModel> logViewModelProvider;

    Provider<ModInfoViewModel> modInfoViewModelProvider;

    Provider<ModProfileViewModel> modProfileViewModelProvider;

    Provider<NewsViewModel> newsViewModelProvider;

    Provider<ServerViewModel> serverViewModelProvider;

    Provider<SettingsViewModel> settingsViewModelProvider;

    ViewModelCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        SavedStateHandle savedStateHandleParam, ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;

      // initialize runs last in the constructor, so all provider fields are set before
      // getHiltViewModelMap() can read them.
      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // Ids 0 through 12 must match the case labels in SwitchingProvider.get(); an id with no case
      // only fails later, with an AssertionError, when get() is called.
      this.accountViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.exploreViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.exportViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.fileViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.homeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.importProfilesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.importViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.logViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.modInfoViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.modProfileViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.newsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.serverViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.settingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
    }

    /**
     * Creates a new FileManager on each call, rooted at the mods directory that is derived from
     * the cached external files directory.
     */
    FileManager fileManager() {
      return new FileManager(singletonCImpl.starlightModsDirectoryFile());
    }

    /**
     * New LogManager per call, given both the internal data directory (recomputed) and the
     * external files directory (cached by the singleton).
     */
    LogManager logManager() {
      return new LogManager(singletonCImpl.dataDirectoryFile(), singletonCImpl.provideExternalFilesDirProvider.get());
    }

    /**
     * Not cached: ExploreViewModel, HomeViewModel, ModInfoViewModel and ModProfileViewModel each
     * receive their own ModRepository, though all of them share the singleton ApiService and
     * ModCacheDao.
     */
    ModRepository modRepository() {
      return new ModRepository(singletonCImpl.provideApiServiceProvider.get(), singletonCImpl.provideModCacheDaoProvider.get());
    }

    /**
     * Builds a fresh ServerRepository per call from the shared ApiService and OkHttpClient; only
     * the ServerViewModel case uses it.
     */
    ServerRepository serverRepository() {
      return new ServerRepository(singletonCImpl.provideApiServiceProvider.get(), singletonCImpl.provideOkHttpClientProvider.get());
    }

    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // Wraps the string-keyed provider map so Hilt can look up the provider for a requested
      // ViewModel Class.
      return LazyClassKeyMap.of(hiltViewModelMapMapOfClassOfAndProviderOfViewModelBuilder());
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      // Empty map, so none of these view models is created through an assisted factory.
      return ImmutableMap.of();
    }

    /**
     * Maps each view model's class-key name to its provider field. The fields are read while the
     * map is built, so this must not run before initialize; the constructor ensures that.
     * buildOrThrow rejects duplicate key names.
     */
    @SuppressWarnings("unchecked")
    ImmutableMap hiltViewModelMapMapOfClassOfAndProviderOfViewModelBuilder(
        ) {
      return ImmutableMap.builderWithExpectedSize(13).put(AccountViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, accountViewModelProvider).put(ExploreViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, exploreViewModelProvider).put(ExportViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, exportViewModelProvider).put(FileViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, fileViewModelProvider).put(HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, homeViewModelProvider).put(ImportProfilesViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, importProfilesViewModelProvider).put(ImportViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, importViewModelProvider).put(LogViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, logViewModelProvider).put(ModInfoViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, modInfoViewModelProvider).put(ModProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, modProfileViewModelProvider).put(NewsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, newsViewModelProvider).put(ServerViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, serverViewModelProvider).put(SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, settingsViewModelProvider).buildOrThrow();
    }

    /**
     * One class serves all 13 view model providers: the id fixed at construction selects a case in
     * get(), which fetches dependencies from the singleton and helper methods at the moment it
     * runs.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Every call runs the constructor again, so two get() calls on the same provider return
        // two different ViewModel objects.
        switch (id) {
          case 0: // dev.privinia.starlight.viewmodels.AccountViewModel 
          return (T) new AccountViewModel(singletonCImpl.provideInnerInteropServiceProvider.get());

          case 1: // dev.privinia.starlight.viewmodels.ExploreViewModel 
          // ExploreViewModel gets a new ModRepository plus the shared InstallManager and
          // DownloadRepository, so download state it sees is the same one the activity and the
          // download service use.
          return (T) new ExploreViewModel(viewModelCImpl.modRepository(), singletonCImpl.provideInstallManagerProvider.get(), singletonCImpl.downloadRepositoryProvider.get());

          case 2: // dev.privinia.starlight.viewmodels.ExportViewModel 
          // ExportViewModel and ImportViewModel (case 6) take no dependencies at all.
          return (T) new ExportViewModel();

          case 3: // dev.privinia.starlight.viewmodels.FileViewModel 
          // FileViewModel is the only consumer of fileManager(), which is created new here.
          return (T) new FileViewModel(viewModelCImpl.fileManager());

          case 4: // dev.privinia.starlight.viewmodels.HomeViewModel 
          // Example: HomeViewModel takes 19 arguments, made up of seven File values recomputed
          // now, the cached external files directory, ten singleton providers, and one new
          // ModRepository. Argument order must match the constructor exactly, since several
          // parameters share the File type.
          return (T) new HomeViewModel(singletonCImpl.bepInExDirectoryFile(), singletonCImpl.dotnetRuntimeDirectoryFile(), singletonCImpl.provideExternalFilesDirProvider.get(), singletonCImpl.dataDirectoryFile(), singletonCImpl.profilesDirectoryFile(), singletonCImpl.serversFileFile(), singletonCImpl.starlightModsDirectoryFile(), singletonCImpl.dataDir(), singletonCImpl.provideServerManagerProvider.get(), singletonCImpl.provideModProfileManagerProvider.get(), singletonCImpl.provideSettingsRepositoryProvider.get(), singletonCImpl.provideInstallManagerProvider.get(), singletonCImpl.provideModCacheDaoProvider.get(), viewModelCImpl.modRepository(), singletonCImpl.provideInnerInteropServiceProvider.get(), singletonCImpl.downloadRepositoryProvider.get(), singletonCImpl.provideConsentManagerProvider.get(), singletonCImpl.adManagerProvider.get(), singletonCImpl.timeManagerProvider.get());

          case 5: // dev.privinia.starlight.viewmodels.ImportProfilesViewModel 
          return (T) new ImportProfilesViewModel(singletonCImpl.provideModProfileManagerProvider.get());

          case 6: // dev.privinia.starlight.viewmodels.ImportViewModel 
          return (T) new ImportViewModel();

          case 7: // dev.privinia.starlight.viewmodels.LogViewModel 
          // LogViewModel receives a new LogManager but the shared SettingsRepository.
          return (T) new LogViewModel(viewModelCImpl.logManager(), singletonCImpl.provideSettingsRepositoryProvider.get());

          case 8: // dev.privinia.starlight.viewmodels.ModInfoViewModel 
          return (T) new ModInfoViewModel(viewModelCImpl.modRepository());

          case 9: // dev.privinia.starlight.viewmodels.ModProfileViewModel 
          // ModProfileViewModel gets the cached IModProfileManager, which is a different object
          // from the ModProfileManager given to InstallManager, though both use the same profiles
          // directory.
          return (T) new ModProfileViewModel(singletonCImpl.provideInstallManagerProvider.get(), singletonCImpl.provideModProfileManagerProvider.get(), singletonCImpl.provideSettingsRepositoryProvider.get(), viewModelCImpl.modRepository(), singletonCImpl.provideInnerInteropServiceProvider.get());

          case 10: // dev.privinia.starlight.viewmodels.NewsViewModel 
          return (T) new NewsViewModel(singletonCImpl.provideApiServiceProvider.get(), singletonCImpl.provideArticleDaoProvider.get());

          case 11: // dev.privinia.starlight.viewmodels.ServerViewModel 
          return (T) new ServerViewModel(singletonCImpl.provideServerManagerProvider.get(), viewModelCImpl.serverRepository());

          case 12: // dev.privinia.starlight.viewmodels.SettingsViewModel 
          // SettingsViewModel receives three File values computed on this call alongside the
          // shared SettingsRepository.
          return (T) new SettingsViewModel(singletonCImpl.provideSettingsRepositoryProvider.get(), singletonCImpl.bepInExDirectoryFile(), singletonCImpl.dotnetRuntimeDirectoryFile(), singletonCImpl.dataDir());

          // Reached only for an id outside 0 through 12; it fails loudly instead of returning
          // null.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Component retained across an activity's configuration changes; it owns one cached
   * ActivityRetainedLifecycle and passes itself to activity and view model builders as their
   * retained ancestor.
   */
  private static final class ActivityRetainedCImpl extends StarlightApplication_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // DoubleCheck makes the lifecycle a per-component singleton: the first get() creates it and
      // later calls from any thread return the same object.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each activity component built here shares this retained component, and through it the same
      // lifecycle object.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Switching provider with a single case; id 0 yields the retained lifecycle and any other id
     * throws.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Service-level component used only to field-inject DownloadForegroundService from singleton
   * providers.
   */
  private static final class ServiceCImpl extends StarlightApplication_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }

    @Override
    public void injectDownloadForegroundService(DownloadForegroundService downloadForegroundService) {
      // Public injection entry point; delegates to the private helper and drops its returned
      // instance.
      injectDownloadForegroundService2(downloadForegroundService);
    }

    @CanIgnoreReturnValue
    private DownloadForegroundService injectDownloadForegroundService2(
        DownloadForegroundService instance) {
      DownloadForegroundService_MembersInjector.injectOkHttpClient(instance, singletonCImpl.provideOkHttpClientProvider.get());
      DownloadForegroundService_MembersInjector.injectSettingsRepository(instance, singletonCImpl.provideSettingsRepositoryProvider.get());
      DownloadForegroundService_MembersInjector.injectDownloadRepository(instance, singletonCImpl.downloadRepositoryProvider.get());
      return instance;
    }
  }

  /**
   * Root component: it owns the application context module and 22 provider fields for app-wide
   * objects, and recomputes directory Files on demand from the context or the cached external
   * files directory.
   */
  private static final class SingletonCImpl extends StarlightApplication_HiltComponents.SingletonC {
    private final ApplicationContextModule applicationContextModule;

    private final SingletonCImpl singletonCImpl = this;

    /**
     * Each provider field below is assigned once by initialize(); all of them except the worker
     * assisted factory are wrapped in DoubleCheck.
     */
    Provider<AdManager> adManagerProvider;

    Provider<DownloadRepository> downloadRepositoryProvider;

    Provider<DownloadWorkManager> downloadWorkManagerProvider;

    Provider<NewsNotificationWorker_AssistedFactory> newsNotificationWorker_AssistedFactoryProvider;

    Provider<ApiService> provideApiServiceProvider;

    Provider<AppDatabase> provideAppDatabaseProvider;

    Provider<ArticleDao> provideArticleDaoProvider;

    Provider<ConsentManager> provideConsentManagerProvider;

    Provider<DependencyResolver> provideDependencyResolverProvider;

    Provider<File> provideExternalFilesDirProvider;

    Provider<InnerApiService> provideInnerApiServiceProvider;

    Provider<InnerInteropService> provideInnerInteropServiceProvider;

    Provider<InstallManager> provideInstallManagerProvider;

    Provider<ModCacheDao> provideModCacheDaoProvider;

    Provider<IModProfileManager> provideModProfileManagerProvider;

    Provider<NewsNotificationRepository> provideNewsNotificationRepositoryProvider;

    Provider<OkHttpClient> provideOkHttpClientProvider;

    Provider<IServerManager> provideServerManagerProvider;

    Provider<SettingsRepository> provideSettingsRepositoryProvider;

    Provider<WorkManager> provideWorkManagerProvider;

    Provider<TimeHeaderInterceptor> timeHeaderInterceptorProvider;

    Provider<TimeManager> timeManagerProvider;

    SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      // initialize() runs inside the constructor, so every provider field is set before build()
      // hands the component out.
      initialize(applicationContextModuleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      // Assignment order roughly follows dependencies, but each SwitchingProvider reads sibling
      // fields only when get() runs, so any order works as long as no get() is called during
      // initialize itself.
      this.timeManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 4));
      this.timeHeaderInterceptorProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 3));
      this.provideOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 2));
      this.provideApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 1));
      this.provideSettingsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 5));
      // SingleCheck caches the assisted factory after its first creation without locking, unlike
      // the DoubleCheck providers; the factory only calls back into the singleton's own providers,
      // so it keeps no state of its own.
      this.newsNotificationWorker_AssistedFactoryProvider = SingleCheck.provider(new SwitchingProvider<>(singletonCImpl, 0));
      this.provideWorkManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 7));
      this.provideNewsNotificationRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 6));
      this.provideConsentManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 8));
      this.provideInnerApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 10));
      this.provideInnerInteropServiceProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 9));
      this.downloadRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 11));
      this.provideAppDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 13));
      this.provideModCacheDaoProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 12));
      this.provideDependencyResolverProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 15));
      this.provideExternalFilesDirProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 16));
      this.downloadWorkManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 17));
      this.provideInstallManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 14));
      this.provideServerManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 18));
      this.provideModProfileManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 19));
      this.adManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 20));
      this.provideArticleDaoProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 21));
    }

    @Override
    public void injectStarlightApplication(StarlightApplication starlightApplication) {
      // Public application injection entry point; delegates to the private helper below.
      injectStarlightApplication2(starlightApplication);
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // Returns an empty set, so no value is supplied for this Hilt fragment context option.
      return ImmutableSet.of();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // New builder per call; each resulting retained component shares this singleton.
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    @CanIgnoreReturnValue
    private StarlightApplication injectStarlightApplication2(StarlightApplication instance) {
      StarlightApplication_MembersInjector.injectWorkerFactory(instance, hiltWorkerFactory());
      StarlightApplication_MembersInjector.injectNewsNotificationRepository(instance, provideNewsNotificationRepositoryProvider.get());
      return instance;
    }

    File bepInExDirectoryFile() {
      // Recomputed on every call from dataDirectoryFile(); no result is cached.
      return AppModule_ProvideBepInExDirectoryFactory.provideBepInExDirectory(dataDirectoryFile());
    }

    @Override
    public File dataDir() {
      // Public accessor for the app data directory, derived from dataDirectoryFile() on each call.
      return AppModule_ProvideStarlightDataDirectoryFactory.provideStarlightDataDirectory(dataDirectoryFile());
    }

    File dataDirectoryFile() {
      // Root of several derived paths: bepInExDirectoryFile, dotnetRuntimeDirectoryFile and
      // dataDir all start from this value, which is taken from the application context each time.
      return AppModule_ProvideDataDirectoryFactory.provideDataDirectory(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    File dotnetRuntimeDirectoryFile() {
      return AppModule_ProvideDotnetRuntimeDirectoryFactory.provideDotnetRuntimeDirectory(dataDirectoryFile());
    }

    HiltWorkerFactory hiltWorkerFactory() {
      // Creates a HiltWorkerFactory over the worker map; each call yields a new factory backed by
      // the same cached assisted factory provider.
      return WorkerFactoryModule_ProvideFactoryFactory.provideFactory(mapOfStringAndProviderOfWorkerAssistedFactoryOf());
    }

    /**
     * The key is the worker's fully qualified class name as a string; HiltWorkerFactory matches it
     * against the class name WorkManager asks for, so moving or renaming the worker class requires
     * changing this string. The raw Provider cast lets the Dagger provider sit in a map typed with
     * javax.inject providers.
     */
    @SuppressWarnings("unchecked")
    Map<String, javax.inject.Provider<WorkerAssistedFactory<? extends ListenableWorker>>> mapOfStringAndProviderOfWorkerAssistedFactoryOf() {
      return ImmutableMap.of("dev.privinia.starlight.api.news.NewsNotificationWorker", ((Provider) newsNotificationWorker_AssistedFactoryProvider));
    }

    ModProfileManager modProfileManager() {
      // Builds a new ModProfileManager on each call and is used only by the InstallManager case;
      // this is a separate object from the IModProfileManager cached by
      // provideModProfileManagerProvider, though both read profilesDirectoryFile().
      return new ModProfileManager(profilesDirectoryFile());
    }

    File profilesDirectoryFile() {
      // The profiles directory, servers file and mods directory all derive from the cached
      // external files directory rather than the internal data directory.
      return AppModule_ProvideProfilesDirectoryFactory.provideProfilesDirectory(provideExternalFilesDirProvider.get());
    }

    File serversFileFile() {
      // Computed at the first IServerManager request and then held inside that cached manager;
      // HomeViewModel also gets a freshly computed copy per creation.
      return AppModule_ProvideServersFileFactory.provideServersFile(provideExternalFilesDirProvider.get());
    }

    File starlightModsDirectoryFile() {
      return AppModule_ProvideStarlightModsDirectoryFactory.provideStarlightModsDirectory(provideExternalFilesDirProvider.get());
    }

    /**
     * Dispatches ids 0 through 21 to constructors or factory methods. Dependencies are fetched
     * through the singleton's own provider fields, so nested get() calls reuse cached objects
     * instead of building duplicates.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dev.privinia.starlight.api.news.NewsNotificationWorker_AssistedFactory 
          // Anonymous assisted factory: WorkManager supplies the context and worker parameters at
          // create() time, while ApiService and SettingsRepository are fetched from singleton
          // providers on each create() call.
          return (T) new NewsNotificationWorker_AssistedFactory() {
            @Override
            public NewsNotificationWorker create(Context appContext, WorkerParameters params) {
              return new NewsNotificationWorker(appContext, params, singletonCImpl.provideApiServiceProvider.get(), singletonCImpl.provideSettingsRepositoryProvider.get());
            }
          };

          // Example: the first provideApiServiceProvider.get() runs id 1, which asks for the
          // client (id 2), which asks for the interceptor (id 3), which asks for the time manager
          // (id 4). Each result is then cached by its DoubleCheck wrapper, so later calls on any
          // of the four return immediately.
          case 1: // dev.privinia.starlight.api.ApiService 
          return (T) AppModule_ProvideApiServiceFactory.provideApiService(singletonCImpl.provideOkHttpClientProvider.get());

          case 2: // okhttp3.OkHttpClient 
          return (T) AppModule_ProvideOkHttpClientFactory.provideOkHttpClient(singletonCImpl.timeHeaderInterceptorProvider.get());

          case 3: // dev.privinia.starlight.api.TimeHeaderInterceptor 
          return (T) new TimeHeaderInterceptor(singletonCImpl.timeManagerProvider.get());

          case 4: // dev.privinia.starlight.api.TimeManager 
          return (T) new TimeManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 5: // dev.privinia.starlight.data.settings.SettingsRepository 
          // SettingsRepository is built from the application context only; many consumers, from
          // activities to workers, share this one instance.
          return (T) AppModule_ProvideSettingsRepositoryFactory.provideSettingsRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // NewsNotificationRepository depends on WorkManager (id 7), which is obtained from the
          // application context only when first needed.
          case 6: // dev.privinia.starlight.api.news.NewsNotificationRepository 
          return (T) AppModule_ProvideNewsNotificationRepositoryFactory.provideNewsNotificationRepository(singletonCImpl.provideWorkManagerProvider.get());

          case 7: // androidx.work.WorkManager 
          return (T) AppModule_ProvideWorkManagerFactory.provideWorkManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 8: // dev.privinia.starlight.ConsentManager 
          return (T) AppModule_ProvideConsentManagerFactory.provideConsentManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // The inner interop service (id 9) needs the inner API service (id 10); the latter takes
          // no arguments.
          case 9: // dev.privinia.starlight.api.inner.InnerInteropService 
          return (T) AppModule_ProvideInnerInteropServiceFactory.provideInnerInteropService(singletonCImpl.provideInnerApiServiceProvider.get());

          case 10: // dev.privinia.starlight.api.inner.InnerApiService 
          return (T) AppModule_ProvideInnerApiServiceFactory.provideInnerApiService();

          // DownloadRepository takes no arguments; the DoubleCheck wrapper makes this single
          // instance the one shared by the activity, the service, ExploreViewModel and
          // DownloadWorkManager.
          case 11: // dev.privinia.starlight.api.downloads.DownloadRepository 
          return (T) new DownloadRepository();

          // ModCacheDao (id 12) and ArticleDao (id 21) both come from the single cached
          // AppDatabase (id 13), so they share one database instance.
          case 12: // dev.privinia.starlight.data.modrepo.ModCacheDao 
          return (T) AppModule_ProvideModCacheDaoFactory.provideModCacheDao(singletonCImpl.provideAppDatabaseProvider.get());

          case 13: // dev.privinia.starlight.data.AppDatabase 
          return (T) AppModule_ProvideAppDatabaseFactory.provideAppDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // Example: the first InstallManager request triggers ApiService (id 1), then
          // DependencyResolver (id 15, reusing the cached ApiService), a new ModProfileManager,
          // the mods directory (which pulls the external files directory, id 16), and
          // DownloadWorkManager (id 17, which pulls DownloadRepository, id 11).
          case 14: // dev.privinia.starlight.api.InstallManager 
          return (T) AppModule_ProvideInstallManagerFactory.provideInstallManager(singletonCImpl.provideApiServiceProvider.get(), singletonCImpl.provideDependencyResolverProvider.get(), singletonCImpl.modProfileManager(), singletonCImpl.starlightModsDirectoryFile(), singletonCImpl.downloadWorkManagerProvider.get());

          case 15: // dev.privinia.starlight.api.DependencyResolver 
          return (T) AppModule_ProvideDependencyResolverFactory.provideDependencyResolver(singletonCImpl.provideApiServiceProvider.get());

          // The external files directory is fetched once from the context and cached; profile,
          // server and mods paths are derived from it.
          case 16: // java.io.File 
          return (T) AppModule_ProvideExternalFilesDirFactory.provideExternalFilesDir(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 17: // dev.privinia.starlight.api.downloads.DownloadWorkManager 
          // DownloadWorkManager receives the application context and the same cached
          // DownloadRepository used elsewhere.
          return (T) new DownloadWorkManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.downloadRepositoryProvider.get());

          case 18: // dev.privinia.starlight.data.servers.IServerManager 
          // The servers file is computed once, at the first request, and kept inside the cached
          // IServerManager.
          return (T) AppModule_ProvideServerManagerFactory.provideServerManager(singletonCImpl.serversFileFile());

          case 19: // dev.privinia.starlight.data.modprofiles.IModProfileManager 
          // The profiles directory is computed at first request; later get() calls return the same
          // cached manager.
          return (T) AppModule_ProvideModProfileManagerFactory.provideModProfileManager(singletonCImpl.profilesDirectoryFile());

          case 20: // dev.privinia.starlight.api.AdManager 
          // AdManager takes no arguments and is shared once created.
          return (T) new AdManager();

          case 21: // dev.privinia.starlight.data.news.ArticleDao 
          return (T) AppModule_ProvideArticleDaoFactory.provideArticleDao(singletonCImpl.provideAppDatabaseProvider.get());

          // Reached only for an id outside 0 through 21; ids assigned in initialize must each have
          // a case above.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}

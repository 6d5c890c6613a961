/*
 * Wires the app's object graph as a chain of nested components: AppComponentImpl holds app-wide
 * singletons, and service, activity-retained, activity, view model, view, fragment and
 * view-in-fragment components hang below it. Each builder takes its parent components in its
 * constructor and requires its own input before build, and each child reaches shared bindings by
 * reading provider fields on appComponentImpl. Bindings wrapped in DoubleCheck are made once per
 * owning component, while unwrapped providers make a new object at every get. Activities and one
 * service receive their fields through MembersInjector calls, and view models are looked up by
 * class name in two seven-entry maps.
 */
package org.lansaza.wallpaper;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.io.File;
import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;

import org.lansaza.app.AdvancedSettingsActivity;
import org.lansaza.app.AdvancedSettingsActivityMembersInjector;
import org.lansaza.app.BaseSettingsActivity;
import org.lansaza.app.BaseSettingsActivityMembersInjector;
import org.lansaza.app.BitmapCropActivity;
import org.lansaza.app.BitmapPickerActivity;
import org.lansaza.app.IconPackPickerActivity;
import org.lansaza.app.IconPackPickerActivity_MembersInjector;
import org.lansaza.app.IconPickerActivity;
import org.lansaza.app.IconPickerActivity_MembersInjector;
import org.lansaza.app.LoaderActivity;
import org.lansaza.app.LocationPickerSettingsActivity;
import org.lansaza.app.LocationPickerSettingsActivity_MembersInjector;
import org.lansaza.app.PresetExportActivity;
import org.lansaza.app.PresetExportActivity_MembersInjector;
import org.lansaza.app.PresetImportActivity;
import org.lansaza.config.DebugLicenseSettings;
import org.lansaza.config.DeviceConfig;
import org.lansaza.config.DeviceConfigFactory;
import org.lansaza.config.PresetSpace;
import org.lansaza.config.UpdateFlags;
import org.lansaza.feature.auth.AuthClient;
import org.lansaza.feature.auth.AuthClientFactory;
import org.lansaza.feature.auth.AuthBackend;
import org.lansaza.feature.auth.AuthRepositoryFactory;
import org.lansaza.feature.fitness.FitnessClient;
import org.lansaza.feature.fitness.FitnessServiceFactory;
import org.lansaza.feature.icons.icomoon.IcomoonFontSource;
import org.lansaza.feature.icons.icomoon.IcomoonRepositoryModuleFactory;
import org.lansaza.feature.icons.iconify.IconifyRepository;
import org.lansaza.feature.icons.iconify.IconifySingletonFactory;
import org.lansaza.http.OkHttpClientProvider;
import org.lansaza.kvdb.EntryDao;
import org.lansaza.kvdb.KVDatabase;
import org.lansaza.kvdb.KvDatabaseProvider;
import org.lansaza.kvdb.KvEntryDaoProvider;
import org.lansaza.kvdb.KvLruDaoProvider;
import org.lansaza.kvdb.LruDao;
import org.lansaza.lib.appsettings.utils.LocationSearch;
import org.lansaza.lib.appsettings.utils.LocationSearch_GoogleLocationProvider_Factory;
import org.lansaza.lib.appsettings.utils.LocationSearch_KomootLocationProvider_Factory;
import org.lansaza.lib.appsettings.utils.LocationSearch_NominatimLocationProvider_Factory;
import org.lansaza.lib.appsettings.utils.LocationSearchModule_ProvideLocationSearchFactory;
import org.lansaza.lib.appsettings.utils.LocationSearchModule_ProvideProvidersFactory;
import org.lansaza.lib.bitmapcrop.ui.BitmapCropViewModel;
import org.lansaza.lib.bitmapcrop.ui.CropViewModelFactory;
import org.lansaza.lib.bitmapcrop.ui.CropViewModelHolder;
import org.lansaza.lib.bitmapcrop.ui.CropViewModelModule;
import org.lansaza.lib.bitmapcrop.ui.CropViewModelRegistry;
import org.lansaza.lib.bitmappicker.ui.BitmapPickerViewModel;
import org.lansaza.lib.bitmappicker.ui.BitmapPickerViewModelFactory;
import org.lansaza.lib.bitmappicker.ui.BitmapPickerViewModelHolder;
import org.lansaza.lib.bitmappicker.ui.BitmapPickerViewModelIndex;
import org.lansaza.lib.bitmappicker.ui.BitmapPickerHiltModule;
import org.lansaza.lib.editor.EditorActivity;
import org.lansaza.lib.editor.EditorActivityMembersInjector;
import org.lansaza.lib.editor.presetexport.ui.PresetExportViewModel;
import org.lansaza.lib.editor.presetexport.ui.ViewModelFactory;
import org.lansaza.lib.editor.presetexport.ui.ViewModelHiltModule;
import org.lansaza.lib.editor.presetexport.ui.ViewModelHolder;
import org.lansaza.lib.editor.presetexport.ui.ViewModelStorage;
import org.lansaza.lib.editor.settings.PresetEditorSettings;
import org.lansaza.lib.editor.settings.PresetEditorSettingsModule_ProvidePresetExportSettingsFactory;
import org.lansaza.lib.iconpicker.icon.data.IconPickerSettings;
import org.lansaza.lib.iconpicker.icon.ui.IconPickerViewModel;
import org.lansaza.lib.iconpicker.icon.ui.IconViewModelFactory;
import org.lansaza.lib.iconpicker.icon.ui.IconViewModelHolder;
import org.lansaza.lib.iconpicker.icon.ui.IconViewModelKeySetHolder;
import org.lansaza.lib.iconpicker.pack.data.IconPackSettings;
import org.lansaza.lib.iconpicker.pack.ui.PackViewModel_Factory;
import org.lansaza.lib.iconpicker.pack.ui.PackInstanceCache;
import org.lansaza.lib.iconpicker.pack.ui.PackInstanceHolder;
import org.lansaza.lib.iconpicker.pack.ui.PackViewModelModule;
import org.lansaza.lib.loader.presetimport.ui.PresetImportHiltModule;
import org.lansaza.lib.loader.presetimport.ui.PresetImportHolder;
import org.lansaza.lib.loader.presetimport.ui.PresetImportKeySetHolder;
import org.lansaza.lib.loader.presetimport.ui.PresetImportViewModel;
import org.lansaza.lib.loader.presetimport.ui.PresetImportViewModelFactory;
import org.lansaza.lib.loader.viewmodel.LoaderViewModel;
import org.lansaza.lib.loader.viewmodel.LoaderViewModelFactory;
import org.lansaza.lib.loader.viewmodel.LoaderViewModelHolder;
import org.lansaza.lib.loader.viewmodel.LoaderViewModelModule;
import org.lansaza.lib.loader.viewmodel.LoaderViewModelKeySetHolder;
import org.lansaza.lib.remoteconfig.RemoteConfig;
import org.lansaza.lib.remoteconfig.RemoteConfigFactory;
import org.lansaza.lib.services.FitnessService;
import org.lansaza.lib.services.FitnessServiceMembersInjector;
import org.lansaza.storage.FileScanner;
import org.lansaza.storage.FileScannerProvider;
import org.lansaza.storage.StorageModule;

/**
 * Holds no state and cannot be instantiated; newAppComponentBuilder is the only way in from
 * outside.
 */
@DaggerGenerated
public final class DaggerAppComponent {
  private DaggerAppComponent() {
  }

  /**
   * Each call returns an empty builder, so setApplicationModule must be called on it before build.
   */
  public static AppComponentBuilder newAppComponentBuilder() {
    return new AppComponentBuilder();
  }

  /**
   * Collects the one required module; build fails until it has been given.
   */
  public static final class AppComponentBuilder {
    private ApplicationContextModule applicationModule;

    public AppComponentBuilder setApplicationModule(ApplicationContextModule applicationModule) {
      // checkNotNull rejects null here, so a missing module fails at the setter rather than later
      // inside a factory.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public WpAppComponents.SingletonC build() {
      // Throws if setApplicationModule was never called, before any provider is created.
      Preconditions.checkBuilderRequirement(this.applicationModule, ApplicationContextModule.class);
      // Each build makes a separate AppComponentImpl, so building twice yields two graphs with
      // their own database, HTTP client and other singletons.
      return new AppComponentImpl(this.applicationModule);
    }

    /**
     * Private so builders come only from newAppComponentBuilder.
     */
    private AppComponentBuilder() {
    }
  }

  /**
   * Singleton graph; the provider fields are package-private so child components read them
   * directly as appComponentImpl.field and share the same instances.
   */
  private static final class AppComponentImpl extends WpAppComponents.SingletonC {
    /**
     * Unscoped; most factories in initialize take it, which is why it is assigned first.
     */
    Provider<Context> context;

    /**
     * Scoped, so both DAO providers below get their DAOs from the same database instance.
     */
    Provider<KVDatabase> kvDatabase;

    /**
     * Supplies the EntryDao returned by entryDao(), built from kvDatabase.
     */
    Provider<EntryDao> kvDatabaseCache;

    /**
     * Supplies the LruDao returned by lruDao(), built from the same kvDatabase.
     */
    Provider<LruDao> kvDao;

    /**
     * One RemoteConfig shared by getRemoteConfig, the iconify and location providers, the loader
     * view model and the settings and editor activity injections.
     */
    Provider<RemoteConfig> remoteConfig;

    /**
     * App-wide AuthBackend; injected directly into two activities and also fed to each activity's
     * AuthClient factory.
     */
    Provider<AuthBackend> authManager;

    /**
     * Shared IconPackSettings for IconPackPickerActivity and the pack view model.
     */
    Provider<IconPackSettings> iconPackRepository;

    /**
     * Shared DeviceConfig read by each FileScanner and by the preset export and import view
     * models.
     */
    Provider<DeviceConfig> configProvider;

    /**
     * One OkHttpClient for the whole graph; in this component only iconifyRepository consumes it.
     */
    Provider<OkHttpClient> okHttpClient;

    /**
     * Built from the shared client and remote config, and injected into both icon picker
     * activities.
     */
    Provider<IconifyRepository> iconifyRepository;

    Provider<LocationSearch.GoogleLocationProvider> googleLocationProvider;

    /**
     * Scoped set, so locationSearch and any later reader see the same provider instances.
     */
    Provider<Set<LocationSearch.LocationProvider>> locationProviders;

    /**
     * Injected into LocationPickerSettingsActivity; built from context and the provider set.
     */
    Provider<LocationSearch> locationSearch;

    /**
     * Unscoped; each view model factory takes it as its first input.
     */
    Provider<Application> application;

    /**
     * Feeds the icon view model in ViewModelComponentImpl.
     */
    Provider<IconPickerSettings> iconDataRepository;

    /**
     * Feeds the preset export view model.
     */
    Provider<PresetEditorSettings> presetExportSettings;

    /**
     * Built by UpdateFlags.create and passed to the preset export and import view models.
     */
    Provider<DebugLicenseSettings> appConfig;

    /**
     * One FitnessClient shared by every FitnessService injected through this graph.
     */
    Provider<FitnessClient> fitnessManager;

    /**
     * Self reference handed to child builders so they keep a link to this graph.
     */
    private final AppComponentImpl appComponentImpl = this;

    /**
     * Kept so getIcomoonManager can read the Context straight from the module, outside the
     * provider fields.
     */
    private final ApplicationContextModule applicationModule;

    AppComponentImpl(ApplicationContextModule applicationModuleParam) {
      this.applicationModule = applicationModuleParam;
      // Runs after the module field is set; initialize reads only its parameter, not the field.
      initialize(applicationModuleParam);
    }

    /**
     * Static accessor used by ActivityComponentImpl.getIcomoonManager to reach the module.
     */
    static ApplicationContextModule getApplicationModule(AppComponentImpl appComponentImpl) {
      return appComponentImpl.applicationModule;
    }

    /**
     * Order matters here. Each create() call captures the current value of the provider fields
     * passed to it, so a provider must be assigned before any factory that takes it. For example,
     * moving kvDatabase below kvDao, okHttpClient below iconifyRepository, or locationProviders below
     * locationSearch would hand a null provider to the factory.
     */
    private void initialize(final ApplicationContextModule applicationModuleParam) {
      this.context = ApplicationContextModule_ProvideContextFactory.create(applicationModuleParam);
      // DoubleCheck calls the wrapped factory on the first get and returns that cached object
      // afterward, with locking so concurrent first calls still yield one database.
      this.kvDatabase = DoubleCheck.provider(KvDatabaseProvider.create(context));
      this.kvDatabaseCache = DoubleCheck.provider(KvEntryDaoProvider.create(kvDatabase));
      this.kvDao = DoubleCheck.provider(KvLruDaoProvider.create(kvDatabase));
      this.remoteConfig = DoubleCheck.provider(RemoteConfigFactory.create(context));
      // Takes no inputs, so unlike its neighbours it could sit anywhere in this sequence.
      this.authManager = DoubleCheck.provider(AuthRepositoryFactory.create());
      this.iconPackRepository = DoubleCheck.provider(packsettings.IconPackSettingsFactory.create(context));
      this.configProvider = DoubleCheck.provider(DeviceConfigFactory.create(context));
      this.okHttpClient = DoubleCheck.provider(OkHttpClientProvider.create(context));
      // Reads okHttpClient and remoteConfig, both assigned above.
      this.iconifyRepository = DoubleCheck.provider(IconifySingletonFactory.create(okHttpClient, remoteConfig));
      // Unscoped, but in this file it is read only by locationProviders, which is scoped, so it is
      // built once per component.
      this.googleLocationProvider = LocationSearch_GoogleLocationProvider_Factory.create(remoteConfig);
      // The set is built once, from one GoogleLocationProvider plus the LocationSearch_KomootLocationProvider_Factory
      // and LocationSearch_NominatimLocationProvider_Factory instances.
      this.locationProviders = DoubleCheck.provider(LocationSearchModule_ProvideProvidersFactory.create(googleLocationProvider, LocationSearch_KomootLocationProvider_Factory.create(), LocationSearch_NominatimLocationProvider_Factory.create()));
      // Reads locationProviders, assigned just above.
      this.locationSearch = DoubleCheck.provider(LocationSearchModule_ProvideLocationSearchFactory.create(context, locationProviders));
      // Unscoped; reads the application from the module on each get, with no caching.
      this.application = ApplicationContextModule_ProvideApplicationFactory.create(applicationModuleParam);
      this.iconDataRepository = DoubleCheck.provider(iconsettings.IconPickerSettingsFactory.create(context));
      this.presetExportSettings = DoubleCheck.provider(PresetEditorSettingsModule_ProvidePresetExportSettingsFactory.create(context));
      // UpdateFlags.create supplies the binding held in appConfig.
      this.appConfig = DoubleCheck.provider(UpdateFlags.create(context));
      this.fitnessManager = DoubleCheck.provider(FitnessServiceFactory.create(context));
    }

    @Override
    public dagger.hilt.android.internal.builders.ServiceComponentBuilder serviceComponentBuilder() {
      // A new builder per call; it carries this component so the service graph reuses these
      // singletons.
      return new ServiceComponentBuilder(appComponentImpl);
    }

    @Override
    public void injectWpApp(WpApp wpApp) {
    }

    @Override
    public RemoteConfig getRemoteConfig() {
      // Returns the one cached RemoteConfig; the first call builds it.
      return remoteConfig.get();
    }

    @Override
    public EntryDao entryDao() {
      return kvDatabaseCache.get();
    }

    @Override
    public LruDao lruDao() {
      return kvDao.get();
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // Empty set, so no binding supplies a value for this flag.
      return ImmutableSet.of();
    }

    @Override
    public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Each call returns a new builder bound to this graph; it needs a SavedStateHandleHolder
      // before build.
      return new ActivityRetainedComponentBuilder(appComponentImpl);
    }
  }

  /**
   * Service graph; it keeps only the parent graph and serves FitnessService injection.
   */
  private static final class ServiceComponentImpl extends WpAppComponents.ServiceC {
    private final ServiceComponentImpl serviceComponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    ServiceComponentImpl(AppComponentImpl appComponentImpl, Service serviceParam) {
      this.appComponentImpl = appComponentImpl;
    }

    @com.google.errorprone.annotations.CanIgnoreReturnValue
    private FitnessService injectFitnessService(FitnessService fitnessService) {
      FitnessServiceMembersInjector.injectFitnessClient(fitnessService, appComponentImpl.fitnessManager.get());
      return fitnessService;
    }

    @Override
    public void inject(FitnessService fitnessService) {
      // Delegates to the private injector.
      injectFitnessService(fitnessService);
    }
  }

  /**
   * Parent of activity and view model components; holds one ActivityRetainedLifecycle for all
   * children created through it.
   */
  private static final class ActivityRetainedComponentImpl extends WpAppComponents.ActivityRetainedC {
    Provider<ActivityRetainedLifecycle> lifecycle;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    ActivityRetainedComponentImpl(AppComponentImpl appComponentImpl,
        SavedStateHandleHolder savedStateHandleHolder) {
      this.appComponentImpl = appComponentImpl;
      initialize(savedStateHandleHolder);
    }

    private void initialize(final SavedStateHandleHolder savedStateHandleHolder) {
      // Scoped, so each activity component built from this one sees the same lifecycle object.
      this.lifecycle = DoubleCheck.provider(ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.create());
    }

    @Override
    public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
      // Passes both this and the app graph, so activity bindings can read from either.
      return new ActivityComponentBuilder(appComponentImpl, activityRetainedComponentImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // First call builds the lifecycle; later calls return it.
      return lifecycle.get();
    }
  }

  /**
   * Built per view model request with its own SavedStateHandle; every view model provider here is
   * unscoped, so each get makes a new view model.
   */
  private static final class ViewModelComponentImpl extends WpAppComponents.ViewModelC {
    Provider<BitmapCropViewModel> bitmapCropViewModelProvider;

    /**
     * Wraps the handle given to the builder; every get returns that same handle.
     */
    Provider<SavedStateHandle> savedStateHandleProvider;

    Provider<BitmapPickerViewModel> bitmapPickerViewModelProvider;

    Provider<org.lansaza.lib.iconpicker.pack.ui.IconPickerViewModel> packIconPickerViewModelProvider;

    Provider<IconPickerViewModel> iconIconPickerViewModelProvider;

    Provider<LoaderViewModel> loaderViewModelProvider;


    Provider<PresetExportViewModel> presetExportViewModelProvider;

    Provider<PresetImportViewModel> presetImportViewModelProvider;

    private final ViewModelComponentImpl viewModelComponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    ViewModelComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        SavedStateHandle savedStateHandleParam, ViewModelLifecycle viewModelLifecycleParam) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      initialize(savedStateHandleParam, viewModelLifecycleParam);
    }

    /**
     * savedStateHandleProvider must be assigned before the picker and pack factories read it; the
     * other factories take only app-wide providers.
     */
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // Needs only the application, so it may precede savedStateHandleProvider.
      this.bitmapCropViewModelProvider = CropViewModelFactory.create(appComponentImpl.application);
      this.savedStateHandleProvider = InstanceFactory.create(savedStateHandleParam);
      this.bitmapPickerViewModelProvider = BitmapPickerViewModelFactory.create(appComponentImpl.application, savedStateHandleProvider);
      // Combines per-view-model saved state with the app-wide IconPackSettings singleton.
      this.packIconPickerViewModelProvider = PackViewModel_Factory.create(appComponentImpl.application, savedStateHandleProvider, appComponentImpl.iconPackRepository);
      this.iconIconPickerViewModelProvider = IconViewModelFactory.create(appComponentImpl.application, appComponentImpl.iconDataRepository);
      this.loaderViewModelProvider = LoaderViewModelFactory.create(appComponentImpl.application, appComponentImpl.remoteConfig);
      // Takes the application, editor settings, device config and appConfig, all from the app
      // graph.
      this.presetExportViewModelProvider = ViewModelFactory.create(appComponentImpl.application, appComponentImpl.presetExportSettings, appComponentImpl.configProvider, appComponentImpl.appConfig);
      // Same app-wide inputs as the export factory minus the editor settings, passed in a
      // different order.
      this.presetImportViewModelProvider = PresetImportViewModelFactory.create(appComponentImpl.application, appComponentImpl.appConfig, appComponentImpl.configProvider);
    }

    /**
     * Builds a fresh map on each call, keyed by the class name strings from the holder classes;
     * the raw casts widen each typed provider to a Provider of ViewModel. LazyClassKeyMap matches
     * a Class lookup against these names, so a view model whose name appears in no key is not
     * found. Guava's builder throws at build if two holders give the same name.
     */
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      return LazyClassKeyMap.of(ImmutableMap.<String, javax.inject.Provider<ViewModel>>builderWithExpectedSize(7).put(CropViewModelHolder.viewModelClassName, ((javax.inject.Provider) (bitmapCropViewModelProvider))).put(BitmapPickerViewModelHolder.viewModelClassName, ((javax.inject.Provider) (bitmapPickerViewModelProvider))).put(PackInstanceHolder.viewModelClassName, ((javax.inject.Provider) (packIconPickerViewModelProvider))).put(IconViewModelHolder.viewModelClassName, ((javax.inject.Provider) (iconIconPickerViewModelProvider))).put(LoaderViewModelHolder.viewModelClassName, ((javax.inject.Provider) (loaderViewModelProvider))).put(ViewModelHolder.viewModelClassName, ((javax.inject.Provider) (presetExportViewModelProvider))).put(PresetImportHolder.className, ((javax.inject.Provider) (presetImportViewModelProvider))).build());
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      // Empty, so no view model here is created through assisted injection.
      return ImmutableMap.of();
    }
  }

  /**
   * One per activity; holds the activity, a per-activity AuthClient and the member injection for
   * each activity type.
   */
  private static final class ActivityComponentImpl extends WpAppComponents.ActivityC {
    Provider<Activity> activityProvider;

    /**
     * Scoped to this component, so one AuthClient per activity, built from that activity and the
     * app-wide AuthBackend.
     */
    Provider<AuthClient> authClientProvider;

    private final ActivityComponentImpl activityComponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    /**
     * Used by getStorageConfig and getFilesDir to derive storage locations for this activity.
     */
    private final Activity activity;

    ActivityComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activityParam) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activity = activityParam;
      initialize(activityParam);
    }

    @com.google.errorprone.annotations.CanIgnoreReturnValue
    private PresetExportActivity injectPresetExportActivity2(
        PresetExportActivity presetExportActivity) {
      PresetExportActivity_MembersInjector.injectAuthManager(presetExportActivity, authClientProvider.get());
      PresetExportActivity_MembersInjector.injectAuthBackend(presetExportActivity, appComponentImpl.authManager.get());
      return presetExportActivity;
    }

    private void initialize(final Activity activityParam) {
      // Must come before authClientProvider, whose factory takes it.
      this.activityProvider = InstanceFactory.create(activityParam);
      // The raw cast drops the Activity type argument so the provider fits the factory's parameter
      // type.
      this.authClientProvider = DoubleCheck.provider(AuthClientFactory.create((Provider) activityProvider, appComponentImpl.authManager));
    }

    @com.google.errorprone.annotations.CanIgnoreReturnValue
    private AdvancedSettingsActivity injectAdvancedSettingsActivity(
        AdvancedSettingsActivity advancedSettingsActivity) {
      BaseSettingsActivityMembersInjector.injectRemoteConfig(advancedSettingsActivity, appComponentImpl.remoteConfig.get());
      AdvancedSettingsActivityMembersInjector.injectAuthManager(advancedSettingsActivity, authClientProvider.get());
      AdvancedSettingsActivityMembersInjector.injectAuthBackend(advancedSettingsActivity, appComponentImpl.authManager.get());
      return advancedSettingsActivity;
    }

    @com.google.errorprone.annotations.CanIgnoreReturnValue
    private BaseSettingsActivity injectBaseActivity(BaseSettingsActivity baseSettingsActivity) {
      BaseSettingsActivityMembersInjector.injectRemoteConfig(baseSettingsActivity, appComponentImpl.remoteConfig.get());
      return baseSettingsActivity;
    }

    @com.google.errorprone.annotations.CanIgnoreReturnValue
    private EditorActivity injectEditorFragment(
        EditorActivity editorActivity) {
      EditorActivityMembersInjector.injectRemoteConfig(editorActivity, appComponentImpl.remoteConfig.get());
      return editorActivity;
    }

    @com.google.errorprone.annotations.CanIgnoreReturnValue
    private IconPackPickerActivity injectIconPackPickerActivity2(
        IconPackPickerActivity iconPackPickerActivity) {
      IconPackPickerActivity_MembersInjector.injectSettings(iconPackPickerActivity, appComponentImpl.iconPackRepository.get());
      IconPackPickerActivity_MembersInjector.injectIcomoonApi(iconPackPickerActivity, getIcomoonManager());
      IconPackPickerActivity_MembersInjector.injectIconifyApi(iconPackPickerActivity, appComponentImpl.iconifyRepository.get());
      return iconPackPickerActivity;
    }

    @com.google.errorprone.annotations.CanIgnoreReturnValue
    private IconPickerActivity injectIconPickerActivity2(IconPickerActivity iconPickerActivity) {
      IconPickerActivity_MembersInjector.injectIcomoonApi(iconPickerActivity, getIcomoonManager());
      IconPickerActivity_MembersInjector.injectIconifyApi(iconPickerActivity, appComponentImpl.iconifyRepository.get());
      return iconPickerActivity;
    }

    @com.google.errorprone.annotations.CanIgnoreReturnValue
    private LocationPickerSettingsActivity injectLocationPickerSettingsActivity2(
        LocationPickerSettingsActivity locationPickerSettingsActivity) {
      BaseSettingsActivityMembersInjector.injectRemoteConfig(locationPickerSettingsActivity, appComponentImpl.remoteConfig.get());
      LocationPickerSettingsActivity_MembersInjector.injectPlaceFinder(locationPickerSettingsActivity, appComponentImpl.locationSearch.get());
      return locationPickerSettingsActivity;
    }

    /**
     * Recomputed from the held activity on each call; nothing here caches it.
     */
    PresetSpace getStorageConfig() {
      return StorageModule.INSTANCE.provideSpaceId(activity);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelComponentBuilder(appComponentImpl, activityRetainedComponentImpl));
    }

    @Override
    public void injectIconPackPickerActivity(IconPackPickerActivity iconPackPickerActivity) {
      injectIconPackPickerActivity2(iconPackPickerActivity);
    }

    @Override
    public void injectLocationPickerSettingsActivity(
        LocationPickerSettingsActivity locationPickerSettingsActivity) {
      injectLocationPickerSettingsActivity2(locationPickerSettingsActivity);
    }

    @Override
    public dagger.hilt.android.internal.builders.ViewComponentBuilder viewComponentBuilder() {
      return new ViewComponentBuilder(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl);
    }

    @Override
    public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentComponentBuilder(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl);
    }

    @Override
    public void injectBaseSettings(BaseSettingsActivity baseSettingsActivity) {
      injectBaseActivity(baseSettingsActivity);
    }

    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      return LazyClassKeyMap.of(ImmutableMap.<String, Boolean>builderWithExpectedSize(7)
          .put(CropViewModelRegistry.viewModelClassName, CropViewModelModule.CropViewModelKeyModule.provideIsEnabled())
          .put(BitmapPickerViewModelIndex.viewModelClassName, BitmapPickerHiltModule.ViewModelKeySetModule.providesKeySet())
          .put(PackInstanceCache.viewModelClassName, PackViewModelModule.PackFlagsModule.provideEnabled())
          .put(IconViewModelKeySetHolder.viewModelClassName, org.lansaza.lib.iconpicker.icon.ui.IconViewModelModule.ProvideModule.provideEnabled())
          .put(LoaderViewModelKeySetHolder.viewModelClassName, LoaderViewModelModule.KeyModule.isEnabled())
          .put(ViewModelStorage.viewModelClassName, ViewModelHiltModule.ViewModelEnabledModule.isEnabled())
          .put(PresetImportKeySetHolder.className, PresetImportHiltModule.PresetImportFlagModule.provideEnabled())
          .build());
    }

    @Override
    public void injectBitmapCrop(BitmapCropActivity bitmapCropActivity) {
    }

    @Override
    public void injectBitmapPicker(BitmapPickerActivity bitmapPickerActivity) {
    }

    @Override
    public void injectPresetExportActivity(PresetExportActivity presetExportActivity) {
      injectPresetExportActivity2(presetExportActivity);
    }

    @Override
    public void injectActivity(EditorActivity editorActivity) {
      injectEditorFragment(editorActivity);
    }

    @Override
    public void injectIconPickerActivity(IconPickerActivity iconPickerActivity) {
      injectIconPickerActivity2(iconPickerActivity);
    }

    @Override
    public void injectPresetImportActivity(PresetImportActivity presetImportActivity) {
    }

    @Override
    public void injectLoaderActivity(LoaderActivity loaderActivity) {
    }

    @Override
    public void injectAdvancedSettings(AdvancedSettingsActivity advancedSettingsActivity) {
      injectAdvancedSettingsActivity(advancedSettingsActivity);
    }

    @Override
    public dagger.hilt.android.internal.builders.ViewModelComponentBuilder getViewModelComponentBuilder() {
      // Returns a builder with only the app and retained parents; the caller must set a
      // SavedStateHandle and a ViewModelLifecycle before build.
      return new ViewModelComponentBuilder(appComponentImpl, activityRetainedComponentImpl);
    }

    File getFilesDir() {
      // Recomputed from the held activity on each call.
      return StorageModule.INSTANCE.provideActivityFile(activity);
    }

    FileScanner getStorageManager() {
      // Each call builds a new FileScanner from the shared DeviceConfig plus a freshly derived
      // space id and files directory for this activity.
      return FileScannerProvider.provideFileScanner(appComponentImpl.configProvider.get(), getStorageConfig(), getFilesDir());
    }

    IcomoonFontSource getIcomoonManager() {
      // Reads Context from the module through the static provideContext instead of the context
      // provider, then adds a fresh FileScanner; called once per icon picker injection.
      return IcomoonRepositoryModuleFactory.provideInstance(ApplicationContextModule_ProvideContextFactory.provideContext(AppComponentImpl.getApplicationModule(appComponentImpl)), getStorageManager());
    }
  }

  /**
   * Carries its three parent graphs and adds no bindings of its own.
   */
  private static final class ViewComponentImpl extends WpAppComponents.ViewC {
    private final ViewComponentImpl viewComponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    ViewComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, View viewParam) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }
  }

  /**
   * Fragment graph; adds no bindings and defers view model lookup to its activity.
   */
  private static final class FragmentComponentImpl extends WpAppComponents.FragmentC {
    private final FragmentComponentImpl fragmentComponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    FragmentComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, Fragment fragmentParam) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityComponentImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentComponentBuilder(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl, fragmentComponentImpl);
    }
  }

  /**
   * Deepest graph; holds all four parents and adds no bindings.
   */
  private static final class ViewWithFragmentComponentImpl extends WpAppComponents.ViewWithFragmentC {
    private final ViewWithFragmentComponentImpl viewWithFragmentComponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private final FragmentComponentImpl fragmentComponentImpl;

    ViewWithFragmentComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, FragmentComponentImpl fragmentComponentImpl,
        View viewParam) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
      this.fragmentComponentImpl = fragmentComponentImpl;
    }
  }

  /**
   * Builds a service graph; service() must be called with a non-null Service before build.
   */
  private static final class ServiceComponentBuilder implements WpAppComponents.ServiceC.Builder {
    private Service service;

    private final AppComponentImpl appComponentImpl;

    @Override
    public WpAppComponents.ServiceC build() {
      // Throws if service() was never called.
      Preconditions.checkBuilderRequirement(this.service, Service.class);
      return new ServiceComponentImpl(appComponentImpl, service);
    }

    @Override
    public ServiceComponentBuilder service(Service service) {
      // Null is rejected at the setter.
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    private ServiceComponentBuilder(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }
  }

  /**
   * Both the handle and the lifecycle must be set, in any order, before build.
   */
  private static final class ViewModelComponentBuilder implements WpAppComponents.ViewModelC.Builder {
    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    @Override
    public WpAppComponents.ViewModelC build() {
      // Each missing input throws; the handle is checked first, so with neither set the error
      // names SavedStateHandle.
      Preconditions.checkBuilderRequirement(this.savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(this.viewModelLifecycle, ViewModelLifecycle.class);
      // Each build makes a new graph with its own unscoped view model providers.
      return new ViewModelComponentImpl(appComponentImpl, activityRetainedComponentImpl, savedStateHandle, viewModelLifecycle);
    }

    @Override
    public ViewModelComponentBuilder savedStateHandle(SavedStateHandle savedStateHandle) {
      this.savedStateHandle = Preconditions.checkNotNull(savedStateHandle);
      return this;
    }

    @Override
    public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    private ViewModelComponentBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }
  }

  /**
   * Requires a View; keeps the activity graph and its parents for the view graph.
   */
  private static final class ViewComponentBuilder implements WpAppComponents.ViewC.Builder {
    private View view;

    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    @Override
    public WpAppComponents.ViewC build() {
      // Throws if view() was not called.
      Preconditions.checkBuilderRequirement(this.view, View.class);
      return new ViewComponentImpl(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl, view);
    }

    @Override
    public ViewComponentBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    private ViewComponentBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }
  }

  /**
   * Like ViewComponentBuilder but also carries the fragment graph.
   */
  private static final class ViewWithFragmentComponentBuilder implements WpAppComponents.ViewWithFragmentC.Builder {
    private View view;

    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private final FragmentComponentImpl fragmentComponentImpl;

    @Override
    public WpAppComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(this.view, View.class);
      return new ViewWithFragmentComponentImpl(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl, fragmentComponentImpl, view);
    }

    @Override
    public ViewWithFragmentComponentBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    private ViewWithFragmentComponentBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, FragmentComponentImpl fragmentComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
      this.fragmentComponentImpl = fragmentComponentImpl;
    }
  }

  /**
   * Requires a Fragment before build.
   */
  private static final class FragmentComponentBuilder implements WpAppComponents.FragmentC.Builder {
    private Fragment fragment;

    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    @Override
    public WpAppComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(this.fragment, Fragment.class);
      return new FragmentComponentImpl(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl, fragment);
    }

    @Override
    public FragmentComponentBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    private FragmentComponentBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }
  }

  /**
   * Requires an Activity; the new ActivityComponentImpl keeps it for storage lookups and the
   * AuthClient.
   */
  private static final class ActivityComponentBuilder implements WpAppComponents.ActivityC.Builder {
    private Activity activity;

    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    @Override
    public ActivityComponentBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public WpAppComponents.ActivityC build() {
      Preconditions.checkBuilderRequirement(this.activity, Activity.class);
      return new ActivityComponentImpl(appComponentImpl, activityRetainedComponentImpl, activity);
    }

    private ActivityComponentBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }
  }

  /**
   * Requires a SavedStateHandleHolder before build.
   */
  private static final class ActivityRetainedComponentBuilder implements WpAppComponents.ActivityRetainedC.Builder {
    private SavedStateHandleHolder savedStateHandleHolder;

    private final AppComponentImpl appComponentImpl;

    @Override
    public WpAppComponents.ActivityRetainedC build() {
      Preconditions.checkBuilderRequirement(this.savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedComponentImpl(appComponentImpl, savedStateHandleHolder);
    }

    @Override
    public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    private ActivityRetainedComponentBuilder(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }
  }
}

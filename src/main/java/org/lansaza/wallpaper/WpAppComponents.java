/*
 * Declares one abstract component class for each Hilt component level: singleton, service,
 * activity-retained, view-model, activity, view, fragment and view-with-fragment. Each class
 * implements the Hilt component interface, GeneratedComponent, and the entry points or injectors
 * resolved on that level. Each level below the singleton holds a nested Builder extending the
 * matching Hilt builder interface, the type Hilt's component managers ask for to build that child.
 * The classes declare no methods of their own, so every injection or lookup they offer comes from
 * the interfaces listed.
 */
package org.lansaza.wallpaper;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import org.lansaza.app.AdvancedSettingsActivityInjector;
import org.lansaza.app.BaseSettingsActivityInjector;
import org.lansaza.app.BitmapCropActivityInjector;
import org.lansaza.app.BitmapPickerActivityInjector;
import org.lansaza.app.IconPackPickerActivityInjector;
import org.lansaza.app.IconPickerActivityInjector;
import org.lansaza.app.LocationPickerSettingsActivityInjector;
import org.lansaza.app.PresetExportActivityInjector;
import org.lansaza.app.PresetImportActivityInjector;
import org.lansaza.app.LoaderActivityInjector;
import org.lansaza.kvdb.KvEntryPoint;
import org.lansaza.lib.editor.EditorActivityInjector;
import org.lansaza.lib.remoteconfig.RemoteConfigComponent;
import org.lansaza.lib.services.FitnessServiceComponent;

/**
 * The component types of the hand-kept graph in DaggerAppComponent: each one joins the Hilt
 * component it stands for with the entry points and injectors installed in it.
 */
public final class WpAppComponents {
  /**
   * Private constructor: the class only holds the nested component types.
   */
  private WpAppComponents() {
  }

  /**
   * Application-wide level: it injects WpApp, gives out the builders for activity-retained and
   * service components, and exposes KvEntryPoint and RemoteConfigComponent.
   */
  public abstract static class SingletonC implements WpApp_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      KvEntryPoint,
      RemoteConfigComponent,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Service level: FitnessServiceComponent is its only addition to the plain ServiceComponent.
   */
  public abstract static class ServiceC implements FitnessServiceComponent,
      ServiceComponent,
      GeneratedComponent {
    /**
     * Reached through the singleton's ServiceComponentBuilderEntryPoint when
     * ServiceComponentManager creates a service's component.
     */
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Activity-retained level: it gives out the activity component builder and the retained
   * lifecycle, so ActivityC is built from here.
   */
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * View-model level: ViewModelFactoriesEntryPoint lets HiltViewModelFactory reach the view-model
   * bindings.
   */
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Activity level: each injector lets the matching activity be injected, and the entry points
   * supply the default view-model factories and the builders for fragment and view components.
   */
  public abstract static class ActivityC implements AdvancedSettingsActivityInjector,
      BaseSettingsActivityInjector,
      BitmapCropActivityInjector,
      BitmapPickerActivityInjector,
      IconPackPickerActivityInjector,
      IconPickerActivityInjector,
      LocationPickerSettingsActivityInjector,
      PresetExportActivityInjector,
      PresetImportActivityInjector,
      LoaderActivityInjector,
      EditorActivityInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * View level for views attached directly to an activity; it adds no entry points.
   */
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Fragment level: it supplies the fragment's default view-model factories and the builder for
   * ViewWithFragmentC.
   */
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Level for views created inside a fragment; it adds no entry points.
   */
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }
}

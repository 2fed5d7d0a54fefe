/*
 * Builds the Hilt component chain by hand. AppComponent creates a RetainedComponent for each
 * request, and each of those builds a fresh ActivityComponentImpl whatever the activity. That
 * component hands Hilt a factory factory whose ViewModelBuilder makes a ViewModelComponentImpl,
 * and that component's map creates LoginViewModel. The single UserService held by AppComponent is
 * the state they share: every LoginViewModel built here gets that same instance.
 */
package di

import android.app.Activity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.daldetec.alice.pages.business.login.PhoneLoginActivity
import com.daldetec.alice.pages.business.login.VerifyCodeActivity
import com.daldetec.alice.pages.business.login.viewmodels.LoginViewModel
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory
import dagger.hilt.internal.GeneratedComponent
import javax.inject.Provider
import account.UserService

/**
 * The app's Hilt components, written by hand: application, activity-retained, activity and
 * view-model, each serving the entry points the Hilt runtime asks it for.
 */
class AppComponent : GeneratedComponent, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint {
    val userService = UserService()

    /**
     * Each call builds a new RetainedComponent; nothing here caches one.
     */
    override fun retainedComponentBuilder() = ActivityRetainedComponentBuilder { RetainedComponent(this) }
}

class RetainedComponent(private val app: AppComponent) : GeneratedComponent, ActivityRetainedComponent,
    ActivityComponentManager.ActivityComponentBuilderEntryPoint,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
    /**
     * Each retained component has one lifecycle, made when the component is constructed and
     * returned on every request.
     */
    private val lifecycle =
        ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle()

    override fun getActivityRetainedLifecycle() = lifecycle

    override fun activityComponentBuilder() = object : ActivityComponentBuilder {
        // The activity is ignored, so every activity gets the same kind of component.
        override fun activity(activity: Activity) = this

        // Each build makes a new activity component around the same AppComponent.
        override fun build(): ActivityComponent = ActivityComponentImpl(app)
    }
}

class ActivityComponentImpl(private val app: AppComponent) : GeneratedComponent, ActivityComponent, PhoneLoginInjector,
    VerifyCodeInjector, DefaultViewModelFactories.ActivityEntryPoint {
    // The activities have no injected fields.
    override fun injectPhoneLoginActivity(activity: PhoneLoginActivity) {}

    override fun injectVerifyCodeActivity(activity: VerifyCodeActivity) {}

    /**
     * LoginViewModel's class name appears both in this set and as a key in
     * ViewModelComponentImpl's map, so adding a view model means adding its name in both places.
     */
    override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
        DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
            setOf(LoginViewModel::class.java.name),
            ViewModelBuilder(app)
        )
}

class ViewModelBuilder(private val app: AppComponent) : ViewModelComponentBuilder {
    /**
     * The handle and the lifecycle are discarded, so no view model built here receives them.
     */
    override fun savedStateHandle(handle: SavedStateHandle) = this

    override fun viewModelLifecycle(lifecycle: ViewModelLifecycle) = this

    override fun build(): ViewModelComponent = ViewModelComponentImpl(app)
}

class ViewModelComponentImpl(private val app: AppComponent) : GeneratedComponent, ViewModelComponent,
    HiltViewModelFactory.ViewModelFactoriesEntryPoint {
    /**
     * Each get on the provider constructs a new LoginViewModel around the shared user service.
     */
    override fun getHiltViewModelMap(): Map<String, Provider<ViewModel>> =
        mapOf(LoginViewModel::class.java.name to Provider { LoginViewModel(app.userService) })
}

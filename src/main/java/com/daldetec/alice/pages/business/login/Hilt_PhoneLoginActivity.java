/*
 * Base activity that runs Hilt member injection for the phone login screen. The constructor
 * registers a context-available listener that calls inject. inject gets the activity component
 * through a lazily created component manager and hands the concrete activity to the login
 * injector. View models are built through Hilt's activity factory, which wraps the default
 * factory.
 */
package com.daldetec.alice.pages.business.login;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.daldetec.alice.compat.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import di.PhoneLoginInjector;

public abstract class Hilt_PhoneLoginActivity extends BaseActivity implements GeneratedComponentManager<Object> {
    /**
     * Created on first use by getComponentManager. It is volatile so that the unlocked null check
     * sees a fully published instance.
     */
    public volatile ActivityComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_PhoneLoginActivity() {
        registerInjector();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final void registerInjector() {
        // Register the hilt Activity injector
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    /**
     * Double-checked locking: the second check under the lock stops two threads from each creating
     * a manager.
     */
    public final ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    /**
     * The flag limits member injection to a single run, however many times this method is called.
     */
    public void inject() {
        if (!injected) {
            injected = true;
            ((PhoneLoginInjector) generatedComponent()).injectPhoneLoginActivity((PhoneLoginActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}

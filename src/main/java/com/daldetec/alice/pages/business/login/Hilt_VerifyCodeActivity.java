/*
 * Base activity that runs Hilt member injection for the verification code screen. A
 * context-available listener registered in the constructor triggers inject. inject fetches the
 * activity component from a component manager created on first use and passes the concrete
 * activity to the verify-code injector. The default view model factory is wrapped by Hilt's
 * activity factory.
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

import di.VerifyCodeInjector;

public abstract class Hilt_VerifyCodeActivity extends BaseActivity implements GeneratedComponentManager<Object> {
    /**
     * Set once by getComponentManager. It is volatile so that readers outside the lock never see a
     * half-built manager.
     */
    public volatile ActivityComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_VerifyCodeActivity() {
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
     * Checks once without the lock and again inside it, so concurrent first calls create only one
     * manager.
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
     * Setting the flag first makes any later calls return without injecting again.
     */
    public void inject() {
        if (!injected) {
            injected = true;
            ((VerifyCodeInjector) generatedComponent()).injectVerifyCodeActivity((VerifyCodeActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}

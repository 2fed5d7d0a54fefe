/*
 * Shows a refresh indicator: once the layout is inflated it binds its child views and keeps the
 * icon's frame animation, so callers can start and stop it.
 */
package com.daldetec.alice.pages.business.components;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.ui.binding.RefreshViewBinding;

public class RefreshView extends LinearLayout {
    public AnimationDrawable animationDrawable;
    public RefreshViewBinding binding;

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    public void stopAnimation() {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        binding = RefreshViewBinding.bind(this);
        // Until inflation finishes this field is null, so start and stop do nothing before then.
        animationDrawable = (AnimationDrawable) binding.iconView.getDrawable();
    }
}

/*
 * Starts GPU info setup through AliceInit when the activity is created or restored and AliceInit
 * reports it is not yet initialized. onCreate passes the content view and onRestoreInstanceState
 * passes the decor view. Each passes a callback that runs an empty companion function.
 */
package com.daldetec.alice.pages.business

import android.os.Bundle
import android.widget.FrameLayout
import com.daldetec.alice.multiple.flutter.BaseFlutterActivity
import com.daldetec.librenderer.AliceInit

class MainActivity : BaseFlutterActivity()
{
    companion object
    {
        private fun onGpuReady()
        {
        }

        private fun onGpuRestoreReady()
        {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        if ( !AliceInit.getInstance().isInitialized ) {
            AliceInit.getInstance().initGpuInfo(
                this,
                findViewById(android.R.id.content)) {
                onGpuReady()
            }
        }
    }


    override fun onRestoreInstanceState(savedInstanceState: Bundle)
    {
        if ( !AliceInit.getInstance().isInitialized ) {
            // The decor view is cast to FrameLayout, and the cast throws ClassCastException if it
            // is any other type.
            AliceInit.getInstance().initGpuInfo(context, window.decorView as FrameLayout) {
                onGpuRestoreReady()
            }
        }
        // The setup call runs before super.onRestoreInstanceState restores the saved state.
        super.onRestoreInstanceState(savedInstanceState)
    }


    override fun onResume()
    {
        super.onResume()
    }
}

/*
 * Shows the splash screen by inflating the VideoBinding layout and making its root the content
 * view.
 */
package com.daldetec.alice.pages.business

import android.os.Bundle
import app.ui.binding.VideoBinding
import com.daldetec.alice.compat.BaseActivity

class SplashActivity : BaseActivity()
{
    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: VideoBinding


    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        binding = VideoBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }
}

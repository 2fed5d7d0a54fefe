/*
 * Adds a view binding to the base activity: subclasses supply inflateBinding, and its result
 * becomes the content view during onCreate.
 */
package com.daldetec.alice.compat

import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding

abstract class BaseCompatActivity<VB : ViewBinding> : BaseActivity() {

    lateinit var binding: VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = inflateBinding(layoutInflater)
        setContentView(binding.root)

    }

    abstract fun inflateBinding(inflater: LayoutInflater): VB
}

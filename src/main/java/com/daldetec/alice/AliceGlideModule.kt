package com.daldetec.alice

import com.bumptech.glide.module.AppGlideModule

/**
 * Adds nothing; all behavior comes from AppGlideModule.
 */
class AliceGlideModule : AppGlideModule()

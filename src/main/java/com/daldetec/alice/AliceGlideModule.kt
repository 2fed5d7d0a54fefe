package com.daldetec.alice

import imaging.BaseImageModule

/**
 * Adds nothing; all behavior comes from BaseImageModule.
 */
class AliceGlideModule : BaseImageModule()

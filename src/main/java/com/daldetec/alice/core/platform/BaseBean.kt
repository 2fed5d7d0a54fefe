/*
 * Serializable marker interface for beans, kept intact by @Keep during code shrinking.
 */
package com.daldetec.alice.core.platform

import androidx.annotation.Keep
import java.io.Serializable

@Keep
interface BaseBean : Serializable

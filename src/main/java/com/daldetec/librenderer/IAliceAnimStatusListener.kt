/*
 * Callback with a single notification that an animation has finished.
 */
package com.daldetec.librenderer

interface IAliceAnimStatusListener {

    fun onComplete()
}

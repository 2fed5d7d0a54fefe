/*
 * Declares the operations a render view offers, such as setting or replacing the model described
 * by an AliceModelBean, changing actions, parts and colors, following lifecycle events, and
 * resetting and disposing.
 */
package com.daldetec.librenderer

import androidx.lifecycle.Lifecycle

/**
 * 渲染view的接口，所有的渲染对象的操作都在这个接口之上
 */
interface IAliceMetaView {
    /**
     * 当前模型信息
     */
    fun setModelInfo(modelInfo: AliceModelBean)

    /**
     * The lifecycle parameter is nullable, so implementations must accept null.
     */
    fun attach(lifecycle: Lifecycle?)

    /**
     * 修改动作指令
     */
    fun changeAction(action: String)

    /**
     * 更换模型 此为全模型更换
     */
    fun replaceModel(modelInfo: AliceModelBean, animPara: Long)

    fun resume()

    fun pause()

    fun replaceHair(color: Int, animPara: String)

    fun replaceSuit(color: Int, animPara: String)

    /**
     * 修改颜色
     */
    fun replaceColor(replaceType: String, replaceColor: Int, animPara: String)

    fun resetView()

    fun dispose()
}

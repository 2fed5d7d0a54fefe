/*
 * Carries a renderer model's configuration (numeric part choices, color strings, a base path and
 * two flags) and makes it Parcelable. writeToParcel writes the fields in one fixed sequence, and
 * the nested Creator reads them back in that same sequence to rebuild the bean. The CREATOR field
 * is how the Android Parcelable system finds that Creator.
 */
package com.daldetec.librenderer

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class AliceModelBean(
        var serial: Int = 1,
        var hair: Int = 1,
        var suit: Int = 1,
        var eye: Int = 1,
        var skin: String = "ECD0C8",
        var hairColor: String = "C7A583",
        var eyeColor: String = "3FB8EE",
        var suitColor: String = "C7A583",
        /**
         * 根路径
         */
        var fileBasePath: String = "",
        /**
         * 判断模型处理引擎是否为一个模型始终同时只能使用一个模型
         */
        var singleModelInstance: Boolean = true,
        var loadDefaultModel: Boolean = false//是否加载默认模型
) : Parcelable {

    /**
     * Fields are written in declaration order, which is the order createFromParcel reads them, so
     * adding or reordering a field means changing both methods together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(serial)
        out.writeInt(hair)
        out.writeInt(suit)
        out.writeInt(eye)
        out.writeString(skin)
        out.writeString(hairColor)
        out.writeString(eyeColor)
        out.writeString(suitColor)
        out.writeString(fileBasePath)
        // The Booleans are stored as ints, 1 for true and 0 for false.
        out.writeInt(if (singleModelInstance) 1 else 0)
        out.writeInt(if (loadDefaultModel) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<AliceModelBean> {
        /**
         * Values are passed positionally in constructor order, and each must match the order in
         * writeToParcel. The !! throws a NullPointerException if a string read comes back null.
         */
        override fun createFromParcel(parcel: Parcel): AliceModelBean {
            return AliceModelBean(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<AliceModelBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AliceModelBean> = Creator()
    }

}

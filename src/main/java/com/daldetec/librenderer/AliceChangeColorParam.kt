/*
 * Parcelable holder of a type, an index and a colour code. writeToParcel and the CREATOR move
 * these fields through a Parcel in the same order.
 */
package com.daldetec.librenderer

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class AliceChangeColorParam(var type: String, var index: Int, var colorCode: String) :
    Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        out.writeInt(index)
        out.writeString(colorCode)
    }

    companion object CREATOR: Parcelable.Creator<AliceChangeColorParam> {
        override fun createFromParcel(parcel: Parcel): AliceChangeColorParam {
            // Fields must be read in the order writeToParcel wrote them. The !! operator throws if
            // a string reads back as null.
            return AliceChangeColorParam(parcel.readString()!!, parcel.readInt(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<AliceChangeColorParam?> {
            return arrayOfNulls<AliceChangeColorParam>(size)
        }
    }
}

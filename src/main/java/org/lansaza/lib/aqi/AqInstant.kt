/*
 * AqInstant is one air-quality reading: an index plus NO2, PM10 and PM2.5 values, which default to
 * 0 when missing. The reading parcels as an int followed by three floats. AqData writes it in
 * place right after its presence flag, so both sides must keep this order. aqLevel maps the index
 * to a level on each read.
 */
package org.lansaza.lib.aqi

import android.os.Parcel
import android.os.Parcelable

/**
 * Air Quality instant data
 */
data class AqInstant(
    val index: Int,
    val no2: Float = 0f,
    val pm10: Float = 0f,
    val pm25: Float = 0f,
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<AqInstant> {
        override fun createFromParcel(parcel: Parcel): AqInstant =
            AqInstant(
                parcel.readInt(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat()
            )

        override fun newArray(size: Int): Array<AqInstant?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * @return the air quality level corresponding to the index value
     */
    val aqLevel: AqLevel
        get() = AqLevel.fromIndex(index)

    override fun describeContents(): Int = 0

    /**
     * Must mirror createFromParcel: index first, then no2, pm10 and pm25.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(index)
        dest.writeFloat(no2)
        dest.writeFloat(pm10)
        dest.writeFloat(pm25)
    }

}

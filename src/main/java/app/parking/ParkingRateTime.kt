/*
 * Carries a set of days and optional from/to hours and minutes, and passes them between Android
 * components as a Parcelable. Each nullable field is written as an int flag, 0 for null and 1 for
 * present, followed by its value. createFromParcel reads the fields back in the same order, so the
 * two methods must change together.
 */
package app.parking

import android.os.Parcel
import android.os.Parcelable

/**
 * Parking rate time settings.
 */
data class ParkingRateTime(
        val days: List<gj.f_2>?,
        val fromHour: Byte?,
        val fromMinute: Byte?,
        val toHour: Byte?,
        val toMinute: Byte?) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // days are stored as the flag, then the count, then each element's name string.
        if (days === null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(days.size)
            days.forEach { out.writeString(it.name) }
        }
        if (fromHour === null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeByte(fromHour)
        }
        if (fromMinute === null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeByte(fromMinute)
        }
        if (toHour === null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeByte(toHour)
        }
        if (toMinute === null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeByte(toMinute)
        }
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<ParkingRateTime> {

            override fun createFromParcel(parcel: Parcel): ParkingRateTime {
                val days = if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    (1..size).mapTo(ArrayList<gj.f_2>(size)) { gj.f_2.valueOf(parcel.readString()!!) }
                }
                val fromHour = if (parcel.readInt() == 0) null else parcel.readByte()
                val fromMinute = if (parcel.readInt() == 0) null else parcel.readByte()
                val toHour = if (parcel.readInt() == 0) null else parcel.readByte()
                val toMinute = if (parcel.readInt() == 0) null else parcel.readByte()
                return ParkingRateTime(days, fromHour, fromMinute, toHour, toMinute)
            }

            // Slots start as null, as the Creator contract expects.
            override fun newArray(size: Int): Array<ParkingRateTime?> = Array(size) { null }
        }
    }
}

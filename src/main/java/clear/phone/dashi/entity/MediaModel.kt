/*
 * Parcelable media entry carried between the picker and the compress screens in the selectData
 * extra. writeToParcel and createFromParcel must keep the same order: path, width, height, then
 * tip. tip sits outside the constructor, so it travels in the parcel but is left out of equals and
 * hashCode; entries with the same path and size match whatever their tips.
 */
package clear.phone.dashi.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * A picture or video from the media store. `tip` is the progress text a compress screen shows.
 */
data class MediaModel(val path: String, val width: Int, val height: Int) : Parcelable {
    var tip: String = ""

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeString(tip)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<MediaModel> {
        override fun createFromParcel(source: Parcel) =
            MediaModel(source.readString()!!, source.readInt(), source.readInt()).apply { tip = source.readString()!! }

        override fun newArray(size: Int) = arrayOfNulls<MediaModel>(size)
    }
}

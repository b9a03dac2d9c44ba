/*
 * Writes a Stage into a Parcel as a reference integer and, the first time the instance is seen,
 * its fields: the id, three strings, the resolution's constant name, the resolution date as a
 * Serializable and three ints. Read rebuilds it field by field in that same order. The
 * IdentityCollection passed through the calls lets a Stage seen twice in one parcel be stored once
 * and come back as one instance.
 */
package ro.pellavio.casamea.models

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException
import java.util.Date

class `Stage$$Parcelable`(private val stage: Stage) : Parcelable, ParcelWrapper<Stage> {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<`Stage$$Parcelable`> {
            override fun createFromParcel(parcel: Parcel) = `Stage$$Parcelable`(read(parcel, IdentityCollection()))
            override fun newArray(size: Int): Array<`Stage$$Parcelable`?> = arrayOfNulls(size)
        }

        @JvmStatic
        fun read(parcel: Parcel, wrapper: IdentityCollection): Stage {
            val reference = parcel.readInt()
            val map = wrapper.containsKey(reference)
            if (map) {
                if (wrapper.isReserved(reference)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return wrapper.get<Stage>(reference)
            } else {
                // Reserved before the field reads so the instance counts as under construction;
                // the reference is mapped to the finished Stage below.
                val id = wrapper.reserve()
                val stageId = parcel.readLong()
                val name = parcel.readString()
                val code = parcel.readString()
                // The enum travels as its name and valueOf restores it; a name with no matching
                // constant throws IllegalArgumentException.
                val resolution = StageState.valueOf(parcel.readString())
                val resolutionDate = parcel.readSerializable() as Date
                // progress, index and counter are three untagged ints, so changing their order
                // here or in write silently mixes them up.
                val progress = parcel.readInt()
                val index = parcel.readInt()
                val counter = parcel.readInt()
                val description = parcel.readString()
                val stage = Stage(stageId, name, code, resolution, resolutionDate, progress, index, counter, description)
                wrapper.put(id, stage)
                wrapper.put(reference, stage)
                return stage
            }
        }

        @JvmStatic
        fun write(stage: Stage, parcel: Parcel, parcelFlags: Int, wrapper: IdentityCollection) {
            val stage2 = wrapper.getKey(stage)
            if (stage2 != -1) {
                parcel.writeInt(stage2)
                return
            }

            parcel.writeInt(wrapper.put(stage))
            parcel.writeLong(stage.id)
            parcel.writeString(stage.name)
            parcel.writeString(stage.code)
            parcel.writeString(stage.resolution.name)
            parcel.writeSerializable(stage.resolutionDate)
            parcel.writeInt(stage.progress)
            parcel.writeInt(stage.index)
            parcel.writeInt(stage.counter)
            parcel.writeString(stage.description)
        }
    }

    override fun writeToParcel(parcel: Parcel, parcelFlags: Int) {
        write(stage, parcel, parcelFlags, IdentityCollection())
    }

    override fun getParcel(): Stage {
        return stage
    }

    override fun describeContents(): Int {
        return 0
    }
}

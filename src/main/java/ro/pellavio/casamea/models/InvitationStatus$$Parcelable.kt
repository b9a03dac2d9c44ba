/*
 * Writes an InvitationStatus into a Parcel as a reference integer followed, on first appearance,
 * by the constant's name, and restores it with valueOf. A null status is written as a null string
 * and read back as null. As in the other wrappers, a reference already in the IdentityCollection
 * returns the stored value without reading more.
 */
package ro.pellavio.casamea.models

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `InvitationStatus$$Parcelable`(private val invitationStatus: InvitationStatus?) : Parcelable, ParcelWrapper<InvitationStatus> {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<`InvitationStatus$$Parcelable`> {
            override fun createFromParcel(parcel: Parcel) = `InvitationStatus$$Parcelable`(read(parcel, IdentityCollection()))
            override fun newArray(size: Int): Array<`InvitationStatus$$Parcelable`?> = arrayOfNulls(size)
        }
        @JvmStatic
        fun read(parcel: Parcel, wrapper: IdentityCollection): InvitationStatus? {
            val reference = parcel.readInt()
            val map = wrapper.containsKey(reference)
            if (map) {
                if (wrapper.isReserved(reference)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return wrapper.get<InvitationStatus?>(reference)
            } else {
                val invitationStatusEnumString = parcel.readString()
                // valueOf throws IllegalArgumentException if the name matches no constant, for
                // example after a constant is renamed between write and read.
                val invitationStatus = if (invitationStatusEnumString != null) InvitationStatus.valueOf(invitationStatusEnumString) else null
                wrapper.put(reference, invitationStatus)
                return invitationStatus
            }
        }

        @JvmStatic
        fun write(invitationStatus: InvitationStatus?, parcel: Parcel, parcelFlags: Int, wrapper: IdentityCollection) {
            val invitationStatus2 = wrapper.getKey(invitationStatus)
            if (invitationStatus2 != -1) {
                parcel.writeInt(invitationStatus2)
                return
            }

            // put assigns the reference the reader will use to recognise this same value later in
            // the parcel.
            parcel.writeInt(wrapper.put(invitationStatus))
            parcel.writeString(invitationStatus?.name)

        }
    }

    override fun writeToParcel(parcel: Parcel, parcelFlags: Int) {
        write(invitationStatus, parcel, parcelFlags, IdentityCollection())
    }

    override fun getParcel(): InvitationStatus? {
        return invitationStatus
    }

    override fun describeContents(): Int {
        return 0
    }
}

/*
 * Writes a Role into a Parcel as a reference integer followed, on first appearance, by its label
 * and role strings, and reads them back in that order into a new Role. Through the shared
 * IdentityCollection, a Role reached twice within one parcel is written once and read back as the
 * same instance.
 */
package ro.pellavio.casamea.models

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `Role$$Parcelable`(private val role: Role) : Parcelable, ParcelWrapper<Role> {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<`Role$$Parcelable`> {
            override fun createFromParcel(parcel: Parcel) = `Role$$Parcelable`(read(parcel, IdentityCollection()))
            override fun newArray(size: Int): Array<`Role$$Parcelable`?> = arrayOfNulls(size)
        }

        @JvmStatic
        fun read(parcel: Parcel, wrapper: IdentityCollection): Role {
            val reference = parcel.readInt()
            val map = wrapper.containsKey(reference)
            if (map) {
                if (wrapper.isReserved(reference)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return wrapper.get<Role>(reference)
            } else {
                // Reserved before the fields are read, marking this Role as under construction for
                // the loop check above.
                val id = wrapper.reserve()
                val label = parcel.readString()
                val roleString = parcel.readString()
                val role = Role(label, roleString)
                wrapper.put(id, role)
                wrapper.put(reference, role)
                return role
            }
        }

        @JvmStatic
        fun write(role: Role, parcel: Parcel, parcelFlags: Int, wrapper: IdentityCollection) {
            // -1 means this Role has not yet gone into this parcel; otherwise only the existing
            // reference integer is written.
            val role2 = wrapper.getKey(role)
            if (role2 != -1) {
                parcel.writeInt(role2)
                return
            }

            parcel.writeInt(wrapper.put(role))
            // Label goes before role, and read depends on this order.
            parcel.writeString(role.label)
            parcel.writeString(role.role)
        }

    }

    override fun writeToParcel(parcel: Parcel, parcelFlags: Int) {
        write(role, parcel, parcelFlags, IdentityCollection())
    }

    override fun getParcel(): Role {
        return role
    }

    override fun describeContents(): Int {
        return 0
    }
}

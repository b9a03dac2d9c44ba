/*
 * Writes a Collaborator into an Android Parcel and rebuilds it from one, using a Parcelable
 * wrapper that Parceler's runtime can hand around. A Parcel's bytes go through write and come back
 * through read. Both keep track of objects through an IdentityCollection, so one instance written
 * twice is stored once and read back as a single shared object. The field order in write (identity
 * int, firstName, lastName) is the order read expects, so a change to one needs the same change to
 * the other.
 */
package ro.pellavio.casamea.models

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `Collaborator$$Parcelable`(private val collaborator: Collaborator?) : Parcelable, ParcelWrapper<Collaborator> {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each top-level write starts a fresh IdentityCollection, so identities are shared only
        // among objects inside this one parcel.
        write(collaborator, parcel, flags, IdentityCollection())
    }

    override fun getParcel(): Collaborator? = collaborator

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<`Collaborator$$Parcelable`> =
            object : Parcelable.Creator<`Collaborator$$Parcelable`> {
                override fun createFromParcel(parcel: Parcel): `Collaborator$$Parcelable` =
                    `Collaborator$$Parcelable`(read(parcel, IdentityCollection()))

                override fun newArray(size: Int): Array<`Collaborator$$Parcelable`?> = arrayOfNulls(size)
            }

        // An object already seen is read back by its identity; a still reserved identity means a loop.
        @JvmStatic
        fun read(parcel: Parcel, identityMap: IdentityCollection): Collaborator? {
            val identity = parcel.readInt()
            if (identityMap.containsKey(identity)) {
                if (identityMap.isReserved(identity)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return identityMap.get<Collaborator>(identity)
            }
            // The slot stays marked as reserved until the finished object is put into it, and that
            // mark is what the loop check above looks for.
            val reservation = identityMap.reserve()
            val firstName = parcel.readString()
            val lastName = parcel.readString()
            val collaborator = Collaborator(firstName, lastName)
            // The object is stored under both the reservation and the identity read from the
            // parcel, so a later reference to either key returns this same instance.
            identityMap.put(reservation, collaborator)
            identityMap.put(identity, collaborator)
            return collaborator
        }

        // An object already written is referenced by its identity only.
        @JvmStatic
        fun write(collaborator: Collaborator?, parcel: Parcel, flags: Int, identityMap: IdentityCollection) {
            // A result of -1 means this instance has not been written yet in this parcel.
            val identity = identityMap.getKey(collaborator)
            if (identity != -1) {
                parcel.writeInt(identity)
            } else {
                // The key that put returns goes out first, so that read can register the object
                // under it before reading the names.
                parcel.writeInt(identityMap.put(collaborator))
                parcel.writeString(collaborator!!.firstName)
                parcel.writeString(collaborator.lastName)
            }
        }
    }
}

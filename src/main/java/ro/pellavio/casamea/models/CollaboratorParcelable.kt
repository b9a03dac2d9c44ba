package ro.pellavio.casamea.models

import android.os.Parcel
import android.os.Parcelable
import m.b.a
import m.b.c_2
import m.b.d_2

class `Collaborator$$Parcelable`(private val collaborator: Collaborator?) : Parcelable, c_2<Collaborator> {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        write(collaborator, parcel, flags, a())
    }

    override fun getParcel(): Collaborator? = collaborator

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<`Collaborator$$Parcelable`> =
            object : Parcelable.Creator<`Collaborator$$Parcelable`> {
                override fun createFromParcel(parcel: Parcel): `Collaborator$$Parcelable` =
                    `Collaborator$$Parcelable`(read(parcel, a()))

                override fun newArray(size: Int): Array<`Collaborator$$Parcelable`?> = arrayOfNulls(size)
            }

        // An object already seen is read back by its identity; a still reserved identity means a loop.
        @JvmStatic
        fun read(parcel: Parcel, identityMap: a): Collaborator? {
            val identity = parcel.readInt()
            if (identityMap.a(identity)) {
                if (identityMap.d(identity)) {
                    throw d_2("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return identityMap.b(identity) as Collaborator?
            }
            val reservation = identityMap.g()
            val firstName = parcel.readString()
            val lastName = parcel.readString()
            val collaborator = Collaborator(firstName, lastName)
            identityMap.f(reservation, collaborator)
            identityMap.f(identity, collaborator)
            return collaborator
        }

        // An object already written is referenced by its identity only.
        @JvmStatic
        fun write(collaborator: Collaborator?, parcel: Parcel, flags: Int, identityMap: a) {
            val identity = identityMap.c(collaborator)
            if (identity != -1) {
                parcel.writeInt(identity)
            } else {
                parcel.writeInt(identityMap.e(collaborator))
                parcel.writeString(collaborator!!.firstName)
                parcel.writeString(collaborator.lastName)
            }
        }
    }
}

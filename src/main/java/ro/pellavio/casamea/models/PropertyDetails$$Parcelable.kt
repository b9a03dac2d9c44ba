/*
 * Writes PropertyDetails into a Parcel as a reference integer followed, only the first time the
 * instance is seen, by its address, city and residence strings. Read rebuilds it from them in the
 * same order. Shared instances come back as one object, because the reader records each reference
 * in the IdentityCollection passed through nested reads.
 */
package ro.pellavio.casamea.models

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `PropertyDetails$$Parcelable`(private val propertyDetails: PropertyDetails?) : Parcelable, ParcelWrapper<PropertyDetails> {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<`PropertyDetails$$Parcelable`> {
            override fun createFromParcel(parcel: Parcel) = `PropertyDetails$$Parcelable`(read(parcel, IdentityCollection()))
            override fun newArray(size: Int): Array<`PropertyDetails$$Parcelable`?> = arrayOfNulls(size)
        }
        @JvmStatic
        fun read(parcel: Parcel, wrapper: IdentityCollection): PropertyDetails? {
            val reference = parcel.readInt()
            val map = wrapper.containsKey(reference)
            if (map) {
                if (wrapper.isReserved(reference)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return wrapper.get<PropertyDetails?>(reference)
            } else {
                // Reserved before the fields are read, so an instance still being built can be
                // told apart from a finished one by the loop check above.
                val id = wrapper.reserve()
                val address = parcel.readString()
                val city = parcel.readString()
                val residence = parcel.readString()
                val propertyDetails = PropertyDetails(address, city, residence)
                wrapper.put(id, propertyDetails)
                // Registering under the parcel's reference lets a later reference to this value in
                // the same parcel resolve to this instance.
                wrapper.put(reference, propertyDetails)
                return propertyDetails
            }
        }

        @JvmStatic
        fun write(propertyDetails: PropertyDetails?, parcel: Parcel, parcelFlags: Int, wrapper: IdentityCollection) {
            val propertyDetails2 = wrapper.getKey(propertyDetails)
            if (propertyDetails2 != -1) {
                parcel.writeInt(propertyDetails2)
                return
            }

            parcel.writeInt(wrapper.put(propertyDetails))
            // Fields go out as address, city, residence, which read must follow. Residence may be
            // null and is read back as null.
            parcel.writeString(propertyDetails!!.address)
            parcel.writeString(propertyDetails.city)
            parcel.writeString(propertyDetails.residence)
        }
    }

    override fun writeToParcel(parcel: Parcel, parcelFlags: Int) {
        write(propertyDetails, parcel, parcelFlags, IdentityCollection())
    }

    override fun getParcel(): PropertyDetails? {
        return propertyDetails
    }

    override fun describeContents(): Int {
        return 0
    }
}

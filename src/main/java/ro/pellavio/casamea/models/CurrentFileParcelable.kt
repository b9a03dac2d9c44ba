/*
 * Writes a CurrentFile into an Android Parcel and rebuilds it, including its nested UploadUser.
 * write emits an identity int, then id, name and the user. read takes them back in exactly that
 * order. The same IdentityCollection is passed down to the UploadUser's read and write, so the
 * user shares one identity space with the file and a repeated instance is written only once per
 * parcel.
 */
package ro.pellavio.casamea.models

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `CurrentFile$$Parcelable`(private val currentFile: CurrentFile?) : Parcelable, ParcelWrapper<CurrentFile> {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        write(currentFile, parcel, flags, IdentityCollection())
    }

    override fun getParcel(): CurrentFile? = currentFile

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<`CurrentFile$$Parcelable`> =
            object : Parcelable.Creator<`CurrentFile$$Parcelable`> {
                override fun createFromParcel(parcel: Parcel): `CurrentFile$$Parcelable` =
                    `CurrentFile$$Parcelable`(read(parcel, IdentityCollection()))

                override fun newArray(size: Int): Array<`CurrentFile$$Parcelable`?> = arrayOfNulls(size)
            }

        // An object already seen is read back by its identity; a still reserved identity means a loop.
        @JvmStatic
        fun read(parcel: Parcel, identityMap: IdentityCollection): CurrentFile? {
            val identity = parcel.readInt()
            if (identityMap.containsKey(identity)) {
                if (identityMap.isReserved(identity)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return identityMap.get<CurrentFile>(identity)
            }
            // The slot is reserved before the nested UploadUser is read and filled only after the
            // file is built, so while the user is being read this file still counts as under
            // construction.
            val reservation = identityMap.reserve()
            val id = parcel.readLong()
            val name = parcel.readString()
            val uploadUser = `UploadUser$$Parcelable`.read(parcel, identityMap)
            // The assertions turn the nullable results of readString and the user's read into the
            // constructor's non-null parameters; a null here throws.
            val file = CurrentFile(id, name!!, uploadUser!!)
            identityMap.put(reservation, file)
            identityMap.put(identity, file)
            return file
        }

        // An object already written is referenced by its identity only.
        @JvmStatic
        fun write(file: CurrentFile?, parcel: Parcel, flags: Int, identityMap: IdentityCollection) {
            val identity = identityMap.getKey(file)
            if (identity != -1) {
                parcel.writeInt(identity)
            } else {
                parcel.writeInt(identityMap.put(file))
                parcel.writeLong(file!!.id)
                parcel.writeString(file.name)
                // Passing the same identityMap lets the user be written by reference if it already
                // appeared earlier in this parcel.
                `UploadUser$$Parcelable`.write(file.uploadUser, parcel, flags, identityMap)
            }
        }
    }
}

package ro.pellavio.casamea.models

import android.os.Parcel
import android.os.Parcelable
import m.b.a
import m.b.c_2
import m.b.d_2

class `CurrentFile$$Parcelable`(private val currentFile: CurrentFile?) : Parcelable, c_2<CurrentFile> {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        write(currentFile, parcel, flags, a())
    }

    override fun getParcel(): CurrentFile? = currentFile

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<`CurrentFile$$Parcelable`> =
            object : Parcelable.Creator<`CurrentFile$$Parcelable`> {
                override fun createFromParcel(parcel: Parcel): `CurrentFile$$Parcelable` =
                    `CurrentFile$$Parcelable`(read(parcel, a()))

                override fun newArray(size: Int): Array<`CurrentFile$$Parcelable`?> = arrayOfNulls(size)
            }

        // An object already seen is read back by its identity; a still reserved identity means a loop.
        @JvmStatic
        fun read(parcel: Parcel, identityMap: a): CurrentFile? {
            val identity = parcel.readInt()
            if (identityMap.a(identity)) {
                if (identityMap.d(identity)) {
                    throw d_2("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return identityMap.b(identity) as CurrentFile?
            }
            val reservation = identityMap.g()
            val id = parcel.readLong()
            val name = parcel.readString()
            val uploadUser = `UploadUser$$Parcelable`.read(parcel, identityMap)
            val file = CurrentFile(id, name!!, uploadUser!!)
            identityMap.f(reservation, file)
            identityMap.f(identity, file)
            return file
        }

        // An object already written is referenced by its identity only.
        @JvmStatic
        fun write(file: CurrentFile?, parcel: Parcel, flags: Int, identityMap: a) {
            val identity = identityMap.c(file)
            if (identity != -1) {
                parcel.writeInt(identity)
            } else {
                parcel.writeInt(identityMap.e(file))
                parcel.writeLong(file!!.id)
                parcel.writeString(file.name)
                `UploadUser$$Parcelable`.write(file.uploadUser, parcel, flags, identityMap)
            }
        }
    }
}

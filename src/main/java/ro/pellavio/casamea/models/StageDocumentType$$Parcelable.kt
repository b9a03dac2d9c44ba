/*
 * Writes a StageDocumentType into a Parcel as a reference integer followed, on first appearance,
 * by its int id and its document type. The document type is passed to the DocumentType wrapper
 * along with the same IdentityCollection, and read rebuilds both in that order. Sharing the
 * collection means a document type reached twice during one write is stored once and read back as
 * one instance.
 */
package ro.pellavio.casamea.models

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `StageDocumentType$$Parcelable`(private val stageDocumentType: StageDocumentType) : Parcelable, ParcelWrapper<StageDocumentType> {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<`StageDocumentType$$Parcelable`> {
            override fun createFromParcel(parcel: Parcel) = `StageDocumentType$$Parcelable`(read(parcel, IdentityCollection()))
            override fun newArray(size: Int): Array<`StageDocumentType$$Parcelable`?> = arrayOfNulls(size)
        }

        @JvmStatic
        fun read(parcel: Parcel, wrapper: IdentityCollection): StageDocumentType {
            val reference = parcel.readInt()
            val map = wrapper.containsKey(reference)
            if (map) {
                if (wrapper.isReserved(reference)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return wrapper.get<StageDocumentType>(reference)
            } else {
                // Reserving first lets the nested DocumentType read detect a reference back to
                // this unfinished instance and throw rather than recurse.
                val id = wrapper.reserve()
                val stageDocumentId = parcel.readInt()
                // The !! turns a null from the nested read into a NullPointerException, since the
                // constructor requires a non-null DocumentType.
                val documentType = `DocumentType$$Parcelable`.read(parcel, wrapper)!!
                val stageDocumentType = StageDocumentType(stageDocumentId, documentType)
                wrapper.put(id, stageDocumentType)
                wrapper.put(reference, stageDocumentType)
                return stageDocumentType
            }
        }

        @JvmStatic
        fun write(stageDocumentType: StageDocumentType, parcel: Parcel, parcelFlags: Int, wrapper: IdentityCollection) {
            val stageDocumentType2 = wrapper.getKey(stageDocumentType)
            // -1 means this instance has not yet been written during this call.
            if (stageDocumentType2 != -1) {
                parcel.writeInt(stageDocumentType2)
                return
            }

            parcel.writeInt(wrapper.put(stageDocumentType))
            // The id goes before the nested document type, matching read.
            parcel.writeInt(stageDocumentType.id)
            `DocumentType$$Parcelable`.write(stageDocumentType.documentType, parcel, parcelFlags, wrapper)
        }
    }

    override fun writeToParcel(parcel: Parcel, parcelFlags: Int) {
        write(stageDocumentType, parcel, parcelFlags, IdentityCollection())
    }

    override fun getParcel(): StageDocumentType {
        return stageDocumentType
    }

    override fun describeContents(): Int {
        return 0
    }
}

/*
 * Writes a DocumentType to a Parcel as an identity id, its int id and its name, and read takes
 * them back in that order to call the DocumentType constructor. The IdentityCollection passed to
 * both methods lets an instance met again be written as its id alone and read back as the same
 * object.
 */
package ro.pellavio.casamea.models

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `DocumentType$$Parcelable`(private val parcel: DocumentType?) : Parcelable, ParcelWrapper<DocumentType> {
   companion object {
      @JvmField val CREATOR = object : Parcelable.Creator<`DocumentType$$Parcelable`> {
         override fun newArray(size: Int): Array<`DocumentType$$Parcelable`?> = arrayOfNulls(size)

         override fun createFromParcel(source: Parcel): `DocumentType$$Parcelable` =
            `DocumentType$$Parcelable`(`DocumentType$$Parcelable`.read(source, IdentityCollection()))
      }

      @JvmStatic
      fun read(parcel: Parcel, identityMap: IdentityCollection): DocumentType? {
         val refId = parcel.readInt()

         // A known id returns the earlier object. A slot that is still only reserved means that
         // object is mid-build, so a loop is reported.
         if (identityMap.containsKey(refId)) {
            if (identityMap.isReserved(refId)) {
               throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
            }
            return identityMap.get(refId) as DocumentType?
         }

         val tmpId = identityMap.reserve()

         val temp00 = parcel.readInt()
         val temp01 = parcel.readString()
         val temp02 = DocumentType(temp00, temp01)
         identityMap.put(tmpId, temp02)
         identityMap.put(refId, temp02)
         return temp02
      }

      @JvmStatic
      fun write(value: DocumentType?, parcel: Parcel, flags: Int, identityMap: IdentityCollection) {
         // getKey gives -1 for an instance not yet written in this pass. put then assigns it a new
         // id, which goes first in the stream.
         val refId = identityMap.getKey(value)
         if (refId != -1) {
            parcel.writeInt(refId)
            return
         }
         parcel.writeInt(identityMap.put(value))
         parcel.writeInt(value!!.id)
         parcel.writeString(value.name)
      }
   }

   override fun getParcel(): DocumentType? = parcel

   override fun writeToParcel(dest: Parcel, flags: Int) = `DocumentType$$Parcelable`.write(parcel, dest, flags, IdentityCollection())

   override fun describeContents() = 0
}

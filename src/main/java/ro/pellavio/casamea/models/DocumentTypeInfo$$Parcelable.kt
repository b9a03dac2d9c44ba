/*
 * Moves a DocumentTypeInfo through an Android Parcel with Parceler. write sends an identity id,
 * then id, name, descriptionHtml, the images list and template, and read takes the same values in
 * the same order before calling the constructor. Because read and write must stay in step, a field
 * added to one must be added at the same position in the other.
 */
package ro.pellavio.casamea.models

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `DocumentTypeInfo$$Parcelable`(private val parcel: DocumentTypeInfo?) : Parcelable, ParcelWrapper<DocumentTypeInfo> {
   companion object {
      @JvmField val CREATOR = object : Parcelable.Creator<`DocumentTypeInfo$$Parcelable`> {
         override fun newArray(size: Int): Array<`DocumentTypeInfo$$Parcelable`?> = arrayOfNulls(size)

         override fun createFromParcel(source: Parcel): `DocumentTypeInfo$$Parcelable` =
            `DocumentTypeInfo$$Parcelable`(`DocumentTypeInfo$$Parcelable`.read(source, IdentityCollection()))
      }

      @JvmStatic
      fun read(parcel: Parcel, identityMap: IdentityCollection): DocumentTypeInfo? {
         val refId = parcel.readInt()

         if (identityMap.containsKey(refId)) {
            if (identityMap.isReserved(refId)) {
               throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
            }
            return identityMap.get(refId) as DocumentTypeInfo?
         }

         val tmpId = identityMap.reserve()

         val temp00 = parcel.readLong()
         val temp01 = parcel.readString()
         val temp02 = parcel.readString()
         // images comes as a count followed by that many strings. A negative count gives null, for
         // example the -1 written for a null list, while 0 gives an empty list.
         val temp03Count = parcel.readInt()
         val temp03 = if (temp03Count < 0) {
            null
         }
         else {
            Array<String>(temp03Count, { parcel.readString() }).toMutableList()
         }
         // template follows the list, so it is read only after every image string has been taken.
         val temp04 = parcel.readString()

         val temp05 = DocumentTypeInfo(temp00, temp01, temp02, temp03, temp04)
         // The object goes in under both the reserved slot and the stream id, so later repeats of
         // that id return it.
         identityMap.put(tmpId, temp05)
         identityMap.put(refId, temp05)
         return temp05
      }

      @JvmStatic
      fun write(value: DocumentTypeInfo?, parcel: Parcel, flags: Int, identityMap: IdentityCollection) {
         val refId = identityMap.getKey(value)
         if (refId != -1) {
            parcel.writeInt(refId)
            return
         }
         parcel.writeInt(identityMap.put(value))
         parcel.writeLong(value!!.id)
         parcel.writeString(value.name)
         parcel.writeString(value.descriptionHtml)
         val temp03 = value.images

         if (temp03 == null) {
            parcel.writeInt(-1)
         }
         else {
            parcel.writeInt(temp03.size)
            temp03.forEach { parcel.writeString(it) }
         }
         parcel.writeString(value.template)
      }
   }

   override fun getParcel(): DocumentTypeInfo? = parcel

   override fun writeToParcel(dest: Parcel, flags: Int) = `DocumentTypeInfo$$Parcelable`.write(parcel, dest, flags, IdentityCollection())

   override fun describeContents() = 0
}

/*
 * Turns a Document into Parcel data and back through the Parceler runtime. write sends an identity
 * id, then each field in a fixed order, with CurrentFile and HistoryActor values going through
 * their own wrappers. read takes the same values in the same order and passes them to the Document
 * constructor. A single IdentityCollection is passed through the whole pass, so an instance met
 * twice is written once and later sent only as its id.
 */
package ro.pellavio.casamea.models

import android.os.Parcel
import android.os.Parcelable
import java.util.Date
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `Document$$Parcelable`(private val parcel: Document?) : Parcelable, ParcelWrapper<Document> {
   companion object {
      @JvmField val CREATOR = object : Parcelable.Creator<`Document$$Parcelable`> {
         override fun newArray(size: Int): Array<`Document$$Parcelable`?> = arrayOfNulls(size)

         override fun createFromParcel(source: Parcel): `Document$$Parcelable` =
            `Document$$Parcelable`(`Document$$Parcelable`.read(source, IdentityCollection()))
      }

      @JvmStatic
      fun read(parcel: Parcel, identityMap: IdentityCollection): Document? {
         // A known id means this instance was already read in this pass. If its slot is still only
         // reserved, the object is still being built, which means a reference loop, because a
         // Document cannot exist before all its constructor values are read.
         val refId = parcel.readInt()

         if (identityMap.containsKey(refId)) {
            if (identityMap.isReserved(refId)) {
               throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
            }
            return identityMap.get(refId) as Document?
         }

         val tmpId = identityMap.reserve()

         val temp00 = parcel.readLong()
         val temp01 = parcel.readString()
         val temp02 = parcel.readString()
         val temp03 = parcel.readString()
         val temp04 = parcel.readInt() == 1
         val temp05 = parcel.readString()
         val temp06 = if (temp05 == null) {
            null
         }
         else {
            // status travels by enum name, so a name that matches no DocumentStatus constant makes
            // enumValueOf throw.
            enumValueOf<DocumentStatus>(temp05)
         }
         val temp07 = parcel.readSerializable() as Date?
         val temp08 = `CurrentFile$$Parcelable`.read(parcel, identityMap)
         val temp09 = `HistoryActor$$Parcelable`.read(parcel, identityMap)
         // Each list carries its count first. -1 stands for a null list and gives null here, 0
         // gives an empty list, and a count of 2 is followed by exactly two items.
         val temp10Count = parcel.readInt()
         val temp10 = if (temp10Count < 0) {
            null
         }
         else {
            Array<String>(temp10Count, { parcel.readString() }).toMutableList()
         }
         val temp11Count = parcel.readInt()
         val temp11 = if (temp11Count < 0) {
            null
         }
         else {
            Array<CurrentFile>(temp11Count, { `CurrentFile$$Parcelable`.read(parcel, identityMap)!! }).toMutableList()
         }

         val temp12 = Document(temp00, temp01, temp02, temp03, temp04, temp06, temp07, temp08, temp09, temp10, temp11)
         // The finished Document goes in under both the reserved slot and the stream id, so later
         // references to that id return this object.
         identityMap.put(tmpId, temp12)
         identityMap.put(refId, temp12)
         return temp12
      }

      @JvmStatic
      fun write(value: Document?, parcel: Parcel, flags: Int, identityMap: IdentityCollection) {
         // -1 means this instance has not been written in this pass. Otherwise only its id goes
         // out, and the reader resolves it to the earlier object.
         val refId = identityMap.getKey(value)
         if (refId != -1) {
            parcel.writeInt(refId)
            return
         }
         parcel.writeInt(identityMap.put(value))
         parcel.writeLong(value!!.id)
         parcel.writeString(value.name)
         parcel.writeString(value.code)
         parcel.writeString(value.stageCode)
         parcel.writeInt(if (value.hasHistory) 1 else 0)
         parcel.writeString(value.status?.name)
         parcel.writeSerializable(value.expirationDate)
         `CurrentFile$$Parcelable`.write(value.currentFile, parcel, flags, identityMap)
         `HistoryActor$$Parcelable`.write(value.owner, parcel, flags, identityMap)
         val temp10 = value.collaborators

         if (temp10 == null) {
            parcel.writeInt(-1)
         }
         else {
            parcel.writeInt(temp10.size)
            temp10.forEach { parcel.writeString(it) }
         }
         val temp11 = value.files

         if (temp11 == null) {
            parcel.writeInt(-1)
         }
         else {
            parcel.writeInt(temp11.size)
            temp11.forEach { `CurrentFile$$Parcelable`.write(it, parcel, flags, identityMap) }
         }
      }
   }

   override fun getParcel(): Document? = parcel

   /**
    * Each top-level write starts a fresh IdentityCollection, so shared references are kept only
    * within one parcel.
    */
   override fun writeToParcel(dest: Parcel, flags: Int) = `Document$$Parcelable`.write(parcel, dest, flags, IdentityCollection())

   override fun describeContents() = 0
}

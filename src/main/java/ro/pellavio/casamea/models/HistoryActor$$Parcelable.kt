/*
 * Parcels a HistoryActor as an identity id followed by four strings (firstName, lastName, role and
 * roleLabel) and rebuilds it in the same order. Unlike the constructor-based readers, read creates
 * an empty HistoryActor and then sets its properties one by one.
 */
package ro.pellavio.casamea.models

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `HistoryActor$$Parcelable`(private val parcel: HistoryActor?) : Parcelable, ParcelWrapper<HistoryActor> {
   companion object {
      @JvmField val CREATOR = object : Parcelable.Creator<`HistoryActor$$Parcelable`> {
         override fun newArray(size: Int): Array<`HistoryActor$$Parcelable`?> = arrayOfNulls(size)

         override fun createFromParcel(source: Parcel): `HistoryActor$$Parcelable` =
            `HistoryActor$$Parcelable`(`HistoryActor$$Parcelable`.read(source, IdentityCollection()))
      }

      @JvmStatic
      fun read(parcel: Parcel, identityMap: IdentityCollection): HistoryActor? {
         val refId = parcel.readInt()

         if (identityMap.containsKey(refId)) {
            if (identityMap.isReserved(refId)) {
               throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
            }
            return identityMap.get(refId) as HistoryActor?
         }

         val tmpId = identityMap.reserve()
         val temp00 = HistoryActor()
         // The new object is placed in the reserved slot before its properties are read, so it is
         // registered while still being filled.
         identityMap.put(tmpId, temp00)
         temp00.firstName = parcel.readString()
         temp00.lastName = parcel.readString()
         temp00.role = parcel.readString()
         temp00.roleLabel = parcel.readString()
         // The stream id is added only after all four strings are set, and later repeats of that
         // id return this same object.
         identityMap.put(refId, temp00)
         return temp00
      }

      @JvmStatic
      fun write(value: HistoryActor?, parcel: Parcel, flags: Int, identityMap: IdentityCollection) {
         // For an instance already written in this pass, only its id is sent. -1 means the
         // instance is new, and its fields follow.
         val refId = identityMap.getKey(value)
         if (refId != -1) {
            parcel.writeInt(refId)
            return
         }
         parcel.writeInt(identityMap.put(value))
         parcel.writeString(value!!.firstName)
         parcel.writeString(value.lastName)
         parcel.writeString(value.role)
         parcel.writeString(value.roleLabel)
      }
   }

   override fun getParcel(): HistoryActor? = parcel

   override fun writeToParcel(dest: Parcel, flags: Int) = `HistoryActor$$Parcelable`.write(parcel, dest, flags, IdentityCollection())

   override fun describeContents() = 0
}

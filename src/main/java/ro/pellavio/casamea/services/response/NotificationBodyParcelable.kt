/*
 * Wraps a NotificationBody as an Android Parcelable so it can be written to a Parcel and rebuilt
 * from one. write and read must handle the six fields in the same order. Both track bodies already
 * seen in an IdentityCollection, so a body met twice in one parcel is stored once and referenced
 * afterwards by id. Each top-level write or createFromParcel starts with a fresh collection, so
 * this sharing holds only within a single parcel.
 */
package ro.pellavio.casamea.services.response

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `NotificationBody$$Parcelable`(private val notificationBody: NotificationBody) : Parcelable, ParcelWrapper<NotificationBody> {
  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<`NotificationBody$$Parcelable`> {
      override fun createFromParcel(parcel: Parcel): `NotificationBody$$Parcelable` {
        return `NotificationBody$$Parcelable`(read(parcel, IdentityCollection()))
      }

      override fun newArray(size: Int): Array<`NotificationBody$$Parcelable`?> {
        return arrayOfNulls(size)
      }
    }

    @JvmStatic
    fun read(parcel: Parcel, identityMap: IdentityCollection): NotificationBody {
      // The leading int is either a back reference to a body already read or the id of a new body
      // whose fields follow.
      val id = parcel.readInt()
      if (identityMap.containsKey(id)) {
        // A reserved id means that body is still being built further up the stack, so instead of
        // handing out a half-read object the read stops with an exception.
        if (identityMap.isReserved(id))
          throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
        else
          return identityMap.get(id) as NotificationBody
      }
      // The body is registered under a reserved key before its fields are read, then stored under
      // the written id once it is complete.
      val newId = identityMap.reserve()
      val body = NotificationBody()
      identityMap.put(newId, body)

      // The field order here must match write exactly: count, user identifier, action, in-app id,
      // title, body. A mismatch misreads values without any error.
      body.inAppCount = parcel.readInt()
      // The !! throws if the parcel holds a null string or action at this position.
      body.userIdentifier = parcel.readString()!!
      // The action is rebuilt with this class's class loader, which must be able to load the
      // concrete NotificationAction type.
      body.notificationType = parcel.readParcelable(`NotificationBody$$Parcelable`::class.java.classLoader)!!
      body.inAppId = parcel.readLong()
      body.title = parcel.readString()!!
      body.body = parcel.readString()!!
      identityMap.put(id, body)
      return body
    }

    @JvmStatic
    fun write(body: NotificationBody, parcel: Parcel, flags: Int, identityMap: IdentityCollection) {
      // getKey returns -1 for a body not yet written. Otherwise only its id is written, and read
      // later resolves that id from its map.
      val existingId = identityMap.getKey(body)
      if (existingId != -1)
        parcel.writeInt(existingId)
      else {
        val id = identityMap.put(body)
        parcel.writeInt(id)

        parcel.writeInt(body.inAppCount)
        parcel.writeString(body.userIdentifier)
        parcel.writeParcelable(body.notificationType, flags)
        parcel.writeLong(body.inAppId)
        parcel.writeString(body.title)
        parcel.writeString(body.body)
      }
    }
  }

  override fun getParcel(): NotificationBody {
    return notificationBody
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    write(notificationBody, parcel, flags, IdentityCollection())
  }

  /**
   * 0 declares that the parcel contents hold no file descriptors.
   */
  override fun describeContents(): Int {
    return 0
  }
}

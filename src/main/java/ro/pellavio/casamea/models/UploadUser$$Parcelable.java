/*
 * Lets an UploadUser be passed through an Android Parcel, where its single identifier string is
 * the only field written after a registry id. writeToParcel and CREATOR each start a new
 * IdentityCollection and hand off to the static write and read. These are exposed so that a caller
 * can share one registry across nested objects. An instance already in the registry is written as
 * its id alone and is read back as the same object.
 */
package ro.pellavio.casamea.models;

import android.os.Parcel;
import android.os.Parcelable;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UploadUser$$Parcelable
implements Parcelable, ParcelWrapper<UploadUser> {


  public static final Parcelable.Creator<UploadUser$$Parcelable> CREATOR = new Parcelable.Creator<UploadUser$$Parcelable>() {
    @Override
    public UploadUser$$Parcelable createFromParcel(Parcel in) {
      return new UploadUser$$Parcelable(read(in, new IdentityCollection()));
    }

    @Override
    public UploadUser$$Parcelable[] newArray(int size) {
      return new UploadUser$$Parcelable[size];
    }
  };

  private UploadUser uploadUser;

  public UploadUser$$Parcelable(UploadUser uploadUser) {
    this.uploadUser = uploadUser;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    write(uploadUser, dest, flags, new IdentityCollection());
  }

  @Override
  public UploadUser getParcel() {
    return uploadUser;
  }

  public static UploadUser read(Parcel source, IdentityCollection parcelRegistry) {
    int parcelRef0 = source.readInt();
    // A known reference id points to an instance that was already read
    if(parcelRegistry.containsKey(parcelRef0)) {
      if (parcelRegistry.isReserved(parcelRef0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        Object instance = parcelRegistry.get(parcelRef0);
        return (UploadUser) instance;
      }
    }
    // Reserving a slot before the constructor runs lets the reserved check above detect a record
    // that refers back to itself.
    final int parcelRef1 = parcelRegistry.reserve();
    String _temp = source.readString();
    UploadUser uploadUser0 = new UploadUser(_temp);
    parcelRegistry.put(parcelRef1, uploadUser0);
    parcelRegistry.put(parcelRef0, uploadUser0);
    return uploadUser0;
  }

  public static void write(UploadUser uploadUser0, Parcel dest, int flags, IdentityCollection parcelRegistry) {
    // getKey gives -1 for an instance not yet registered; put then assigns the id that read will
    // later find.
    int parcelRef2 = parcelRegistry.getKey(uploadUser0);
    // Instances already written are only referenced by their id
    if(parcelRef2 != -1) {
      dest.writeInt(parcelRef2);
    } else {
      dest.writeInt(parcelRegistry.put(uploadUser0));
      dest.writeString(uploadUser0.getIdentifier());
    }
  }
}

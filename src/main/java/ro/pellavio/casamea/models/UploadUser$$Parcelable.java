package ro.pellavio.casamea.models;

import android.os.Parcel;
import android.os.Parcelable;
import m.b.a;
import m.b.c_2;
import m.b.d_2;

/**
 * Wraps one UploadUser; the parcel holds a reference id, then the identifier string.
 */
public class UploadUser$$Parcelable
implements Parcelable, c_2<UploadUser> {


  public static final Parcelable.Creator<UploadUser$$Parcelable> CREATOR = new Parcelable.Creator<UploadUser$$Parcelable>() {
    @Override
    public UploadUser$$Parcelable createFromParcel(Parcel in) {
      // A new registry per call means ids are never shared across parcels.
      return new UploadUser$$Parcelable(read(in, new a()));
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
    write(uploadUser, dest, flags, new a());
  }

  @Override
  public UploadUser getParcel() {
    return uploadUser;
  }

  public static UploadUser read(Parcel source, a parcelRegistry) {
    int parcelRef0 = source.readInt();
    // A known reference id points to an instance that was already read
    if(parcelRegistry.a(parcelRef0)) {
      if (parcelRegistry.d(parcelRef0)) {
        throw new d_2("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        Object instance = parcelRegistry.b(parcelRef0);
        return (UploadUser) instance;
      }
    }
    final int parcelRef1 = parcelRegistry.g();
    // The only field; it must stay in step with the single writeString in write.
    String _temp = source.readString();
    UploadUser uploadUser0 = new UploadUser(_temp);
    parcelRegistry.f(parcelRef1, uploadUser0);
    parcelRegistry.f(parcelRef0, uploadUser0);
    return uploadUser0;
  }

  public static void write(UploadUser uploadUser0, Parcel dest, int flags, a parcelRegistry) {
    int parcelRef2 = parcelRegistry.c(uploadUser0);
    // Instances already written are only referenced by their id
    if(parcelRef2 != -1) {
      dest.writeInt(parcelRef2);
    } else {
      // The id goes first so that read can tell a fresh instance from a back-reference.
      dest.writeInt(parcelRegistry.e(uploadUser0));
      dest.writeString(uploadUser0.getIdentifier());
    }
  }
}

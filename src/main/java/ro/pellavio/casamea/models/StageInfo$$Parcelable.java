/*
 * Lets a StageInfo be passed through an Android Parcel by wrapping it and writing its id, name and
 * HTML description, in that order. writeToParcel and CREATOR each start a new IdentityCollection
 * and hand off to the static write and read, which follow one scheme. An instance seen for the
 * first time is written as a new registry id followed by its fields, and one seen again is written
 * as its id alone. read has to consume values in exactly the order write produced them, so a field
 * added to one must be added at the same position in the other.
 */
package ro.pellavio.casamea.models;

import android.os.Parcel;
import android.os.Parcelable;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class StageInfo$$Parcelable
implements Parcelable, ParcelWrapper<StageInfo> {


  public static final Parcelable.Creator<StageInfo$$Parcelable> CREATOR = new Parcelable.Creator<StageInfo$$Parcelable>() {
    @Override
    public StageInfo$$Parcelable createFromParcel(Parcel in) {
      return new StageInfo$$Parcelable(read(in, new IdentityCollection()));
    }

    @Override
    public StageInfo$$Parcelable[] newArray(int size) {
      return new StageInfo$$Parcelable[size];
    }
  };

  private StageInfo stageInfo;

  public StageInfo$$Parcelable(StageInfo stageInfo) {
    this.stageInfo = stageInfo;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    write(stageInfo, dest, flags, new IdentityCollection());
  }

  @Override
  public StageInfo getParcel() {
    return stageInfo;
  }

  public static StageInfo read(Parcel source, IdentityCollection parcelRegistry) {
    int parcelRef0 = source.readInt();
    // A known reference id points to an instance that was already read
    if(parcelRegistry.containsKey(parcelRef0)) {
      // A reserved id belongs to an instance whose fields are still being read, so it cannot be
      // handed back yet.
      if (parcelRegistry.isReserved(parcelRef0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        Object instance = parcelRegistry.get(parcelRef0);
        return (StageInfo) instance;
      }
    }
    final int parcelRef1 = parcelRegistry.reserve();
    long _temp1 = source.readLong();
    String _temp = source.readString();
    String _temp2 = source.readString();
    StageInfo stageInfo0 = new StageInfo(_temp1, _temp, _temp2);
    parcelRegistry.put(parcelRef1, stageInfo0);
    parcelRegistry.put(parcelRef0, stageInfo0);
    return stageInfo0;
  }

  public static void write(StageInfo stageInfo0, Parcel dest, int flags, IdentityCollection parcelRegistry) {
    int parcelRef2 = parcelRegistry.getKey(stageInfo0);
    // Instances already written are only referenced by their id
    if(parcelRef2 != -1) {
      dest.writeInt(parcelRef2);
    } else {
      dest.writeInt(parcelRegistry.put(stageInfo0));
      dest.writeLong(stageInfo0.getId());
      dest.writeString(stageInfo0.getName());
      dest.writeString(stageInfo0.getDescriptionHtml());
    }
  }
}

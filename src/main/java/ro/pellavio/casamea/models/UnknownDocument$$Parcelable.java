/*
 * Lets an UnknownDocument be passed through an Android Parcel: writeToParcel and CREATOR start a
 * fresh IdentityCollection and hand off to the static write and read. write emits a registry id,
 * then the id and loan id as longs, then the file list as a count followed by one CurrentFile
 * record for each file. read consumes the same values in the same order. The registry is passed
 * down to CurrentFile$$Parcelable, so one collection tracks every object in the parcel, and an
 * instance met twice is written once and referenced by its id after that.
 */
package ro.pellavio.casamea.models;

import android.os.Parcel;
import android.os.Parcelable;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;
import java.util.ArrayList;

public class UnknownDocument$$Parcelable
implements Parcelable, ParcelWrapper<UnknownDocument> {


  public static final Parcelable.Creator<UnknownDocument$$Parcelable> CREATOR = new Parcelable.Creator<UnknownDocument$$Parcelable>() {
    @Override
    public UnknownDocument$$Parcelable createFromParcel(Parcel in) {
      return new UnknownDocument$$Parcelable(read(in, new IdentityCollection()));
    }

    @Override
    public UnknownDocument$$Parcelable[] newArray(int size) {
      return new UnknownDocument$$Parcelable[size];
    }
  };

  private UnknownDocument unknownDocument;

  public UnknownDocument$$Parcelable(UnknownDocument unknownDocument) {
    this.unknownDocument = unknownDocument;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    write(unknownDocument, dest, flags, new IdentityCollection());
  }

  @Override
  public UnknownDocument getParcel() {
    return unknownDocument;
  }

  public static UnknownDocument read(Parcel source, IdentityCollection parcelRegistry) {
    int parcelRef0 = source.readInt();
    // A known reference id points to an instance that was already read
    if(parcelRegistry.containsKey(parcelRef0)) {
      if (parcelRegistry.isReserved(parcelRef0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        Object instance = parcelRegistry.get(parcelRef0);
        return (UnknownDocument) instance;
      }
    }
    // The slot is reserved before the files are read, so a nested record that points back to this
    // document is caught as a loop.
    final int parcelRef1 = parcelRegistry.reserve();
    long _temp = source.readLong();
    long _temp1 = source.readLong();
    ArrayList<CurrentFile> _temp2;
		final int _temp2size = source.readInt();
    // A negative count marks a list that was written as null; a count of 2, for example, is
    // followed by exactly two CurrentFile records.
    if(_temp2size < 0) {
      _temp2 = null;
    } else {
    	_temp2 = new ArrayList<ro.pellavio.casamea.models.CurrentFile>(_temp2size);
			for(int i = 0; i<_temp2size;i++) {
    		_temp2.add( CurrentFile$$Parcelable.read(source, parcelRegistry));
  		}
    }
    // Both the reserved slot and the id from the stream map to the finished object, so later
    // references to either one resolve to it.
    UnknownDocument unknownDocument0 = new UnknownDocument(_temp, _temp1, _temp2);
    parcelRegistry.put(parcelRef1, unknownDocument0);
    parcelRegistry.put(parcelRef0, unknownDocument0);
    return unknownDocument0;
  }

  public static void write(UnknownDocument unknownDocument0, Parcel dest, int flags, IdentityCollection parcelRegistry) {
    int parcelRef2 = parcelRegistry.getKey(unknownDocument0);
    // Instances already written are only referenced by their id
    if(parcelRef2 != -1) {
      dest.writeInt(parcelRef2);
    } else {
      dest.writeInt(parcelRegistry.put(unknownDocument0));
      dest.writeLong(unknownDocument0.getId());
      dest.writeLong(unknownDocument0.getLoanId());
      if(unknownDocument0.getFiles() == null) {
        dest.writeInt(-1);
      } else {
      	dest.writeInt(unknownDocument0.getFiles().size());
      	for(ro.pellavio.casamea.models.CurrentFile _v :  unknownDocument0.getFiles()) {
      		CurrentFile$$Parcelable.write(_v, dest, flags, parcelRegistry);
      	}
      }
    }
  }
}

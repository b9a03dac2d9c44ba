/*
 * Turns an Invitation into an Android Parcel and back, handing the role, both collaborators and
 * the property details to their own wrappers while passing one IdentityCollection down the whole
 * tree. Each object goes out as a reference integer, followed by its fields only the first time it
 * is seen. An object reached twice is therefore stored once and read back as one instance. The
 * parcel carries no field names, so read must take fields in exactly the order write puts them.
 */
package ro.pellavio.casamea.models

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException
import java.util.Date

class `Invitation$$Parcelable`(private val invitation: Invitation) : Parcelable, ParcelWrapper<Invitation> {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<`Invitation$$Parcelable`> {
            override fun createFromParcel(parcel: Parcel) = `Invitation$$Parcelable`(read(parcel, IdentityCollection()))
            override fun newArray(size: Int): Array<`Invitation$$Parcelable`?> = arrayOfNulls(size)
        }
        @JvmStatic
        fun read(parcel: Parcel, wrapper: IdentityCollection): Invitation {
            val reference = parcel.readInt()
            // A known reference means this object was already read earlier in the same parcel, and
            // only its integer was written here.
            val map = wrapper.containsKey(reference)
            if (map) {
                if (wrapper.isReserved(reference)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return wrapper.get<Invitation>(reference)
            } else {
                // Reserving a slot before the nested reads marks this invitation as under
                // construction. A nested read that points back to it then fails the reserved check
                // above and throws instead of recursing.
                val id = wrapper.reserve()
                // Mirrors the flag that write puts first. A flag of -1 means the id is null and no
                // long follows. A flag of 1 followed by 42 gives the id 42.
                val invitationId = if (parcel.readInt() < 0) null else parcel.readLong()
                val invitationStatus = InvitationStatus.valueOf(parcel.readString())
                val loanRole = `Role$$Parcelable`.read(parcel, wrapper)
                val collaboratorEmail = parcel.readString()
                val message = parcel.readString()
                val invitationDate = parcel.readSerializable() as Date?
                val collaborator = `Collaborator$$Parcelable`.read(parcel, wrapper)
                val buyer = `Collaborator$$Parcelable`.read(parcel, wrapper)
                val propertyDetails = `PropertyDetails$$Parcelable`.read(parcel, wrapper)
                val loanId = parcel.readLong()
                val invitation = Invitation(invitationId, invitationStatus, loanRole, collaboratorEmail, message, invitationDate, collaborator, buyer, propertyDetails, loanId)
                wrapper.put(id, invitation)
                wrapper.put(reference, invitation)
                return invitation
            }
        }

        @JvmStatic
        fun write(invitation: Invitation, parcel: Parcel, parcelFlags: Int, wrapper: IdentityCollection) {
            // The code treats -1 as "not yet written". Otherwise this is the reference already
            // assigned: if collaborator and buyer are the same object, the second write emits only
            // that integer.
            val invitation2 = wrapper.getKey(invitation)
            if (invitation2 != -1) {
                parcel.writeInt(invitation2)
                return
            }

            parcel.writeInt(wrapper.put(invitation))
            val invitationId = invitation.id
            if (invitationId == null) {
                parcel.writeInt(-1)
            } else {
                parcel.writeInt(1)
                parcel.writeLong(invitationId)
            }

            parcel.writeString(invitation.status.name)
            `Role$$Parcelable`.write(invitation.loanRole, parcel, parcelFlags, wrapper)
            parcel.writeString(invitation.email)
            parcel.writeString(invitation.message)
            parcel.writeSerializable(invitation.invitationDate)
            `Collaborator$$Parcelable`.write(invitation.collaborator, parcel, parcelFlags, wrapper)
            `Collaborator$$Parcelable`.write(invitation.buyer, parcel, parcelFlags, wrapper)
            `PropertyDetails$$Parcelable`.write(invitation.propertyDetails, parcel, parcelFlags, wrapper)
            parcel.writeLong(invitation.loanId)
        }
    }

    override fun writeToParcel(parcel: Parcel, parcelFlags: Int) {
        write(invitation, parcel, parcelFlags, IdentityCollection())
    }

    override fun getParcel(): Invitation {
        return invitation
    }

    override fun describeContents(): Int {
        return 0
    }

}

/*
 * Maps each InvitationStatus ordinal to a case number for switch dispatch: INV_ACCEPTED to 1,
 * INV_PENDING to 2, and every other constant to 0, the default for an int array.
 */
package ro.pellavio.casamea.adapters;

import ro.pellavio.casamea.models.InvitationStatus;

/** Ordinal-to-case table used by switches over {@link InvitationStatus}. */
public final class InvitationStatusMappings {

    public static final int[] $EnumSwitchMapping$0 = new int[InvitationStatus.values().length];

    static {

        $EnumSwitchMapping$0[InvitationStatus.INV_ACCEPTED.ordinal()] = 1;
        $EnumSwitchMapping$0[InvitationStatus.INV_PENDING.ordinal()] = 2;

    }

}

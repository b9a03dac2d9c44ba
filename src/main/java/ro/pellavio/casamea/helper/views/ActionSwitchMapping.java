/*
 * Builds a table once, at class load, that turns each ActionType ordinal into a case number from 1
 * to 7.
 */
package ro.pellavio.casamea.helper.views;

import ro.pellavio.casamea.utils.ActionType;

/**
 * Maps each {@link ActionType} ordinal to its branch index in a switch over the action type.
 */
@SuppressWarnings({ "MismatchedQueryAndUpdateOfCollection", "WeakerAccess", "ProtectedMemberInFinalClass" })
public final class ActionSwitchMapping {
    // Sized to the number of enum constants, so any ordinal is a valid index. Constants not
    // assigned below keep 0, which matches none of the numbered cases.
    public static final int[] $EnumSwitchMapping$0 = new int[ActionType.values().length];

    static {
        $EnumSwitchMapping$0[ActionType.PROPERTY.ordinal()] = 1;
        $EnumSwitchMapping$0[ActionType.COLLABORATOR.ordinal()] = 2;
        $EnumSwitchMapping$0[ActionType.CANCEL_COLLABORATOR.ordinal()] = 3;
        $EnumSwitchMapping$0[ActionType.DELETE_COLLABORATOR.ordinal()] = 4;
        $EnumSwitchMapping$0[ActionType.DELETE_LOAN.ordinal()] = 5;
        $EnumSwitchMapping$0[ActionType.EDIT_PERSONAL_DATA.ordinal()] = 6;
        $EnumSwitchMapping$0[ActionType.INVITE.ordinal()] = 7;
    }
}

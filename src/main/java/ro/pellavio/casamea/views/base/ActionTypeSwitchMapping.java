/*
 * Lookup from ActionType ordinal to case number, filled once at class load.
 */
package ro.pellavio.casamea.views.base;

import ro.pellavio.casamea.utils.ActionType;

public final class ActionTypeSwitchMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Sized by values() so every ordinal is in range; unset entries stay 0.
        int[] iArr = new int[ActionType.values().length];
        $EnumSwitchMapping$0 = iArr;
        iArr[ActionType.INVALID_FILE.ordinal()] = 1;
        $EnumSwitchMapping$0[ActionType.SIZE_EXCEEDED.ordinal()] = 2;
    }
}

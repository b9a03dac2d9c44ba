package ro.pellavio.casamea.adapters;

import ro.pellavio.casamea.models.ActionStatus;

/** Ordinal-to-case table used by switches over {@link ActionStatus}. */
public final class ActionStatusMappings {

    public static final int[] $EnumSwitchMapping$0 = new int[ActionStatus.values().length];

    static {

        // Only FINISH maps to case 1; every other status reads 0.
        $EnumSwitchMapping$0[ActionStatus.FINISH.ordinal()] = 1;

    }

}

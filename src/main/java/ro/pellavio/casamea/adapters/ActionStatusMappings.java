package ro.pellavio.casamea.adapters;

import ro.pellavio.casamea.models.StageState;

/** Ordinal-to-case table used by switches over {@link ActionStatus}. */
public final class ActionStatusMappings {

    public static final int[] $EnumSwitchMapping$0 = new int[StageState.values().length];

    static {

        // Only FINISH maps to case 1; every other status reads 0.
        $EnumSwitchMapping$0[StageState.FINISH.ordinal()] = 1;

    }

}

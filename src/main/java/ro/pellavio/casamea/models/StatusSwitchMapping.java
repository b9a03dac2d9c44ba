/*
 * Lookup from StageState ordinal to case number: FINISH maps to 1, every other constant stays 0.
 */
package ro.pellavio.casamea.models;

public final class StatusSwitchMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] iArr = new int[StageState.values().length];
        $EnumSwitchMapping$0 = iArr;
        iArr[StageState.FINISH.ordinal()] = 1;
    }
}

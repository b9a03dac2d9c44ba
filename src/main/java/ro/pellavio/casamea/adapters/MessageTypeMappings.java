/*
 * Holds two ordinal-to-case tables over MessageType with identical contents: MESSAGE 1, HELPER 2,
 * HEADER 3, UNREAD 4. Any other constant keeps the int default 0, and both tables are filled once,
 * when the class initializes.
 */
package ro.pellavio.casamea.adapters;

import ro.pellavio.casamea.models.message.MessageType;

/** Ordinal-to-case tables used by switches over {@link MessageType}. */
public final class MessageTypeMappings {

    public static final int[] $EnumSwitchMapping$0 = new int[MessageType.values().length];
    /**
     * Declared without an initializer, so the static block must assign it exactly once; it gets
     * its own array rather than sharing the first table's.
     */
    public static final int[] $EnumSwitchMapping$1;

    static {

        $EnumSwitchMapping$0[MessageType.MESSAGE.ordinal()] = 1;
        $EnumSwitchMapping$0[MessageType.HELPER.ordinal()] = 2;
        $EnumSwitchMapping$0[MessageType.HEADER.ordinal()] = 3;
        $EnumSwitchMapping$0[MessageType.UNREAD.ordinal()] = 4;
        $EnumSwitchMapping$1 = new int[MessageType.values().length];
        $EnumSwitchMapping$1[MessageType.MESSAGE.ordinal()] = 1;
        $EnumSwitchMapping$1[MessageType.HELPER.ordinal()] = 2;
        $EnumSwitchMapping$1[MessageType.HEADER.ordinal()] = 3;
        $EnumSwitchMapping$1[MessageType.UNREAD.ordinal()] = 4;

    }

}

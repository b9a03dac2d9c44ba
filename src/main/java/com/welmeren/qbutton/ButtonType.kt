/*
 * Button styles whose integer values QButton stores and switches on.
 */
package com.welmeren.qbutton

enum class ButtonType(private val value: Int) {
    MAIN(0), SECONDARY(1), GHOST(2), LINK(3);

    public fun getValue(): Int {
        return value
    }
}

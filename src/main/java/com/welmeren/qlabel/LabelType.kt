package com.welmeren.qlabel

/**
 * Defines the available label types.
 */
enum class LabelType(val value: Int) {
    /**
     * QLabel compares value as a raw Int, so these numbers must match the codes it checks.
     */
    ROUND(0), RECTANGLE(1), ROUNDED_RECTANGLE(2);

}

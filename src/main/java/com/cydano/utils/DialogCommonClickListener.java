/*
 * Combines the left and right dialog click listeners into one type.
 */
package com.cydano.utils;

public interface DialogCommonClickListener extends DialogLeftClickListener,DialogRightClickListener {
}

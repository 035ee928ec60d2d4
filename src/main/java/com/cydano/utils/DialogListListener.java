/*
 * Callback for a list pick: the position and its item.
 */
package com.cydano.utils;

public interface DialogListListener {
    public void itemAction(int position, Object o);
}

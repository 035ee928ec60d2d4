/*
 * Callback for a right button click, given the clicked view.
 */
package com.cydano.utils;

import android.view.View;

public interface DialogRightClickListener {
    public void onRightClick(View v);
}

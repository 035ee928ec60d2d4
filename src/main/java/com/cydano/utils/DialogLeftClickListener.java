/*
 * Callback for a left button click, given the clicked view.
 */
package com.cydano.utils;

import android.view.View;

public interface DialogLeftClickListener {
    public void onLeftClick(View v);
}

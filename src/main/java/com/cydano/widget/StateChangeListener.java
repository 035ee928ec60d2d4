/*
 * Callback that a StateTButton invokes with itself after a click turns it ON or OFF.
 */
package com.cydano.widget;

import android.view.View;

public interface StateChangeListener {

	void on(View onView);
	
	void off(View offview);
}

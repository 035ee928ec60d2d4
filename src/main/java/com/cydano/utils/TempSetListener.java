/*
 * Callback whose one method, dispatchTempSet, receives two ints and one float.
 */
package com.cydano.utils;

public interface TempSetListener {
	void dispatchTempSet(int tempPrev,int tempFuture,float tempOff);
}

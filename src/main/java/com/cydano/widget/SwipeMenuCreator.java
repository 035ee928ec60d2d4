/*
 * Single-method callback that is handed a SwipeMenu through create.
 */
package com.cydano.widget;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}

/*
 * Declares a Circle subtype with no members of its own, so it behaves exactly as Circle does.
 */
package com.cydano.widget;

public class Ripple extends Circle {

}

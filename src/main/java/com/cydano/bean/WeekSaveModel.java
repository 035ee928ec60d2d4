/*
 * One row of a weekday picker: a display name, a weekday index and whether the user has chosen it.
 */
package com.cydano.bean;

/**
 * A weekday of the save-to-days list; index 0 = Monday ... 6 = Sunday.
 */
public class WeekSaveModel {
	private String name;
	private int index;
	/**
	 * The selection flag starts false and changes only through setChoose.
	 */
	private boolean choose;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}
}

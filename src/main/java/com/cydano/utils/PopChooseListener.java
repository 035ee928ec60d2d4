/*
 * Callback whose one method, chooseAction, receives a list of WeekSaveModel items.
 */
package com.cydano.utils;

import com.cydano.bean.WeekSaveModel;

import java.util.List;

public interface PopChooseListener {
	void chooseAction(List<WeekSaveModel> dataList);
}

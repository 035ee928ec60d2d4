/*
 * Keeps one process-wide device list, a copy of it with entries named after the filter removed,
 * and a set of registered adapters to notify. wrap replaces both lists from a fresh source list.
 * add, remove and clear edit only the full list and notify the adapters, so only wrap rebuilds the
 * filtered list. Public instance methods synchronize on the single instance.
 */
package com.cydano.adapter;

import android.widget.BaseAdapter;

import com.cydano.bean.LKDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class WrapDeviceListManager {

	private static WrapDeviceListManager wraperList;

	private List<BaseAdapter> adapters = new ArrayList<BaseAdapter>();

	private List<LKDeviceInfo> interiorList = new ArrayList<LKDeviceInfo>();
	private List<LKDeviceInfo> interiorList_filtered = new ArrayList<LKDeviceInfo>();
	private String filter;

	private WrapDeviceListManager() {
	}

	public synchronized static WrapDeviceListManager getInstance() {
		if (wraperList == null) {
			wraperList = new WrapDeviceListManager();
		}
		return wraperList;
	}

	/**
	 * A null argument leaves both lists untouched. With a null filter, equals is false for every
	 * name, so the filtered list matches the full one. The returned list is the internal one, so
	 * later edits through this manager show up in it.
	 */
	public synchronized List<LKDeviceInfo> wrap(List<LKDeviceInfo> objList) {
		if (objList != null) {
			interiorList.clear();
			interiorList.addAll(objList);
			
			interiorList_filtered.clear();
			int count = objList.size();
			for(int i=0; i<count; ++i)
			{
				LKDeviceInfo obj = objList.get(i);
				if(!obj.getStrDevName().equals(filter))
					interiorList_filtered.add(obj);
			}
			
			return interiorList;
		} else {
			return interiorList;
		}
	}
	
	public synchronized List<LKDeviceInfo> get_list_filtered(){
		return this.interiorList_filtered;
	}
	
	public synchronized void set_filter(String filter) {
		this.filter = filter;
	}

	public synchronized void add(LKDeviceInfo newObject) {
		this.interiorList.add(newObject);
		refreshAdapter();// 适配器刷新
	}

	public synchronized void remove(LKDeviceInfo newObject) {
		interiorList.remove(newObject);
		refreshAdapter();// 适配器刷新
	}

	public synchronized void remove(int position) {
		interiorList.remove(position);
		refreshAdapter();// 适配器刷新
	}

	public synchronized void clear() {
		interiorList.clear();
		refreshAdapter();// 适配器刷新
	}

	public synchronized LKDeviceInfo get(int positon) {
		// Returns null for a position at or past the end, whereas get_filtered throws.
		return positon < interiorList.size() ? interiorList.get(positon) : null;
	}

	public synchronized LKDeviceInfo get_filtered(int positon) {
		return interiorList_filtered.get(positon);
	}

	public synchronized List<LKDeviceInfo> getList() {
		return interiorList;
	}

	public synchronized <T extends BaseAdapter> T register(T adapter) {
		adapters.add(adapter);
		return adapter;
	}

	private void refreshAdapter() {
		int count = adapters.size();
		for (int i = 0; i < count; i++) {
			BaseAdapter adap = adapters.get(i);
			if (adap != null)
				adap.notifyDataSetChanged();
		}
	}

	public synchronized void refreshData() {
		refreshAdapter();// 适配器刷新
	}

	public synchronized <T extends BaseAdapter> void unRegister(T adapter) {
		adapters.remove(adapter);
	}
}

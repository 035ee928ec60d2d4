/*
 * Gives fragments a fixed creation order: onCreateView asks the subclass for its root view through
 * setView, passes that view to initWidget for wiring, then returns it. Clicks on views that use
 * the fragment as their listener go to widgetClick, and two helpers show short toasts and cast
 * findViewById results.
 */
package com.cydano.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public abstract class BaseFragment extends Fragment implements View.OnClickListener{

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}
	
	public abstract View setView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
	public abstract void initWidget(View parentView);
	
	public abstract void widgetClick(View v);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 View view = setView(inflater, container, savedInstanceState);
		 initWidget(view);
		 return view;
	}

	
	/**
	 * 提示界面
	 * @param msg 显示的类型
	 */
	protected void toast(Object msg) {
		// An Integer is used as a string resource id. Any type other than Integer or CharSequence,
		// including null, shows nothing.
		if(msg instanceof Integer){
			Toast.makeText(getActivity(), (int)msg, Toast.LENGTH_SHORT).show();
		}else if(msg instanceof CharSequence){
			Toast.makeText(getActivity(), (CharSequence)msg, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * view wrap by generic
	 * @param view parent view
	 * @param viewID
	 * @return the found view as <T extends View>
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T getView(View view, int viewID) {
		return (T) view.findViewById(viewID);
	}
	
}

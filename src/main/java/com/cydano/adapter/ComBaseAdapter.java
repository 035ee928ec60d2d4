/*
 * Binds rows through one layout id and one BaseHolder supplied by the caller, instead of a holder
 * per row. Callers chain setViewId and setViewHolder before the list first asks for a view.
 * getView inflates the layout only when no recycled row is offered, then sends every row, new or
 * recycled, through findViews and setData on that holder.
 */
package com.cydano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ComBaseAdapter<T> extends DbaseAdapter<T> {
	/**
	 * -1 marks an unset layout; getView refuses to inflate while it is still -1.
	 */
	private int viewId = -1;
	private BaseHolder<?> holder = null;

	public ComBaseAdapter(List<T> mList, Context context) {
		super(mList, context);
	}
	
	public BaseHolder<?> getHolder(){
		if(null == holder){
			throw new RuntimeException("holder is null, please invoke setViewHolder");
		}
		return holder;
	}

	public ComBaseAdapter<T> setViewId(int vId) {
		this.viewId = vId;
		return this;
	}
	
	public ComBaseAdapter<T> setViewHolder(BaseHolder<?> holder) {
		this.holder = holder;
		return this;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHolder viewholder = null;
		if (convertView == null) {
			// getHolder throws before the layout id is checked, so with both setters skipped the
			// holder message is the one thrown.
			viewholder = getHolder();
			if(this.viewId == -1){
	    		throw new RuntimeException("you must be call \ufffd\ufffdsetViewId(int id)\ufffd\ufffd method first!");
			}
			if(null == viewholder){
				throw new RuntimeException("you must be call setViewHolder(BaseHolder holder) method first!");
			}
			convertView = getView(viewId, parent);
			// Every row's tag points at the same single holder instance, so it is pointed at this
			// row's views before each bind.
			convertView.setTag(viewholder);
		}else{
			viewholder = (BaseHolder) convertView.getTag();
		}
		viewholder.findViews(convertView);
		viewholder.setData(mList.get(position));
		return convertView;
	}
	
	protected View getView(int layoutId, ViewGroup parent) {
		return  LayoutInflater.from(context).inflate(layoutId, parent, false);
	}
	
}

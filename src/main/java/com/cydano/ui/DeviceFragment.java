/*
 * Fragment that lists devices from the shared WrapDeviceListManager, toggles a leave-home mode on
 * the device side, and opens a control screen for a tapped device. RefreshDevListTask is started
 * when the view is created and again in onResume, and stopped in onPause. The adapter is
 * registered with the manager in initWidget and unregistered in onDestroy. Commands go out as JSON
 * strings through TRDeviceManager.dmiJsonCommand, and replies are parsed with JsonParse.
 */
package com.cydano.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.cydano.adapter.MainDeviceAdapter;
import com.cydano.adapter.WrapDeviceListManager;
import com.cydano.bean.LKDeviceInfo;
import com.cydano.bean.StateResult;
import com.cydano.eguanjia.R;
import com.cydano.protocol.JCmdProvider;
import com.cydano.protocol.TRDeviceManager;
import com.cydano.task.RefreshDevListTask;
import com.cydano.utils.IntentHelper;
import com.cydano.utils.JsonParse;
import com.cydano.widget.MySwitchButton;

public class DeviceFragment extends BaseFragment{
	private Context context ;
	private ImageButton deviceBt ; 
	private SharedPreferences mSharedPreferences ;
	private MainDeviceAdapter adapter ;
	private MySwitchButton swithBt ;
	
	/** 监听一个switchButton的状态回调 */
	private MySwitchButton.SwitchBtnStateListener listener = new MySwitchButton.SwitchBtnStateListener() {
		@Override
		public void dispatchState(boolean state) {
			// true sends cmdLeaveHome(1) and false sends cmdLeaveHome(0); the reply string is not
			// used.
			if(state){
				TRDeviceManager.getInstance().dmiJsonCommand(JCmdProvider.cmdLeaveHome(1));
			}else{
				TRDeviceManager.getInstance().dmiJsonCommand(JCmdProvider.cmdLeaveHome(0));
			}
		}
	};
	/** 设备列表展示listView */
	private ListView mDeviceListView ;
	
	@Override
	public View setView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {   
		return LayoutInflater.from(getActivity()).inflate(R.layout.home_device, container, false);
	}
	
	@Override
	public void initWidget(View parentView) {
		deviceBt = getView(parentView, R.id.device_bt);
		swithBt = getView(parentView, R.id.switch_bt);
		// The mode is read before the change listener is attached, so the initial setCurState runs
		// while no listener is set.
		getSwithState();
		deviceBt.setOnClickListener(this);
		swithBt.setChangeStateListener(listener);
		mDeviceListView = getView(parentView, R.id.device_listview);
		// 注册并装配数据源
		adapter = WrapDeviceListManager.getInstance().register(
				new MainDeviceAdapter(WrapDeviceListManager.getInstance()
						.get_list_filtered(), getActivity()));
		// The filter uses the localized un_recognized string; the adapter already holds the list
		// returned by get_list_filtered just before.
		WrapDeviceListManager.getInstance().set_filter(getActivity().getString(R.string.un_recognized));
		mDeviceListView.setAdapter(adapter);
		mDeviceListView.setOnItemClickListener(mItemlistener);
	}
	
	 
	private void getSwithState() {
		String json = TRDeviceManager.getInstance().dmiJsonCommand(JCmdProvider.cmdGetLeaseHomeMode());
		// An empty or null reply, or one JsonParse cannot map to StateResult, leaves the switch in
		// its current state.
		if(TextUtils.isEmpty(json)) return ;
		StateResult result	= JsonParse.getEntity(json, StateResult.class);
		if(result == null) return ;
		int state = result.getRetData();
		// Only a retData of 1 turns the switch on; 0 or any other value turns it off.
		swithBt.setCurState(state==1?true:false);
	}

	/** 列表条目点击事件 */
	private AdapterView.OnItemClickListener mItemlistener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes the filtered list, the same list the adapter was built from.
			LKDeviceInfo Info = WrapDeviceListManager.getInstance().get_filtered(position);
			// Only stConnect equal to 1 counts as online; any other value shows a toast and opens
			// nothing.
			if(Info.getStConnect() != 1){
				toast(R.string.not_online_toast);
				return ;
			}
	        // The edition string picks the control screen: the two exact values get their own
	        // activities, and every other value falls through to ControlDeviceActivityLKC.
	        if(Info.getStrEdition().equals("CS-1TEK0")){
	        	IntentHelper.jumpAndCarryDevice(getActivity(), ControlDeviceActivity.class,
						Info);
	        	
	        }
	        else if(Info.getStrEdition().equals("CS-1TEK1")){
	        	IntentHelper.jumpAndCarryDevice(getActivity(), ControlDeviceActivityFA.class,
	        			Info);
	        	
	        }else{
	        	IntentHelper.jumpAndCarryDevice(getActivity(), ControlDeviceActivityLKC.class,
	        			Info);
	        }
			
		}
	};

	@Override
	public void widgetClick(View v) {
		if(v.getId() == R.id.device_bt){
			IntentHelper.jump(getActivity(), DeviceListActivity.class);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The task is started here, before the view is built, and again in onResume, with 3000
		// passed to start both times.
		RefreshDevListTask.getInstance(getActivity()).start(3000);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public void onResume() {
		super.onResume();
		RefreshDevListTask.getInstance(getActivity()).start(3000);
	}
	@Override
	public void onPause() {
		super.onPause();
		RefreshDevListTask.getInstance(getActivity()).stop();
	}
	@Override
	public void onDestroy() {
		// Unregisters before the superclass call so the shared manager no longer holds this
		// fragment's adapter.
		WrapDeviceListManager.getInstance().unRegister(adapter);
		super.onDestroy();
	}
	
}

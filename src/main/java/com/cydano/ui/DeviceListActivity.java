/*
 * Activity that shows the full device list from WrapDeviceListManager, with swipe menus to edit or
 * delete a row and buttons to refresh the list or add a device. It registers with EventManager on
 * creation and unregisters in onDestroy; the delete_device_success and delete_device_failed events
 * close the wait dialog that a deletion opens. On each resume it fetches the device list, sends a
 * stored or default name to devices whose name equals a fixed marker string, and saves every
 * device's name in the "DEV" SharedPreferences, keyed by serial number. Device commands are JSON
 * strings sent through TRDeviceManager.dmiJsonCommand.
 */
package com.cydano.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.cydano.adapter.DeviceAdapter;
import com.cydano.adapter.WrapDeviceListManager;
import com.cydano.bean.BaseResult;
import com.cydano.bean.LKDeviceInfo;
import com.cydano.bean.ListResult;
import com.cydano.commom.EventManager;
import com.cydano.commom.ToastUtilts;
import com.cydano.eguanjia.R;
import com.cydano.protocol.JCmdProvider;
import com.cydano.protocol.TRDeviceManager;
import com.cydano.task.RefreshDevListTask;
import com.cydano.utils.DialogFactory;
import com.cydano.utils.IntentHelper;
import com.cydano.utils.JsonParse;
import com.cydano.utils.ScreenUtils;
import com.cydano.widget.SwipeMenu;
import com.cydano.widget.SwipeMenuCreator;
import com.cydano.widget.SwipeMenuItem;
import com.cydano.widget.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListActivity extends TitleActivity implements EventManager.EventListener{
	
	private SwipeMenuListView mDeviceListView;
	private DeviceAdapter adapter ;
	
	/** 获取本地存储的数据，为网关设定设备名 */
	private SharedPreferences mSharedPreferences;
	
	
	/**
	 * Set by removeDevice to the index of the swiped row.
	 */
	private int position ;
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setCustomTitle(R.string.home_device);
		
		View  view = getLayoutInflater().inflate(R.layout.ativity_device, content_Frame, false);
		// Keys are device serial numbers and values are device names; onResume writes them.
		mSharedPreferences = getSharedPreferences("DEV", MODE_PRIVATE);
		addContentView(view);
		findView(view);
		// Registration lets onEvent receive the deletion results; it is undone in onDestroy.
		EventManager.getDefault().register(this);
	}
	
	private void findView(View view) {
		getView(view, R.id.device_activity_refresh_bt).setOnClickListener(listener);
		getView(view, R.id.device_activity_add_bt).setOnClickListener(listener);
		
		// The adapter below wraps the unfiltered getList, so row positions here index
		// WrapDeviceListManager.get, not get_filtered.
		mDeviceListView = getView(view, R.id.device_activity_listview);
		// 注册并装配数据源
		adapter = WrapDeviceListManager.getInstance().register(
				new DeviceAdapter(WrapDeviceListManager.getInstance()
						.getList(), this));
		mDeviceListView.setAdapter(adapter);
		mDeviceListView.setOnItemClickListener(itemListener);
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem editItem = new SwipeMenuItem(
						getApplicationContext());
				editItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
						0xCE)));
				// set item width
				int width = ScreenUtils.getRectOfScreen(DeviceListActivity.this).x;
				editItem.setWidth(width/5);
				// set item title
				editItem.setTitle(getResources().getString(R.string.edit));
				// set item title fontsize
				editItem.setTitleSize(16);
				// set item title font color
				editItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(editItem);

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(width/5);
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		
		
		// 设置菜单创建器
		mDeviceListView.setMenuCreator(creator);

		// listener item click event
		mDeviceListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {

						// The index follows the order in which create added the items: 0 is edit,
						// 1 is delete, and any other index does nothing.
						switch (index) {
						case 0:
							editDevice(WrapDeviceListManager
									.getInstance().get(position));
							break;
						case 1:
							removeDevice(position);
							
							break;
						}
					}

				});

	
		
	}


	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			editDevice(WrapDeviceListManager
					.getInstance().get(position));
		}
	};
	
	
	@Override
	protected void viewClick(View v) {
		super.viewClick(v);
		if(v.getId() == R.id.device_activity_refresh_bt){
			refreshDeviceList();
		}else if(v.getId() ==R.id.device_activity_add_bt){
			addDevice();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		List<LKDeviceInfo> list = getDevList();
		for (LKDeviceInfo bean : list) {
			String devName = bean.getStrDevName();
			String devSn = bean.getStrSN();
			// For the marker name, the name saved for this serial, or a fixed default if none is
			// saved, is sent to the device. A single list refresh is then scheduled, and the name
			// is stored for the serial.
			if (devName.equals("!ENAME#")) {
				String name = mSharedPreferences.getString(devSn, "温控器");
				TRDeviceManager
						.getInstance()
						.dmiJsonCommand(
								JCmdProvider.cmdSetDevName(
										bean.getStrIndex(), name));
				RefreshDevListTask.getInstance(this).setMaxRefreshTimes(1)
						.startTime();
				mSharedPreferences.edit().putString(devSn, name).commit();
			} else{
				// Any other name is stored so it can be sent back later if the device reports the
				// marker name again.
				mSharedPreferences.edit().putString(devSn, devName).commit();
			}
		}

	}
	private List<LKDeviceInfo> getDevList() {
		List<LKDeviceInfo> list;
		// 从网关获取一个设备列表
		String json = TRDeviceManager.getInstance().dmiJsonCommand(
				JCmdProvider.cmdGetDevList());
		String retDataString;
		try {
			// A retData of "None", or a reply that is not a JSON object, gives an empty list
			// without further parsing.
			retDataString = new JSONObject(json).getString("retData");
			if(retDataString.equals("None")){
				list = new ArrayList<LKDeviceInfo>();
				return list ;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			list = new ArrayList<LKDeviceInfo>();
			return list ;
		}
		
		// Otherwise fastjson maps the whole reply onto ListResult, and its retData list is
		// returned.
		ListResult result = JSON.parseObject(json, ListResult.class);
		list = result.getRetData();
		return list;
	}
	
	private void refreshDeviceList() {
		// Posts get_device_list with no data before asking the device manager to refresh its list.
		EventManager.getDefault().post("get_device_list",null);
				String json = TRDeviceManager.getInstance().dmiJsonCommand(
						JCmdProvider.cmdRefreshDevList());
				BaseResult result = JsonParse.getEntity(json,
						BaseResult.class);
				// A reply without retData, or one JsonParse cannot read, shows a failure toast and
				// leaves the shared list unchanged.
				if (result != null && result.getRetData() != null) {
					List<LKDeviceInfo> devList = JsonParse.parseJsonF(result
							.getRetData().toString(), LKDeviceInfo.class);
					// wrap and then refreshData update the shared list, and up to four follow-up
					// refreshes are scheduled.
					WrapDeviceListManager.getInstance().wrap(devList);
					WrapDeviceListManager.getInstance().refreshData();
					RefreshDevListTask.getInstance(DeviceListActivity.this)
							.setMaxRefreshTimes(4).startTime();
				}else
				{
					toast(R.string.refresh_local_dev_list_fail);
				}
	}
	private void addDevice() {
		// Adding needs a logged-in user and Wi-Fi switched on; each failed check shows a toast and
		// stops there.
		if (!mUserInfoCache.isLogin()) {
			ToastUtilts.t(R.string.not_login_state);
			return;
		}
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (!wifi.isWifiEnabled()) {
			toast(R.string.wifi_is_disabled);
		} else {
			IntentHelper.jump(DeviceListActivity.this,
					AddDeviceActivity.class);
		}
	}
	private void editDevice(LKDeviceInfo deviceInfo){
		IntentHelper.jumpAndCarryDevice(DeviceListActivity.this,
				EditDeviceInfoActivity.class, deviceInfo);
	}

	private void removeDevice(int position){
		LKDeviceInfo LKInfo = WrapDeviceListManager.getInstance().get(
				position);
		//删除设备
		int type = LKInfo.getLinkType();
		this.position = position ;
		// Only link type 0 opens a wait dialog and posts delete_device with the device ID; onEvent
		// closes the dialog on a success or failure tag. Every link type still sends the delete
		// command and is removed from the local list at once.
		if(type==0){
			waitDialog = DialogFactory.showWaitDailog(this,
					R.string.unbinding);
			EventManager.getDefault().post("delete_device",
				WrapDeviceListManager.getInstance().get(position).getDevID());	
		}
		TRDeviceManager
				.getInstance()
				.dmiJsonCommand(
						JCmdProvider
								.cmdDeleteDevice(LKInfo
										.getStrIndex()));
		/**
		本地将设备移除*/
		WrapDeviceListManager.getInstance().remove(position);
	}
	
	/**
	 * Holds the dialog from removeDevice; it stays null until a link type 0 deletion, which is why
	 * dimissWaitDialog checks for null.
	 */
	private AlertDialog waitDialog = null ;
	@Override
	protected void onDestroy() {
		EventManager.getDefault().unRegister(this);
		WrapDeviceListManager.getInstance().unRegister(adapter);
		super.onDestroy();
	}
	/**
	 * 子线程提示
	 * toast
	 * @param o
	 */
	private void toastByUi(final Object o) {
		// Posting to the main looper lets toast be called from a background thread.
		Handler handler = new Handler(getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				toast(o);
			}
		});
	}
	@Override
	public void onEvent(String tag, Object data) {
		// Tags other than the two deletion results are ignored.
		if(tag.equals("delete_device_success")){
			dimissWaitDialog();
			toast(R.string.delete_device_from_cloud_success);
			
		}else if(tag.equals("delete_device_failed")){
			dimissWaitDialog();
			toast(R.string.delete_device_fail);
				
		}
	}
	private void dimissWaitDialog() {
		if(waitDialog!=null){
			waitDialog.dismiss();
		}
	}
}

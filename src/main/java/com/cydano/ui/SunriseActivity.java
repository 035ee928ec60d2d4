/*
 * Start-up screen that initialises the device manager, asks the location client for the city, and
 * then opens MainActivity. Two paths race. The location listener stores the city in DevService and
 * jumps. An 8-second timer jumps instead, passing the default city as an argument. Each path stops
 * the client, and the listener also cancels the timer so the timer cannot open the main screen a
 * second time.
 */
package com.cydano.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cydano.eguanjia.AppManager;
import com.cydano.eguanjia.R;
import com.cydano.protocol.TRDeviceManager;
import com.cydano.service.DevService;
import com.cydano.utils.IntentHelper;

public class SunriseActivity extends BaseActivity{

    private LocationClient mLocationClient;


    Handler handler = new Handler();
    // 定位超时后使用默认城市进入主界面
    Runnable runnable = new Runnable() {
        // Unlike the listener path, this passes the default city to MainActivity through
        // IntentHelper.jump and does not store it in DevService.
        @Override
        public void run() {
            mLocationClient.stop();
            String local = getString(R.string.empty_city);
            IntentHelper.jump(SunriseActivity.this, MainActivity.class, local);
            AppManager.getAppManager().finishActivity();
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        TRDeviceManager.getInstance().initDMI();
        InitLocation();
    }

    @Override
    protected void viewClick(View v) {

    }


    private void InitLocation() {
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        MyLocationListener mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);    //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//设置定位模式为低功耗
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        mLocationClient.setLocOption(option);
        mLocationClient.start();
        // If no location arrives within 8000 ms, runnable runs on the main thread, because handler
        // was created there.
        handler.postDelayed(runnable, 8000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving before a fix or the time-out: neither may open the main screen later.
        handler.removeCallbacks(runnable);
        mLocationClient.stop();
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // 定位信息的处理
            String local = location.getCity();
            // A null or empty city name falls back to the same default string that the timer path
            // uses.
            if(TextUtils.isEmpty(local)){
                local = SunriseActivity.this.getString(R.string.empty_city);
            }
            mLocationClient.stop();
            // Removing the pending runnable keeps the timer from opening a second MainActivity
            // after this jump.
            handler.removeCallbacks(runnable);
            DevService.getInstance().setCurrent_city(local);
            IntentHelper.jump(SunriseActivity.this, MainActivity.class);
            AppManager.getAppManager().finishActivity();
        }
    }
}

/*
 * Configures a nearby device onto the user's Wi‑Fi network and then registers the devices that
 * answer with the cloud account. Pressing the button starts an SDK configuration task with the
 * entered SSID and password. A one-second timer counts the shared field mRetryTimes down from 90
 * while waiting for the task. When the task reports success, its comma-separated id/value reply
 * fills mDeviceInfo, and a second timer keeps re-sending add requests for the remaining ids until
 * the cloud responses empty the map or the same countdown reaches zero. Timer threads only post
 * message codes to a main-thread Handler, which updates the button and ends or resets the flow
 * through cancellAll.
 */
package com.cydano.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talvefen.sdk.api.v2.agent.DeviceAgent;
import com.talvefen.sdk.api.v2.bean.Device;
import com.talvefen.sdk.config.Configuration;
import com.talvefen.sdk.connect.ConfigDeviceTaskFactory;
import com.talvefen.sdk.connect.ConnectWakeLock;
import com.talvefen.sdk.connect.TalvefenConfigDeviceTask;
import com.talvefen.sdk.device.TalvefenConnectDevice;
import com.talvefen.sdk.interfaces.ConfigDeviceCallback;
import com.talvefen.sdk.util.DialogUtils;
import com.talvefen.sdk.util.JsonUtil;
import com.talvefen.sdk.util.LogUtil;
import com.talvefen.sdk.util.PreferenceUtil;
import com.talvefen.sdk.volley.FetchDataCallback;
import com.cydano.commom.EventManager;
import com.cydano.eguanjia.AppManager;
import com.cydano.eguanjia.R;
import com.cydano.protocol.JCmdProvider;
import com.cydano.protocol.TRDeviceManager;
import com.cydano.widget.ClearEditText;
import com.cydano.widget.RippleButton;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class AddDeviceActivity extends TitleActivity implements FetchDataCallback, ConfigDeviceCallback {
    private ClearEditText wifiNameE;
    private ClearEditText passwordE;
    private ImageView showPw;
    private RippleButton searchBt;
    private boolean isShowPw = false;
    TalvefenConfigDeviceTask mConfigDeviceTask;
    final TalvefenConnectDevice mConnectTalvefenDevice = new TalvefenConnectDevice() {

        @Override
        public String getCompanyId() {
            return Configuration.getCompanyId(getApplication());
        }
    };
    DeviceAgent mDeviceAgent;
    Timer mAddDeviceTimer;
    Timer mConfigDeviceTimer;
    /**
     * One countdown in seconds shared by both phases: set to 90 when configuration starts and
     * decremented by whichever timer is running. The add phase continues from whatever value the
     * configuration phase left, so both phases together get at most 90 ticks.
     */
    int mRetryTimes = 0;
    /**
     * Ticks left after mDeviceInfo becomes empty before the add phase is treated as finished;
     * waitingForAddDevice sets it to 3.
     */
    int mRreshdelay = 0;
    /**
     * Counts for the final summary toast: devices newly added, devices the server reported as
     * already existing, and how many ids the configuration reply contained.
     */
    int mDevCnt = 0;
    int mDevExist = 0;
    int mScaned = 0;
    boolean isAddSuccess = false;
    boolean isConfigSuccess = false;
    private final int START_ADD_DEVICE_FOR_WAIT = 101;
    private final int START_ADD_DEVICE_FOR_TIME_OUT = 102;
    private final int START_CONFIG_DEVICE_FOR_TIME_OUT = 103;
    private final int START_CONFIG_DEVICE_FIAL_TO_CONNET = 104;
    private final int START_CONFIG_DEVICE_FOR_WAIT = 105;
    /**
     * These codes only change the button text; WAIT_REFRESH also ends the add phase. Its value,
     * 90, is reused by showProgressView as the countdown start.
     */
    private final int WAIT_CONFING = 91;
    private final int WAIT_ADD = 99;
    private final int WAIT_REFRESH = 90;
    private final int MAX_RETRY_TIMES = 0;

    ConcurrentHashMap<String, String> mDeviceInfo = new ConcurrentHashMap<String, String>();
    @SuppressLint("HandlerLeak")
    private Handler mRefreshDeviceStatusHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_ADD_DEVICE_FOR_WAIT:
                    waitingForAddDevice();
                    break;
                // The add phase finished with nothing left to add: the success event is posted and
                // isAddSuccess is set before cancellAll, because cancellAll only finishes the
                // activity when that flag is true.
                case WAIT_REFRESH:
                    EventManager.getDefault().post("add_device_success", null);
                    isAddSuccess = true;
                    cancellAll();
                    break;
                case WAIT_CONFING:
                    searchBt.setText(mRetryTimes + "\n" + getString(R.string.scan_dev_ing));
                    break;
                case WAIT_ADD:
                    searchBt.setText(mRetryTimes + "\n" + getString(R.string.add_dev_ing));
                    break;
                case START_ADD_DEVICE_FOR_TIME_OUT:
                    toast("add device fail");
                    cancellAll();
                    break;
                case START_CONFIG_DEVICE_FOR_TIME_OUT: {
                    // The reply has not set isConfigSuccess anywhere in this class, so this toast
                    // shows on every configuration timeout.
                    if (!isConfigSuccess) {
                        toast(R.string.config_dev_nothing);
                    }
                    cancellAll();
                }
                break;
                case START_CONFIG_DEVICE_FIAL_TO_CONNET:
                    conectTargetSSIDFail((String) msg.obj);
                    break;
                case START_CONFIG_DEVICE_FOR_WAIT:
                    waitingForConfigDevice();
                    break;
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Keeps the screen on during the long configuration wait, and sends the native layer a
        // pause command (argument 1); cmdJniPause(0) reverses it when the screen is left through
        // back or after a successful add.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        TRDeviceManager.getInstance().dmiJsonCommand(JCmdProvider.cmdJniPause(1));
        setCustomTitle(R.string.add_device);
        View view = getLayoutInflater().inflate(R.layout.activity_add_device, content_Frame, false);
        addContentView(view);
        findView(view);
        // The task is created once here; addDevice replaces it after it has finished, because an
        // AsyncTask can be executed only once.
        mConfigDeviceTask = ConfigDeviceTaskFactory.getTask(getApplicationContext(), 4, mConnectTalvefenDevice, this);
        mDeviceAgent = new DeviceAgent(getApplicationContext());
        mDeviceAgent.registerAPIListener(this);
    }

    private void findView(View view) {
        showPw = getView(view, R.id.add_activity_showpw);
        showPw.setOnClickListener(listener);
        passwordE = getView(view, R.id.add_activity_pw_edit);
        wifiNameE = getView(view, R.id.add_activity_wifiedit);
        searchBt = getView(view, R.id.add_activity_addbt);
        searchBt.setOnClickListener(listener);

        passwordE.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(
                R.dimen.distance_10));
        wifiNameE.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(
                R.dimen.distance_10));
    }

    @Override
    protected void viewClick(View v) {
        super.viewClick(v);
        switch (v.getId()) {
            case R.id.add_activity_addbt:
                addDevice();
                break;
            case R.id.add_activity_showpw:
                changeShowPw();
                break;
        }
    }

    /**
     * Starts a configuration run; both fields must be non-empty after trimming. The counters and
     * the id map are reset so that totals from an earlier run do not leak into the summary.
     */
    private void addDevice() {
        String ssid = wifiNameE.getText().toString().trim();
        String pwd = passwordE.getText().toString().trim();
        if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(pwd)) {
            toast(R.string.pls_input_wifi_name_and_passcode);
        } else {
            mDevCnt = 0;
            mDevExist = 0;
            mScaned = 0;
            try {
                mDeviceInfo.clear();
                // A FINISHED task is replaced and a PENDING one is used as is. Any other status
                // means a run is already in progress, so the click returns without doing anything.
                switch (mConfigDeviceTask.getStatus()) {
                    case FINISHED:
                        Log.i("ADDD", "first re-create task");
                        mConfigDeviceTask = ConfigDeviceTaskFactory.getTask(this, 4, mConnectTalvefenDevice, this);
                        break;
                    case PENDING:
                        break;
                    default:
                        return;
                }
                Log.i("ADDD", "execute task");
                // The arguments are passed as a varargs array: null, SSID, password and "0". If
                // starting throws, the catch releases the SDK wake lock and no countdown starts.
                mConfigDeviceTask.execute(null, ssid, pwd, String.valueOf(0)); // 开始配置设备
                showProgressView();
            } catch (Exception e) {
                e.printStackTrace();
                ConnectWakeLock.releaseWakeLock();
            }
        }
    }

    /**
     * Sets the countdown to 90 and starts the configuration timer through the handler, so it runs
     * on the main thread like every other state change.
     */
    private void showProgressView() {
        mRetryTimes = WAIT_REFRESH;
        searchBt.setRippleState(RippleButton.RippleState.RIPPLE);
        searchBt.setText(R.string.scan_dev_ing);
        mRefreshDeviceStatusHandler.sendEmptyMessage(START_CONFIG_DEVICE_FOR_WAIT);
    }

    @Override
    public void onTCPConfigSuccess(String response) {
        beginToAddDevice(response);
    }

    /**
     * Moves from the configuration phase to the add phase. The configuration timer is stopped
     * first, so its countdown cannot fire a timeout while devices are being added.
     */
    void beginToAddDevice(String response) {
        searchBt.setRippleState(RippleButton.RippleState.RING);
        searchBt.setText(R.string.add_dev_ing);
        if (mConfigDeviceTimer != null) {
            mConfigDeviceTimer.cancel();
        }
        try {
            // The reply is read as id,value pairs. For example, "A1,k1,B2,k2" puts A1→k1 and
            // B2→k2, and the loop stops at the first empty id. With an odd count such as "A1",
            // reading info[1] throws, and the catch ends the run with a configuration timeout.
            String[] info = response.split(",");
            for (int i = 0; i < info.length && !TextUtils.isEmpty(info[i]); i += 2) {
                // An id that appears twice in one reply keeps its first value.
                if (!mDeviceInfo.containsKey(info[i])) {
                    if (info[i + 1] != null) {
                        mDeviceInfo.put(info[i], info[i + 1]);
                    } else {
                        toast(R.string.dev_info_error);
                    }
                }
            }
            mRefreshDeviceStatusHandler.sendEmptyMessage(START_ADD_DEVICE_FOR_WAIT);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ADD DEVICE", "beginToAddDevice:" + e.toString());
            mRefreshDeviceStatusHandler.sendEmptyMessage(START_CONFIG_DEVICE_FOR_TIME_OUT);
            toast("Error T0");
        }
    }

    @Override
    public void onTCPConfigFail() {
        searchBt.setEnabled(true);
        searchBt.setText(R.string.add_device);
        mRefreshDeviceStatusHandler.sendEmptyMessage(START_CONFIG_DEVICE_FOR_TIME_OUT);
        toast("Error T1");
    }

    /**
     * Each second this decrements the shared countdown and, while ids remain, re-sends an add
     * request for every id still in mDeviceInfo. Ids leave the map only in the fetch callbacks, so
     * repeated requests for the same device are expected.
     */
    private void waitingForAddDevice() {
        if (mAddDeviceTimer != null) {
            mAddDeviceTimer.cancel();
        }
        mAddDeviceTimer = new Timer();
        mRreshdelay = 3;
        // Records the total number of ids in the reply before any of them is removed, for the
        // summary toast.
        mScaned = mDeviceInfo.size();
        mAddDeviceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mRetryTimes--;
                if (mRetryTimes == 0) {
                    mRefreshDeviceStatusHandler.sendEmptyMessage(START_ADD_DEVICE_FOR_TIME_OUT);
                } else {
                    // The map is empty when every id has been answered or the reply held no ids.
                    // The success event is then posted for 3 more ticks, and on the third the
                    // handler is told to finish.
                    if (mDeviceInfo.size() == 0) {
                        mRreshdelay--;
                        EventManager.getDefault().post("add_device_success", null);
                        if (mRreshdelay == 0) {
                            mRefreshDeviceStatusHandler.sendEmptyMessage(WAIT_REFRESH);
                            mAddDeviceTimer.cancel();
                        }
                    } else {
                        for (String deviceId : mDeviceInfo.keySet()) {
                            Device device = new Device(deviceId, mDeviceInfo.get(deviceId));
                            mDeviceAgent.addDevice(device);
                        }
                    }
                    mRefreshDeviceStatusHandler.sendEmptyMessage(WAIT_ADD);
                }
            }
        }, 1000, 1000);
    }

    /**
     * Counts down one tick per second while the configuration task runs. At 0 it posts the
     * timeout, and otherwise it refreshes the button text with the remaining count.
     */
    private void waitingForConfigDevice() {
        if (mConfigDeviceTimer != null) {
            mConfigDeviceTimer.cancel();
        }
        mConfigDeviceTimer = new Timer();
        mConfigDeviceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mRetryTimes--;
                if (mRetryTimes == 0) {
                    mRefreshDeviceStatusHandler.sendEmptyMessage(START_CONFIG_DEVICE_FOR_TIME_OUT);
                } else {
                    mRefreshDeviceStatusHandler.sendEmptyMessage(WAIT_CONFING);
                }
            }
        }, 1000, 1000);
    }

    @Override
    public void onConnectWIFISSID(String ssid) {
    }

    /**
     * Compares the network the phone is on now with the target SSID. If the target is not
     * contained in the current SSID, a confirm dialog is shown: one button ends the run and opens
     * the system wireless settings, the other only ends the run.
     */
    private void conectTargetSSIDFail(String ssid) {
        WifiManager wm = (WifiManager) getSystemService(
                Context.WIFI_SERVICE);
        WifiInfo currentInfo = wm.getConnectionInfo();
        LogUtil.d("onConectWIFISSID==========ssid====" + ssid);
        LogUtil.d("onConectWIFISSID==========currentInfo.getSSID()====" + currentInfo.getSSID());
        if (!currentInfo.getSSID().contains(ssid)) {
            DialogUtils.getConfirmDialog(
                    AddDeviceActivity.this, "所配置路由器密码错误,请检查后重试",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                            cancellAll();
                            startActivity(i);
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancellAll();
                        }
                    }).create().show();
        } else {
            // The phone is on the target network, so the SSID→password pair is stored in
            // preferences under the SSID as key.
            PreferenceUtil.saveString(AddDeviceActivity.this, wifiNameE
                    .getText().toString(), passwordE.getText().toString());
        }
    }

    @Override
    public void onConnectAPSuccess() {
    }

    @Override
    public void onPingDeviceSuccess() {

    }

    @Override
    public void onTCPConnectSuccess() {

    }

    /**
     * Stops both timers and a running configuration task, then restores the button. Only after a
     * successful add does it also resume the native layer and finish the current activity through
     * AppManager.
     */
    private void cancellAll() {
        searchBt.setText(R.string.add_device);
        searchBt.setRippleState(RippleButton.RippleState.NONE);
        if (mAddDeviceTimer != null) {
            mAddDeviceTimer.cancel();
        }
        if (mConfigDeviceTimer != null) {
            mConfigDeviceTimer.cancel();
        }
        if (mConfigDeviceTask != null && mConfigDeviceTask.getStatus() == AsyncTask.Status.RUNNING) {
            mConfigDeviceTask.finish();
        }
        if (isAddSuccess) {
            TRDeviceManager.getInstance().dmiJsonCommand(JCmdProvider.cmdJniPause(0));
            AppManager.getAppManager().finishActivity();
        }
    }


    /**
     * Toggles the password field between visible and masked text. The cursor is then moved to the
     * end of the text, and the flag is flipped last so that it describes the state now shown.
     */
    private void changeShowPw() {
        if (!isShowPw) {
            showPw.setImageResource(R.drawable.selected);
            passwordE.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            showPw.setImageResource(R.drawable.unselect);
            passwordE.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        passwordE.setSelection(passwordE.getText().length());

        isShowPw = !isShowPw;
    }

    @Override
    protected void onResume() {
        super.onResume();

        checkWifi();
    }

    /**
     * Warns if Wi‑Fi is off and pre-fills the network-name field with the current SSID. If the
     * SSID text appears as-is inside the WifiInfo text it is kept unchanged; otherwise its double
     * quotes are removed. Any exception leaves the field untouched.
     */
    private void checkWifi() {
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (!wifi.isWifiEnabled()) {
            toast(R.string.wifi_is_disabled);
        }

        String mSSID = "";
        try {
            WifiInfo info = wifi.getConnectionInfo();
            String CurInfoStr = "" + info.toString();
            String CurSsidStr = "" + info.getSSID().toString();
            if (CurInfoStr.contains(CurSsidStr)) {
                mSSID = CurSsidStr;
            } else {
                mSSID = "" + CurSsidStr.replaceAll("\"", "");
            }
        } catch (Exception ignored) {
        }

        if (!TextUtils.isEmpty(mSSID)) {
            wifiNameE.setText(mSSID);
            wifiNameE.setSelection(wifiNameE.getText().length());
        }
    }

    /**
     * For the first ticks after a run starts, back is refused: the countdown starts at 90, so at
     * 88 the toast shows 3 (88 − 85). After that, or before any run, back stops everything,
     * unregisters the SDK listener and resumes the native layer before leaving.
     */
    @Override
    public void onBackPressed() {
        if (mRetryTimes > 85) {
            String info = this.getResources().getString(R.string.wait_for, mRetryTimes - 85);
            toast(info);
        } else {
            if (mAddDeviceTimer != null) {
                mAddDeviceTimer.cancel();
            }
            if (mConfigDeviceTimer != null) {
                mConfigDeviceTimer.cancel();
            }
            if (mConfigDeviceTask != null) {
                mConfigDeviceTask.finish();
            }
            searchBt.setRippleState(RippleButton.RippleState.NONE);
            searchBt.setText(R.string.add_device);
            mDeviceAgent.unRegisterAPIListener(this);
            TRDeviceManager.getInstance().dmiJsonCommand(JCmdProvider.cmdJniPause(0));
            super.onBackPressed();
        }
    }

    /**
     * Cancels both timers so their threads cannot keep posting to the handler after the activity
     * is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAddDeviceTimer != null) {
            mAddDeviceTimer.cancel();
        }
        if (mConfigDeviceTimer != null) {
            mConfigDeviceTimer.cancel();
        }
    }

    /**
     * Handles only API 2202, where the response body is the id of the device that was added. Each
     * id is counted once and removed from the map. When the last one is removed, a toast shows
     * scanned/added/existing counts, for example "3, 2, 1", and the success event is posted.
     */
    @Override
    public void OnFetchDataSuccess(int api, int responseCode,
                                   String responseBody) {

        switch (api) {
            case 2202: {
                String deviceId = responseBody;
                if (!mDeviceInfo.containsKey(deviceId)) {
                    break;// 定时器重发的添加请求的应答，该设备已计数
                }
                mDevCnt++;
                try {
                    if (mDeviceInfo.containsKey(deviceId)) {
                        mDeviceInfo.remove(deviceId);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (mDeviceInfo.size() == 0) {
                    String info = this.getResources().getString(R.string.add_dev_over, mScaned, mDevCnt, mDevExist);
                    toast(info);
                    EventManager.getDefault().post("add_device_success", null);
                }
            }
            break;
        }
    }

    /**
     * For API 2202, result codes 20002 and 20003 mean the device id is in result_data and counts
     * as answered, so it is removed just as on success. Only 20002 increases the already-existing
     * count.
     */
    @Override
    public void OnFetchDataFailed(int api, Throwable error, String responseBody) {
        switch (api) {
            case 2202: {
                Log.e("ADDD", "OnFetchDataFailed: " + JsonUtil.getResultCode(responseBody));
                if (JsonUtil.getResultCode(responseBody) == 20002 || JsonUtil.getResultCode(responseBody) == 20003) {
                    if (mDeviceInfo.size() != 0) {
                        try {
                            JSONObject json = new JSONObject(responseBody);
                            String deviceId = json.getString("result_data");
                            if (mDeviceInfo.containsKey(deviceId)) {
                                mDeviceInfo.remove(deviceId);
                                if (JsonUtil.getResultCode(responseBody) == 20002) {// 重发请求的应答不再计数
                                    mDevExist++;
                                }
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        if (mDeviceInfo.size() == 0) {
                            String info = this.getResources().getString(R.string.add_dev_over, mScaned, mDevCnt, mDevExist);
                            toast(info);
                            EventManager.getDefault().post("add_device_success", null);
                        }
                    }
                } else {
                    // Any other error ends the run only when the countdown has reached 0. Earlier
                    // errors are ignored, because the timer sends the request again on the next
                    // tick.
                    if (mRetryTimes == 0) {
                        toast(R.string.add_dev_failed);
                        mAddDeviceTimer.cancel();
                        isAddSuccess = false;
                        cancellAll();
                        EventManager.getDefault().post("add_device_failed", null);
                    }
                }
            }
            break;
        }
    }
}

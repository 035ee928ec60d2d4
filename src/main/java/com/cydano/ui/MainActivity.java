/*
 * Runs the main screen: it starts the device service, loads the device and notification fragments,
 * and keeps the account's bound-device list in sync. Replies to DeviceAgent requests arrive in
 * OnFetchDataSuccess and OnFetchDataFailed, which post EventManager events. Events posted
 * elsewhere reach onEvent and become agent or controller calls. A weather panel is moved by
 * animating the bottom margin of one shared LayoutParams between 0 and defualtHeight; isOpen picks
 * the direction of the next move, and mScrollListener hears when a move ends. Listeners registered
 * in initView are released in onDestroy, or earlier on a confirmed back-press exit.
 */
package com.cydano.ui;

import android.animation.ValueAnimator;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talvefen.sdk.api.v2.agent.DeviceAgent;
import com.talvefen.sdk.cache.data.v2.UserInfoCache;
import com.talvefen.sdk.util.AndroidUtil;
import com.talvefen.sdk.util.JsonUtil;
import com.talvefen.sdk.util.LogUtil;
import com.talvefen.sdk.volley.FetchDataCallback;
import com.cydano.bean.AppMessage;
import com.cydano.bean.LKDeviceInfo;
import com.cydano.bean.ListResult;
import com.cydano.commom.AppController;
import com.cydano.commom.AppUtil;
import com.cydano.commom.EventManager;
import com.cydano.eguanjia.AppManager;
import com.cydano.eguanjia.R;
import com.cydano.protocol.CloudCmd;
import com.cydano.protocol.JCmdProvider;
import com.cydano.protocol.TRDeviceManager;
import com.cydano.service.DevService;
import com.cydano.task.RefreshDevListTask;
import com.cydano.utils.CloudHelper;
import com.cydano.utils.IntentHelper;
import com.cydano.utils.JsonParse;
import com.cydano.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MainActivity extends BaseActivity implements FetchDataCallback, AppController.ControllerCallback, EventManager.EventListener {

    private DeviceAgent mDeviceAgent;

    private AppController mAppController;

    /**
     * True while the bottom margin rests at defualtHeight, the starting layout; the scroll methods
     * flip it when an animation starts, not when it finishes.
     */
    public boolean isOpen = true;

    public View weatherView;

    /**
     * One LayoutParams instance shared by initWeatherView, the animator and ScrollTask; each step
     * changes bottomMargin and reassigns it to weatherView so the new margin is laid out.
     */
    public FrameLayout.LayoutParams contentParams;

    public static int width, height;

    private SharedPreferences mSharedPreferences;

    private ImageButton userImgBt;

    /**
     * Bottom margin of the starting position, recomputed by calculateH in initWeatherView,
     * onResume and the private wantScroll.
     */
    public int defualtHeight = 0;

    private int speed = 16;

    private String location;

    private ScrollCompleteListener mScrollListener;

    /**
     * Time of the back press that showed the exit toast; a second press within 2000 ms of it exits
     * the app.
     */
    private long exitTime = 0;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        // A null city leaves location unset; the empty-city marker is swapped for the default city
        // and the user is told location failed.
        String currentLocal = DevService.getInstance().getCurrent_city();
        if (currentLocal != null) {
            if (currentLocal.equals(getString(R.string.empty_city))) {
                currentLocal = getString(R.string.default_city);
                toastUI(getString(R.string.locate_failed)+"\""+getString(R.string.default_city)+"\"");
            }
            setLocation(currentLocal);
        }

        initTitleView();
        initWeatherView();
        // Preferences file "DEV" maps a device SN to its display name and is read and written in
        // onResume.
        mSharedPreferences = getSharedPreferences("DEV", MODE_PRIVATE);

        DevService.getInstance().start();

        // pushToStack is false, so back does not undo these fragments.
        addFragment(R.id.main_device_fragment, new DeviceFragment(), false);
        addFragment(R.id.main_notification_fragment, new NotificationFragment(), false);

        // Listeners are registered before getBindDevList so the 2201 reply reaches
        // OnFetchDataSuccess.
        EventManager.getDefault().register(this);
        mDeviceAgent = new DeviceAgent(this);
        mDeviceAgent.registerAPIListener(this);

        mAppController = AppController.getController(this);
        mAppController.registerAPIListener(this);
        getBindDevList();

        // When logged out, getBindDevList above sent no request, and the user only gets this
        // toast.
        if (!mUserInfoCache.isLogin())
            toastUI(getResources().getString(R.string.info_not_login));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The heartbeat service started here is stopped in onDestroy.
        AndroidUtil.startForgroundHeartbeatService(this);
    }

    @Override
    protected void onDestroy() {
        // Every listener is unregistered before the controller's push service is unbound, and
        // super.onDestroy comes last.
        EventManager.getDefault().unRegister(this);
        mDeviceAgent.unRegisterAPIListener(this);
        mAppController.unRegisterAPIListener(this);
        AndroidUtil.stopForgroundHeartbeatService(this);
        mAppController.unbindPushService();
        super.onDestroy();
    }

    /**
     * Sends a request only when logged in; otherwise nothing is fetched and no callback follows.
     */
    private void getBindDevList() {
        Log.e("aaaaaaaaaaa","getBindDevList()");
        if (UserInfoCache.getCache(this).isLogin())
            mDeviceAgent.getDeviceList();
    }

    @Override
    public void OnFetchDataSuccess(int api, int responseCode, String responseBody) {
        switch (api) {
            // Expects a JSON array of groups, each with "type" and "devices"; devices of supported
            // types are merged. Example:
            // [{"type":"a","devices":[d1,d2]},{"type":"b","devices":[d3]}] with only "a" supported
            // gives [d1,d2]. Any parse error is printed, and CloudHelper is then not called.
            case 2201://获取设备列表
                try {
                    LogUtil.d("====" + responseBody);

                    List<LKDeviceInfo> devices = new ArrayList<LKDeviceInfo>();
                    JSONArray jsonArray = JSON.parseArray(responseBody);
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        if (AppUtil.isSupportType(jo.getString("type"))) {
                            List<LKDeviceInfo> typeDevices = JSON.parseArray(jo.getJSONArray("devices").toJSONString(), LKDeviceInfo.class);
                            devices.addAll(typeDevices);
                        }
                    }

                    CloudHelper.handleBindList(devices, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 2204://删除设备
                EventManager.getDefault().post("delete_device_success", null);
                break;
            // 2206 is only logged; nothing is posted for it.
            case 2206:
                Log.i("status", "2207 " + responseBody);
                break;
            case 2207://分享设备
                EventManager.getDefault().post("share_device_success", null);
                break;
        }
    }

    @Override
    public void OnFetchDataFailed(int api, Throwable error, String responseBody) {
        // Failures of APIs other than 2204 and 2207, including 2201, are dropped here.
        switch (api) {
            case 2204://删除设备
                EventManager.getDefault().post("delete_device_failed", null);
                break;
            case 2207://分享设备

                // This reads result_code from the body; a body without one (a network error) gives
                // -1. Code 30052 is posted as a repeat share, and any other code goes out with the
                // failure event.
                String resultCode = String.valueOf(JsonUtil.getResultCode(responseBody));
                if (resultCode.equals("30052")) {
                    EventManager.getDefault().post("share_device_repeat", null);
                } else {
                    EventManager.getDefault().post("share_device_failed", resultCode);
                }
                break;
        }
    }

    /**
     * Controller results are not handled on this screen.
     */
    @Override
    public void OnControlSuccess(int control, int active, String response) {
    }

    @Override
    public void OnControlFailed(int control, int active, String response) {
    }

    @Override
    public void onEvent(String key, Object obj) {
        Log.e("aaaaaaaaaaa","onEvent()");
        if (key.equals("sendCommand")) {
            final CloudCmd cloudCmd = (CloudCmd) obj;
            mAppController.sendCommand(cloudCmd.getOptionCode()//控制指令类型
                    , cloudCmd.getDeviceID()//设备id
                    , cloudCmd.getCmdValue());//发送的命令实体
        }

        if (key.equals("add_device_success") || key.equals("login_success") || key.equals("get_device_list")) {
            getBindDevList();
        }

        if (key.equals("delete_device")) {
            final String id = (String) obj;
            mDeviceAgent.removeDevice(id);
        }

        if (key.equals("share_device")) {
            // The payload is two fields joined by "&": "A&B" gives A as the first argument and B
            // as the third. "A" or "A&" yields one part, since split drops trailing empties, and
            // posts share_device_failed with null. Extra fields are ignored.
            final String[] parts = ((String) obj).split("&");
            if (parts.length < 2) {
                EventManager.getDefault().post("share_device_failed", null);
                return;
            }
            mDeviceAgent.shareDevice(parts[0], "", parts[1], "86");
        }

        if (key.equals("push_from_device")) {
            final String msg = (String) obj;
            // Parsing and saving run on the main thread whatever thread posted the event.
            runOnUiThread(new Runnable() {//回调更新UI
                @Override
                public void run() {
                    AppMessage appMessage = JsonParse.getEntity(msg, AppMessage.class);
                    getDataBase().saveAppMessage(appMessage);
                }
            });
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleView() {
        userImgBt = getView(R.id.ibt_left);
        userImgBt.setImageResource(R.drawable.user_button);
        userImgBt.setOnClickListener(listener);
        ((TextView) getView(R.id.tv_title)).setText(R.string.app_name);
    }

    private void initWeatherView() {
        weatherView = getView(R.id.main_weather_layout);
        // Full-size params whose bottom margin, set below, decides how much of the weather layout
        // is hidden.
        contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        //布局内容宽自适应屏幕宽,高自适应屏幕高-标题-Notification的Header
        calculateH();//*用于把该view滑到外面时参数
        contentParams.bottomMargin = defualtHeight;
        weatherView.setLayoutParams(contentParams);

    }

    /**
     * 计算布局内容后的默认高度
     */
    private void calculateH() {
        // Example: screen height 1920, default_height 600 and title_height 150 give defualtHeight
        // 1920 - 600 - 150 = 1170.
        int h = ScreenUtils.getRectOfScreen(this).y;
        int visiableH = (int) getResources().getDimension(R.dimen.default_height);

        int titleHeight = (int) getResources().getDimension(R.dimen.title_height);

        defualtHeight = h - visiableH - titleHeight;
    }

    /**
     * 加载Fragment
     *
     * @param viewId
     * @param targetFragment
     * @param pushToStack    是否放入堆栈
     */
    private void addFragment(int viewId, Fragment targetFragment, boolean pushToStack) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // replace swaps out whatever the container holds; both containers use the tag "fragment".
        transaction.replace(viewId, targetFragment, "fragment");
        transaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        if (pushToStack) transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * onResume
     */
    @Override
    protected void onResume() {
        // A name of "!ENAME#" means the device has none: the cached name for its SN, or "温控器" if
        // none, is sent to the device, one list refresh is scheduled and the name is cached.
        // Otherwise the device's name overwrites the cache. getDevList yields an empty list on
        // "None" or bad JSON, so the loop is skipped.
        List<LKDeviceInfo> list = getDevList();
        for (LKDeviceInfo bean : list) {
            String devName = bean.getStrDevName();
            String devSn = bean.getStrSN();
            if (devName.equals("!ENAME#")) {//设备名称为空，设置为本地缓存名字
                String name = mSharedPreferences.getString(devSn, "温控器");
                TRDeviceManager.getInstance().dmiJsonCommand(JCmdProvider.cmdSetDevName(bean.getStrIndex(), name));
                RefreshDevListTask.getInstance(this).setMaxRefreshTimes(1).startTime();
                mSharedPreferences.edit().putString(devSn, name).commit();

            } else {//以设备返回的名称覆盖本地名称
                mSharedPreferences.edit().putString(devSn, devName).commit();
            }
        }
        super.onResume();
        // Only refreshes defualtHeight; the current margin is not reapplied until the next move.
        calculateH();
    }

    /**
     * 获取设备列表
     *
     * @return 设备列表
     */
    private List<LKDeviceInfo> getDevList() {
        // The reply is parsed twice: org.json checks retData for "None" or a missing key, then
        // fastjson maps the same text to ListResult.
        String json = TRDeviceManager.getInstance().dmiJsonCommand(JCmdProvider.cmdGetDevList());
        try {
            org.json.JSONObject object = new org.json.JSONObject(json);
            String retData = object.getString("retData");
            if (retData.equals("None")) return new ArrayList<LKDeviceInfo>();
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<LKDeviceInfo>();
        }
        ListResult result = JSON.parseObject(json, ListResult.class);

        return result.getRetData();
    }

    /**
     * Interruption is printed and swallowed; ScrollTask calls this between steps.
     */
    private void sleep(long i) {
        try {
            Thread.sleep(i);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 触发滑动事件
     *
     * @param aty
     */
    public void wantScroll(MainActivity aty) {
        // Acts on the given activity but reads isOpen from this instance.
        if (isOpen)
            aty.scrollToWeatherView();
        else
            aty.scrollToContent();
    }

    /**
     * 触发滑动事件
     */
    private void wantScroll() {
        // Recomputes defualtHeight first, so a new screen height is used as the target.
        calculateH();
        if (isOpen)
            scrollToWeatherView();
        else
            scrollToContent();
    }

    /**
     * 在触发用户按钮后启动，模拟布局上移到天气
     */
    private void scrollToWeatherView() {
        scroollAnim(true);
        isOpen = false;
    }

    /**
     * 在触发用户按钮后启动，模拟布局下移到默认高度
     */
    private void scrollToContent() {
        scroollAnim(false);
        isOpen = true;
    }

    /**
     * 使用属性动画的滑动
     *
     * @param open
     */
    private void scroollAnim(boolean open) {
        // Starting from the current margin and cancelling any running animator lets a move
        // reversed midway continue smoothly. Opening ends at 0 and closing at defualtHeight, over
        // 400 ms. mScrollListener must be set before any move, since it is called with no null
        // check once the margin reaches end.
        int start = contentParams.bottomMargin;
        final int end = open ? 0 : defualtHeight;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                contentParams.bottomMargin = value;
                weatherView.setLayoutParams(contentParams);
                if (contentParams.bottomMargin == end) {
                    mScrollListener.dispatch(isOpen);
                }
            }
        });
        valueAnimator.setDuration(400);
        valueAnimator.start();
    }

    private ValueAnimator valueAnimator;

    /**
     * 使用异步任务的滑动
     */
    class ScrollTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected Integer doInBackground(Integer... speed) {
            int bottomMargin = contentParams.bottomMargin;
            while (true) {
                bottomMargin = bottomMargin + speed[0];
                if (bottomMargin > defualtHeight) {
                    bottomMargin = defualtHeight;
                    break;
                }
                if (bottomMargin < 0) {
                    bottomMargin = 0;
                    break;
                }
                publishProgress(bottomMargin);
                sleep(10);
            }
            return bottomMargin;
        }

        @Override
        protected void onProgressUpdate(Integer... bottomMargin) {
            contentParams.bottomMargin = bottomMargin[0];
            weatherView.setLayoutParams(contentParams);
            weatherView.invalidate();
        }

        @Override
        protected void onPostExecute(Integer bottomMargin) {
            contentParams.bottomMargin = bottomMargin;
            weatherView.setLayoutParams(contentParams);
            mScrollListener.dispatch(isOpen);
        }

    }

    public void setmScrollListener(ScrollCompleteListener mScrollListener) {
        this.mScrollListener = mScrollListener;
    }


    @Override
    protected void viewClick(View v) {
        switch (v.getId()) {
            case R.id.ibt_left:
                // Logged-in users go to UserInfoActivity, others to LoginActivity, both with the
                // left-slide transition.
                jumpToLogin(UserInfoCache.getCache(this).isLogin());
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            default:
                break;
        }
    }

    private void jumpToLogin(boolean islogin) {
        if (islogin)
            IntentHelper.jump(this, UserInfoActivity.class);
        else
            IntentHelper.jump(this, LoginActivity.class);
    }

    public interface ScrollCompleteListener {
        void dispatch(boolean isOpen);
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public void onBackPressed() {
        // With the panel moved, back only slides it home. Otherwise the first press only toasts,
        // and a second press within 2000 ms releases the listeners, destroys DevService and exits.
        if (!isOpen) {
            scrollToContent();
        } else {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                toast(R.string.click_again_exit);
                exitTime = System.currentTimeMillis();
            } else {
                EventManager.getDefault().unRegister(this);
                mDeviceAgent.unRegisterAPIListener(this);
                mAppController.unRegisterAPIListener(this);
                DevService.getInstance().destory();
                AppManager.getAppManager().appExit(this);
            }
        }
    }

    /**
     * 在主线程弹出提示
     */
    public void toastUI(final String message) {
        // Posts to the main thread, so it can be called from any thread; initView uses it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}

package com.cydano.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.talvefen.sdk.api.v2.agent.UserAgent;
import com.talvefen.sdk.api.v2.network.RequestHelper;
import com.talvefen.sdk.bean.ADPushData;
import com.talvefen.sdk.bean.Account;
import com.talvefen.sdk.cache.data.v2.UserInfoCache;
import com.talvefen.sdk.util.PreferenceUtil;
import com.cydano.bean.AppMessage;
import com.cydano.db.DataBaseOperateHelper;
import com.cydano.eguanjia.AppManager;
import com.cydano.utils.IntentHelper;

import java.util.Observable;
import java.util.Observer;

/**
 * Base for the app's screens. onCreate registers the activity with AppManager, creates the SDK
 * user, request and cache helpers, and then calls the subclass's initView. Clicks on views given
 * the shared listener go to viewClick. While the screen is in the foreground, it watches the
 * user-info cache so it can jump to login when the user is no longer logged in, and it stores
 * incoming ad push messages in the local database.
 */
public abstract class BaseActivity extends Activity {
    UserAgent mUserAgent;
    RequestHelper mRequestHelper;
    UserInfoCache mUserInfoCache;
    /**
     * Static, so it is shared by every activity: once one of them has jumped to login, the others
     * do not, and nothing in these classes sets it back to 0.
     */
    static int notify_to_login_flag = 0;
    MyMsgReceive myMsgReceive = new MyMsgReceive();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppManager.getAppManager().addActivity(this);
        initBaseData();
        initView(savedInstanceState);
    }

    private void initBaseData() {
        mUserAgent = new UserAgent(this);
        mRequestHelper = RequestHelper.getInstance(this);
        mUserInfoCache = UserInfoCache.getCache(this);
    }

    protected abstract void initView(Bundle savedInstanceState);

    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            viewClick(v);
        }
    }

    protected abstract void viewClick(View v);

    /**
     * An Integer is treated as a string resource id and a CharSequence as text; any other type,
     * including null, shows nothing.
     */
    protected void toast(Object o) {
        if (o instanceof Integer) {
            Toast.makeText(this, (Integer) o, Toast.LENGTH_SHORT).show();
        } else if (o instanceof CharSequence) {
            Toast.makeText(this, (CharSequence) o, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The cast is unchecked: asking for the wrong view type fails with ClassCastException where
     * the result is assigned.
     */
    protected <T extends View> T getView(View parent, int viewId) {
        return (T) parent.findViewById(viewId);
    }

    protected <T extends View> T getView(int viewId) {
        return (T) findViewById(viewId);
    }

    protected MyClickListener listener = new MyClickListener();


    @Override
    protected void onResume() {
        super.onResume();
        mUserInfoCache.addObserver(mAccountRemovable);
        IntentFilter mIntentFilter = new IntentFilter("com.talvefen.sdk.push.ad");
        // Only a sender holding the app's signature permission (the push SDK inside the app) reaches the receiver.
        registerReceiver(myMsgReceive, mIntentFilter, "com.cydano.eguanjia.permission.PUSH", null);

    }

    @Override
    protected void onPause() {
        super.onPause();
        mUserInfoCache.deleteObserver(mAccountRemovable);
        unregisterReceiver(myMsgReceive);
    }

    Observer mAccountRemovable = new Observer() {

        @Override
        public void update(Observable observable, Object data) {
            updateUserInfo(data);

            if (!mUserInfoCache.isLogin()) {
                if (!isFinishing()) {
                    // The jump to login happens only when the cache reports logged-out, the
                    // activity is not finishing, the notification carries no data and no earlier
                    // jump has set the static flag.
                    if (data == null && notify_to_login_flag == 0) {
                        Account account = PreferenceUtil.getAccount(getBaseContext());
                        goToLoginActivity(account);
                        notify_to_login_flag = 1;
                    }
                }
            }
        }

    };

    protected void updateUserInfo(Object data) {

    }

    /**
     * The account argument is not used; this always opens LoginActivity.
     */
    public void goToLoginActivity(Account account) {
        IntentHelper.jump(this, LoginActivity.class);
    }

    public DataBaseOperateHelper getDataBase() {
        return DataBaseOperateHelper.getInstance(this);
    }

    public class MyMsgReceive extends BroadcastReceiver {

        /**
         * Copies the title, content, push time, id and type from the "msg" extra into an
         * AppMessage and saves it to the local database.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            ADPushData msgData = (ADPushData) intent.getSerializableExtra("msg");
            AppMessage appMessage = new AppMessage();
            appMessage.setTitle(msgData.getTitle());
            appMessage.setContent(msgData.getContent());
            appMessage.setPush_time(msgData.getPush_time());
            appMessage.setMsg_id(msgData.getMsg_id());
            appMessage.setPush_type(msgData.getPush_type());

            getDataBase().saveAppMessage(appMessage);

        }

    }
}

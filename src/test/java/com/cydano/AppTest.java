package com.cydano;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydano.adapter.WrapDeviceListManager;
import com.cydano.bean.LKDeviceInfo;
import com.cydano.bean.SingleResult;
import com.cydano.commom.AppController;
import com.cydano.commom.EventManager;
import com.cydano.db.DataBaseOperateHelper;
import com.cydano.eguanjia.AppManager;
import com.cydano.eguanjia.R;
import com.cydano.gateway.SimulatedHome;
import com.cydano.protocol.JCmdProvider;
import com.cydano.protocol.TRDeviceManager;
import com.cydano.service.DevService;
import com.cydano.task.RefreshDevListTask;
import com.cydano.utils.BitmapUtils;
import com.cydano.utils.GlobalCfg;
import com.cydano.ui.LoginActivity;
import com.cydano.ui.MainActivity;
import com.talvefen.sdk.api.v2.network.PushChannel;
import com.talvefen.sdk.cloud.VendorCloud;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Base of the app's tests: a fresh home, cloud and app singletons before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void freshApp() throws Exception {
		SimulatedHome.reset();
		VendorCloud.reset();
		// Robolectric keeps static state between the tests of one sandbox; the app's singletons start anew.
		for (Class<?> c : new Class<?>[] { EventManager.class, AppManager.class, AppController.class,
				DevService.class, RefreshDevListTask.class, WrapDeviceListManager.class, TRDeviceManager.class,
				DataBaseOperateHelper.class, GlobalCfg.class }) {
			// Only static fields whose type is the class itself are nulled. Other static state
			// stays, hence the clears below.
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		// A static field outside that rule, set again for every test.
		DevService.current_city = "#NONE#";
		// These static collections are emptied in place; the fields keep pointing at the same
		// objects.
		Field icons = BitmapUtils.class.getDeclaredField("devIcons");
		icons.setAccessible(true);
		((Map<?, ?>) icons.get(null)).clear();
		Field receivers = PushChannel.class.getDeclaredField("receivers");
		receivers.setAccessible(true);
		((List<?>) receivers.get(null)).clear();
		// Storage is reported mounted so that files under external storage, such as the settings'
		// config file, can be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Runs the main looper's tasks due within ms, as the clock advances. */
	protected static void idle(long ms) {
		// The clock advances by ms, so idle(0) runs only the tasks already due.
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		// setup() takes the screen through create, start and resume and makes it visible.
		return Robolectric.buildActivity(screen).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The button that shows this text (the screens' onClick buttons have no id). */
	protected static Button button(Activity screen, int text) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches any text that contains the string, ignoring case, so the exact
		// text is checked below. Returns null when no button matches.
		screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(text), View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (v instanceof Button && screen.getString(text).contentEquals(((Button) v).getText())) {
				return (Button) v;
			}
		}
		return null;
	}

	/** The screen that from started last must be next; it is started with that intent. */
	protected static <T extends Activity> T next(Activity from, Class<T> next) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// getNextStartedActivity takes the intent off the queue, so each start is checked once.
		// With nothing started the intent is null and this throws.
		assertEquals(next.getName(), intent.getComponent().getClassName());
		return start(next, intent);
	}

	/** The text of the TextView with this id under root, in the screen or in the dialog. */
	protected static String text(View root, int id) {
		// A missing id throws NullPointerException, and a view that is not a TextView throws
		// ClassCastException.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	protected static String text(Dialog dialog, int id) {
		return text(dialog.getWindow().getDecorView(), id);
	}

	/** Sends a command to the home's gateway; returns its JSON reply. */
	protected static String gateway(String cmd) {
		return TRDeviceManager.getInstance().dmiJsonCommand(cmd);
	}

	/** The device as the gateway reports it; null when the gateway has no such device. */
	protected static LKDeviceInfo device(String strIndex) {
		return JSON.parseObject(gateway(JCmdProvider.cmdDevInfo(strIndex)), SingleResult.class).getRetData();
	}

	/** Registers the mobile with its SMS code (unless it is already) and logs it in at the cloud; returns the token. */
	protected static String account(String mobile, String password) throws Exception {
		VendorCloud.Reply code = VendorCloud.sendMobileVerifyCode(mobile, "1");
		// When the code request is refused, the mobile is taken as registered and is only logged
		// in.
		if (code.ok()) {
			VendorCloud.registerMobile(password, new JSONObject(code.body).getString("ticket"), VendorCloud.getSmsCode(mobile));
		}
		return new JSONObject(VendorCloud.login(mobile, password).body).getString("token");
	}

	/** Types the mobile and password into the login screen and clicks its login button. */
	protected static void logIn(LoginActivity login, String mobile, String password) {
		((EditText) login.findViewById(R.id.login_user)).setText(mobile);
		((EditText) login.findViewById(R.id.login_passcode)).setText(password);
		button(login, R.string.login).performClick();
	}

	/**
	 * Logs in and follows the login screen's jump home as the manifest's launch mode says: singleTask
	 * brings this home screen back, any other mode starts a second one.
	 */
	protected static void logInAndGoHome(ActivityController<MainActivity> home, LoginActivity login, String mobile,
			String password) throws Exception {
		logIn(login, mobile, password);
		// Gives the login reply time to reach the main looper and start the jump.
		idle(10);
		Intent jump = shadowOf(login).getNextStartedActivity();
		// The launch mode is read from the manifest, so the test follows it rather than assuming
		// one.
		if (home.get().getPackageManager().getActivityInfo(jump.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
			home.newIntent(jump);
		} else {
			start(MainActivity.class, jump);
		}
	}
}

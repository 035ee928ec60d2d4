/*
 * Drives the account screen's About, Help and Settings rows. Help must load the online page with a
 * network and a bundled asset without one. It must give the back key, not the volume key, to the
 * web view's history. Settings must write both switches to a config file on external storage, and
 * the vibrate switch must decide whether the thermostat's power button vibrates. An empty config
 * file must leave both switches on.
 */
package com.cydano.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Switch;

import com.cydano.AppTest;
import com.cydano.eguanjia.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

/** About, Help and Settings, opened from the account screen. */
public class AboutHelpSettingsTest extends AppTest {

	@Test
	public void aboutShowsTheNameAndVersion() {
		UserInfoActivity account = start(UserInfoActivity.class);
		account.findViewById(R.id.user_activity_rl_about).performClick();
		AboutActivity about = next(account, AboutActivity.class);
		assertEquals("关于", text(about, R.id.tv_title));
		assertEquals("E管家 V1.0.0", text(about, R.id.tv_version));
	}

	@Test
	public void helpLoadsThePageOnlineAndTheWarningFromAssetsOffline() throws Exception {
		UserInfoActivity account = start(UserInfoActivity.class);
		account.findViewById(R.id.user_activity_rl_help).performClick();
		// peek leaves the intent queued for next(), and the same intent is reused below to reopen
		// the screen offline.
		Intent help = shadowOf(account).peekNextStartedActivity();
		WebActivity web = next(account, WebActivity.class);
		WebView page = web.findViewById(R.id.mwebview);
		assertEquals("http://help.example/app_service/man_3rd/A001/", shadowOf(page).getLastLoadedUrl());
		// a link led to a second page: the volume key is not taken for back
		shadowOf(page).setCanGoBack(true);
		// The volume key must return false so the system handles it, while back returns true and
		// calls goBack exactly once.
		assertFalse(web.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(page).getGoBackInvocations());

		ConnectivityManager cm = (ConnectivityManager) account.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the screen must take the offline branch.
		shadowOf(cm).setActiveNetworkInfo(null);
		page = start(WebActivity.class, help).findViewById(R.id.mwebview);
		assertEquals("file:///android_asset/html/network_warning.htm", shadowOf(page).getLastLoadedUrl());
		// open throws if the asset is absent, so this proves the loaded file exists.
		account.getAssets().open("html/network_warning.htm").close();
	}

	@Test
	public void soundAndVibrateSwitchesAreKeptInTheConfigFileAndHeldByTheControls() throws Exception {
		UserInfoActivity account = start(UserInfoActivity.class);
		account.findViewById(R.id.user_activity_rl_settings).performClick();
		SettingActivity settings = next(account, SettingActivity.class);
		Switch sound = settings.findViewById(R.id.setting_sound), vibrate = settings.findViewById(R.id.setting_vibrate);
		assertTrue(sound.isChecked() && vibrate.isChecked());
		sound.performClick();
		vibrate.performClick();
		// This is readable because freshApp marks external storage as mounted.
		File cfg = new File(Environment.getExternalStorageDirectory(), "E-GuanJia/cfg/app.cfg");
		assertEquals("{\"flagSound\":0,\"flagVibrate\":0}", new String(Files.readAllBytes(cfg.toPath()), "UTF-8"));

		// Only vibrate is switched back on, with sound still off, so the power button alone must
		// decide the vibration.
		assertFalse(clickPowerVibrates());
		vibrate.performClick();
		assertTrue(clickPowerVibrates());
	}

	@Test
	public void anEmptyConfigFileGivesTheDefaultSwitches() throws Exception {
		File cfg = new File(Environment.getExternalStorageDirectory(), "E-GuanJia/cfg/app.cfg");
		cfg.getParentFile().mkdirs();
		// The file exists with zero bytes, not missing.
		cfg.createNewFile();
		UserInfoActivity account = start(UserInfoActivity.class);
		account.findViewById(R.id.user_activity_rl_settings).performClick();
		SettingActivity settings = next(account, SettingActivity.class);
		assertTrue(((Switch) settings.findViewById(R.id.setting_sound)).isChecked());
		assertTrue(((Switch) settings.findViewById(R.id.setting_vibrate)).isChecked());
	}

	/** Opens the "客厅" thermostat's control screen and presses its power button. */
	private static boolean clickPowerVibrates() {
		// Clearing the shadow first keeps an earlier vibration from counting.
		ShadowVibrator.reset();
		// The device is read from the gateway and passed as the "device" extra, as the screens
		// pass it.
		ControlDeviceActivity control = start(ControlDeviceActivity.class, new Intent().putExtra("device", device("1")));
		control.findViewById(R.id.activity_device_control_power).performClick();
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		return shadowOf(vibrator).isVibrating();
	}
}

/*
 * Exercises the update check on the account screen against WebServers, which answers with version
 * 1.2.3 and a package file. With the default installed version, the dialog offers the update. The
 * download must then reach 100 % and close, leaving no package file and starting no installer.
 * With 1.2.3 or 1.10.0 installed, the dialog offers nothing. Both tests reach the dialog through
 * checkForUpdate.
 */
package com.cydano.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.widget.ProgressBar;

import com.cydano.AppTest;
import com.cydano.eguanjia.R;
import com.cydano.servers.WebServers;
import com.cydano.ui.UserInfoActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The update check from the account screen, against the vendor's version server (V1.2.3). */
public class UpgradeManagerTest extends AppTest {

	@Before
	public void versionServer() throws Exception {
		// start does nothing if the server already runs, and stop clears it, so each test gets a
		// server freshly loaded from servers.json.
		WebServers.start();
	}

	@After
	public void stopServer() {
		WebServers.stop();
	}

	@Test
	public void newerVersionIsDownloadedWithProgressAndTheUnsignedFileDeletedNotInstalled() throws Exception {
		UserInfoActivity account = start(UserInfoActivity.class);
		AlertDialog check = checkForUpdate(account);
		assertEquals("版本更新", text(check, R.id.check_title));
		assertEquals("新版本：1.2.3", text(check, R.id.text_version));
		assertEquals("更新内容：修复已知问题", text(check, R.id.text_desc));
		assertEquals("立即更新", text(check, R.id.checkButton));

		check.findViewById(R.id.checkButton).performClick();
		AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("正在下载", text(download, R.id.check_title));
		// Polls for up to 100 rounds of a 50 ms sleep plus a 50 ms idle until the download dialog
		// closes.
		for (int i = 0; i < 100 && download.isShowing(); i++) {
			Thread.sleep(50);
			idle(50);
		}
		assertFalse(download.isShowing());
		assertEquals(100, ((ProgressBar) download.findViewById(R.id.progressBar)).getProgress());
		assertEquals("下载进度 100%", text(download, R.id.text_progress));
		// the served file is not signed as the app: deleted, and no installer started
		File apk = new File(Environment.getExternalStorageDirectory(), "E-GuanJia/apk/E-GuanJia.V1.2.3.apk");
		assertTrue(apk.getParentFile().isDirectory());
		assertFalse(apk.exists());
		assertNull(shadowOf(account).getNextStartedActivity());
		// Checks both the activity and the application, since an installer could be started from
		// either context.
		assertNull(shadowOf(account.getApplication()).getNextStartedActivity());
	}

	@Test
	public void sameOrOlderServedVersionOffersNoUpdate() throws Exception {
		UserInfoActivity account = start(UserInfoActivity.class);
		for (String installed : new String[] { "1.2.3", "1.10.0" }) {
			// 1.10.0 must count as newer than 1.2.3 when the parts are compared as numbers (10 >
			// 2); compared as text, "1.10.0" would sort first.
			shadowOf(account.getPackageManager()).getInternalMutablePackageInfo(account.getPackageName()).versionName = installed;
			AlertDialog check = checkForUpdate(account);
			assertEquals(installed, "已是最新版本", text(check, R.id.text_version));
			assertEquals("确定", text(check, R.id.checkButton));
			check.findViewById(R.id.checkButton).performClick();
			assertFalse(check.isShowing());
			assertSame(check, ShadowAlertDialog.getLatestAlertDialog());
		}
	}

	/** Taps "check for update" and waits for the version server's answer in the dialog. */
	private static AlertDialog checkForUpdate(UserInfoActivity account) throws Exception {
		account.findViewById(R.id.user_activity_rl_update).performClick();
		AlertDialog check = ShadowAlertDialog.getLatestAlertDialog();
		// An empty version text means the server has not answered yet; after 100 rounds the dialog
		// is returned either way.
		for (int i = 0; i < 100 && text(check, R.id.text_version).isEmpty(); i++) {
			Thread.sleep(50);
			idle(50);
		}
		return check;
	}
}

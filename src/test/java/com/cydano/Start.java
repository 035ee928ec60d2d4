/*
 * Starts the launcher screen under Robolectric with native graphics, hands its next intent to
 * MainActivity, and writes what that screen draws to a PNG. The loop alternates a real 100 ms
 * sleep with 100 ms of looper time 30 times. This gives background threads about three seconds of
 * wall time while their posted results run on the main looper.
 */
package com.cydano;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.cydano.servers.WebServers;
import com.cydano.ui.MainActivity;
import com.cydano.ui.SunriseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the launcher under Robolectric with the stand-ins of stubs/, follows it to the
 * main screen and saves that screen as target/start.png. Run with `mvn test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		WebServers.start();
		SunriseActivity sunrise = Robolectric.buildActivity(SunriseActivity.class).setup().get();
		// The launcher must have started its next screen once its posted tasks have run; otherwise
		// next is null.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(sunrise).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		}
		View root = main.getWindow().getDecorView();
		// createBitmap throws on a zero width or height, so the decor view must already be laid
		// out by setup().
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("MainActivity shown; screenshot: " + png.getAbsolutePath());
	}
}

/*
 * Checks that feedback text and the last picked picture are mailed over SMTPS, with GreenMail
 * running a server inside the test. A fresh server is started before each test with the sender's
 * login and stopped after it. This gives the screen's mail code a real SMTPS exchange and lets the
 * test read back what arrived. The test sends blank text and expects no dialog, then feeds three
 * picks through pick, sends real text, and polls for the success toast. Only then does it inspect
 * the single received message.
 */
package com.cydano.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import com.cydano.AppTest;
import com.cydano.eguanjia.R;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

/** Feedback goes out as an e-mail over SMTPS, with the picked picture attached. */
public class FeedbackActivityTest extends AppTest {
	/**
	 * Two small PNG pictures with different bytes, so the attachment can be matched to the later
	 * of the two valid picks.
	 */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
	private static final byte[] PNG2 = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR4nGNQSDjwHwAEJAJA6qdhxgAAAABJRU5ErkJggg==");
	private GreenMail mail;

	@Before
	public void mailServer() {
		// GreenMail listens with SMTPS on port 465, so the mail the screen sends is received
		// locally.
		mail = new GreenMail(new ServerSetup(465, "smtp.exmail.qq.com", ServerSetup.PROTOCOL_SMTPS));
		// The sender's login on the test server; the screen must authenticate with it, or no
		// message arrives.
		mail.setUser("feedback-sender@mail.example", "YOUR_SMTP_PASSWORD");
		mail.start();
	}

	@After
	public void stopMail() {
		// Stopping frees port 465 for the next test's server.
		mail.stop();
	}

	@Test
	public void feedbackWithTheLastPictureIsMailedAndEmptyTextSendsNothing() throws Exception {
		FeedbackActivity feedback = start(FeedbackActivity.class);
		EditText text = feedback.findViewById(R.id.mfeedback_edit);
		text.setText("   ");
		feedback.findViewById(R.id.bt_right).performClick();
		// Whitespace-only text opens no dialog, so nothing is sent.
		assertNull(ShadowDialog.getLatestDialog());

		// a file that is no picture decodes to nothing, as on a phone, and is not taken; two pictures
		// chosen in turn: the last one is mailed
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		pick(feedback, "notes.png", "客厅".getBytes("UTF-8"));
		pick(feedback, "room.png", PNG);
		pick(feedback, "hall.png", PNG2);

		text.setText("客厅温控器偶尔离线");
		feedback.findViewById(R.id.bt_right).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The mail goes out in the background. The loop alternates a real 50 ms sleep with 50 ms
		// of idle, for up to 100 rounds or about 5 s, until the success toast appears.
		for (int i = 0; i < 100 && !feedback.getString(R.string.send_success).equals(lastToast()); i++) {
			Thread.sleep(50);
			idle(50);
		}
		assertEquals(feedback.getString(R.string.send_success), lastToast());
		// A successful send clears the text field.
		assertEquals("", text.getText().toString());

		MimeMessage[] received = mail.getReceivedMessages();
		assertEquals(1, received.length);
		assertEquals("E管家", received[0].getSubject());
		assertEquals("feedback-inbox@mail.example", received[0].getAllRecipients()[0].toString());
		Multipart parts = (Multipart) received[0].getContent();
		// The message has two parts: the typed text first, then the picture under its file name.
		assertEquals(2, parts.getCount());
		assertEquals("客厅温控器偶尔离线", parts.getBodyPart(0).getContent());
		Part attached = parts.getBodyPart(1);
		assertEquals("hall.png", attached.getFileName());
		// The attachment holds PNG2's bytes, proving that each pick replaced the previous one.
		assertArrayEquals(PNG2, attached.getInputStream().readAllBytes());
	}

	private static void pick(FeedbackActivity feedback, String name, byte[] png) throws Exception {
		// The picture is written under DCIM on external storage, so the returned file URI points
		// at real bytes.
		File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		picture.getParentFile().mkdirs();
		Files.write(picture.toPath(), png);
		feedback.findViewById(R.id.fb_img_select).performClick();
		// The click must start an ACTION_PICK activity for a result. The test answers it with
		// RESULT_OK and the file's URI, as a gallery would.
		Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}
}

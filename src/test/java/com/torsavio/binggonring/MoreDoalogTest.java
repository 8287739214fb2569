/*
 * Exercises MoreDoalog from the first row of the hot list: setting the ringtone and the alarm,
 * setting a contact's ringtone, sharing, and a failed download. StoreProvider is registered as the
 * media store provider, so every insert RingTask makes is kept in media.rows for the assertions.
 */
package com.torsavio.binggonring;

import static com.torsavio.binggonring.ListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import ringserver.RingServer;

@RunWith(RobolectricTestRunner.class)
public class MoreDoalogTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private StoreProvider media;
	private ListActivity list;

	@Before
	public void setUp() throws IOException {
		// AsyncTasks run their background work inline, so the list is loaded in setup and each
		// download finishes within the click.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		server = RingServer.start(8090);
		media = Robolectric.setupContentProvider(StoreProvider.class, MediaStore.AUTHORITY);
		// Tag 2 orders by hits, so row 0 is the most played ringtone.
		list = ListActivityTest.openList(2);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** Opens the first row's "more" dialog and taps one of its views. */
	private View more(int id) {
		ListView lv = list.findViewById(R.id.list_lv);
		// Tapping the row's more view opens the dialog, which is then taken as the latest one
		// shown.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.item_more).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		dialog.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void setsDownloadedRingtoneAndAlarm() {
		int[][] cases = { { R.id.rl_laidian, RingtoneManager.TYPE_RINGTONE }, { R.id.rl_clock, RingtoneManager.TYPE_ALARM } };
		for (int[] c : cases) {
			more(c[0]);
			assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
			ContentValues row = media.rows.get(media.rows.size() - 1);
			// 4044 bytes is the server's tone, a 44-byte WAV header plus 4000 samples, so the
			// whole download was written.
			assertEquals(4044, new File(row.getAsString(MediaStore.MediaColumns.DATA)).length());
			// StoreProvider numbers rows from 1 in insert order, so the first case expects id 1
			// and the second id 2.
			assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, media.rows.size()),
					RingtoneManager.getActualDefaultRingtoneUri(app, c[1]));
		}
	}

	@Test
	public void setsChosenContactsRingtone() {
		// Registering a second StoreProvider under the contacts authority gives the phone query
		// one row, with contact id 1.
		StoreProvider contacts = Robolectric.setupContentProvider(StoreProvider.class, ContactsContract.AUTHORITY);
		ContentValues person = new ContentValues();
		person.put(Phone.DISPLAY_NAME, "张三");
		person.put(Phone.NUMBER, "13800000000");
		person.put(Phone.CONTACT_ID, 1);
		contacts.insert(Phone.CONTENT_URI, person);

		more(R.id.rl_personal);
		ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.mail_list_lv);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("张三 13800000000", text(row, R.id.mail_name) + " " + text(row, R.id.mail_num));
		// Picking the contact downloads and inserts media row 1, then updates contact 1; the
		// provider keeps the inserted ContentValues object itself, so the update shows up in
		// person.
		lv.performItemClick(row, 0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1).toString(),
				person.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
	}

	@Test
	public void sharesNameArtistAndUrl() {
		View dialog = more(R.id.dialog_share);
		assertEquals("夜曲 赵晴", text(dialog, R.id.dialog_name) + " " + text(dialog, R.id.dialog_author));
		Intent chooser = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent in EXTRA_INTENT, which holds the shared text.
		String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared, shared.contains("夜曲") && shared.contains("赵晴") && shared.contains("http://localhost:8090/ring/4.wav"));
	}

	@Test
	public void unreachableServerChangesNothing() {
		// Stopping the server after the list has loaded makes only the download fail.
		server.stop(0);
		more(R.id.rl_laidian);
		assertEquals("设置失败", ShadowToast.getTextOfLatestToast());
		assertTrue(media.rows.isEmpty());
		// No media row and no default ringtone: nothing is set after a failed download.
		assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
	}
}

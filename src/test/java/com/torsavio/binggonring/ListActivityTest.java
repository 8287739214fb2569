/*
 * Drives ListActivity under Robolectric against the local ring server: a hot list shows its rows
 * by hits, a failed load shows a message, and tapping rows starts and then replaces the preview in
 * PlayerService. setUp runs AsyncTasks inline, so each list is loaded by the time openList
 * returns. openList and text are also used by MoreDoalogTest.
 */
package com.torsavio.binggonring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.inzi.ringcutting.service.PlayerService;
import com.iring.entity.Music;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import ringserver.RingServer;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {

	private HttpServer server;

	@Before
	public void setUp() throws IOException {
		// Runs every AsyncTask on the calling thread, so LoadTask finishes inside activity setup.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The player is static and outlives each test, so it is cleared first.
		PlayerService.mediaPlayer = null;
		server = RingServer.start(8090);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	static ListActivity openList(int tag) {
		return Robolectric.buildActivity(ListActivity.class, new Intent().putExtra("tag", tag)).setup().get();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void hotListShowsRowsByHits() {
		ListActivity list = openList(2);
		assertEquals("最热铃声", text(list.getWindow().getDecorView(), R.id.list_tile));
		assertEquals(View.GONE, list.findViewById(R.id.list_pg).getVisibility());
		// Expected rows in hits order for tag 2, each as name, artist and the hit text the adapter
		// builds.
		String[] rows = { "夜曲 赵晴 试听:1250", "海浪 陈默 试听:870", "风铃 王一帆 试听:540",
				"晨光 林小雨 试听:320", "雨滴 周然 试听:90" };
		ListView lv = list.findViewById(R.id.list_lv);
		assertEquals(rows.length, lv.getAdapter().getCount());
		for (int i = 0; i < rows.length; i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			assertEquals(rows[i], text(row, R.id.item_name) + " " + text(row, R.id.item_orther) + " "
					+ text(row, R.id.item_sum));
		}
	}

	@Test
	public void unreachableServerShowsMessage() {
		// Stopping the server first makes the connection fail, so LoadTask returns null.
		server.stop(0);
		ListActivity list = openList(1);
		assertEquals(0, ((ListView) list.findViewById(R.id.list_lv)).getAdapter().getCount());
		assertEquals("网络连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertFalse(list.isFinishing());
	}

	@Test
	public void tappingRowsPlaysAndReplacesPreview() {
		ListActivity list = openList(2);
		MediaPlayer first = play(list, 0);
		play(list, 1);
		// Starting the second preview released the first player, which puts its shadow in the END
		// state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
	}

	private MediaPlayer play(ListActivity list, int row) {
		ListView lv = list.findViewById(R.id.list_lv);
		String url = ((Music) lv.getAdapter().getItem(row)).getUrl();
		// Registers the url with the shadow player, 500 ms long with no preparation delay, so it
		// can prepare this source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(500, 0));
		lv.performItemClick(null, row, row);
		// Robolectric only records startService, so the recorded intent is run through the service
		// by hand.
		Robolectric.buildService(PlayerService.class, shadowOf(list).getNextStartedService()).create()
				.startCommand(0, 1);
		// Idling delivers the async prepare, whose listener starts playback.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(PlayerService.mediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(url), shadowOf(PlayerService.mediaPlayer).getDataSource());
		return PlayerService.mediaPlayer;
	}
}

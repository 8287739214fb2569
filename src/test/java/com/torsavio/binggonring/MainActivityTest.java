/*
 * Checks MainActivity as the launcher opens it: the four list buttons and the ad banner, the tag
 * each button passes to ListActivity, and what the Back key does. launch() is also used by Launch
 * to open the home screen.
 */
package com.torsavio.binggonring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import cn.domob.android.ads.DomobAdView;

import com.inzi.ringcutting.service.PlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The order matches the tags: the button at index i must open the list with tag i + 1.
	 */
	private static final int[] BUTTONS = { R.id.ibtn_newer, R.id.ibtn_hot, R.id.ibtn_week, R.id.ibtn_month };

	static MainActivity launch() {
		// Resolves the app's launcher intent as the phone would, and checks that it names
		// MainActivity before starting it.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.torsavio.binggonring");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	@Test
	public void launcherOpensHomeWithFourButtonsAndAd() {
		MainActivity home = launch();
		for (int id : BUTTONS) {
			assertTrue(home.findViewById(id).isShown());
		}
		assertTrue(((ViewGroup) home.findViewById(R.id.adcontainer)).getChildAt(0) instanceof DomobAdView);
	}

	@Test
	public void eachButtonOpensListWithItsTag() {
		MainActivity home = launch();
		for (int i = 0; i < BUTTONS.length; i++) {
			home.findViewById(BUTTONS[i]).performClick();
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(ListActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(i + 1, next.getIntExtra("tag", 0));
		}
	}

	@Test
	public void backStopsPreviewThenAsksToExit() {
		String url = "http://localhost:8090/ring/1.wav";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(500, 0));
		PlayerService.mediaPlayer = null;
		// A preview is playing before home opens, so Back has something to stop.
		Robolectric.buildService(PlayerService.class, new Intent().putExtra("url", url)).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		MediaPlayer player = PlayerService.mediaPlayer;
		assertTrue(player.isPlaying());

		MainActivity home = launch();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.dispatchKeyEvent(back);
		// Back must release the player and clear the static field, yet leave home open and show a
		// dialog.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertNull(PlayerService.mediaPlayer);
		assertFalse(home.isFinishing());

		// The neutral button must start an activity for the app's market details uri.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Uri.parse("market://details?id=com.torsavio.binggonring"),
				shadowOf(home).getNextStartedActivity().getData());
		// With activity checks on, starting an intent that nothing resolves throws, so the next
		// neutral click must fall back to a toast.
		shadowOf(home.getApplication()).checkActivities(true);
		home.dispatchKeyEvent(back);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("未找到应用市场", ShadowToast.getTextOfLatestToast());

		// A third Back followed by the negative button must only close the dialog.
		home.dispatchKeyEvent(back);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}

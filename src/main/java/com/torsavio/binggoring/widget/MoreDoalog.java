/*
 * Offers four actions for one ringtone: set it as the default ringtone, as the alarm sound or as
 * one contact's ringtone, or share its name, artist and url as text. The three setting actions go
 * through RingTask, which downloads the file and registers it in the media store in the
 * background. Back on the main thread, it either sets the system default for its type or writes it
 * into the contact picked from a second dialog listing phone contacts. name, artist and url are
 * fixed at construction and read by every action.
 */
package com.torsavio.binggoring.widget;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.torsavio.binggonring.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;

/**
 * The "more" dialog of a list row: sets the ringtone as the phone's ringtone, alarm sound or a
 * contact's ringtone, or shares it.
 */
public class MoreDoalog extends Dialog implements View.OnClickListener {

	private String name, artist, url;

	public MoreDoalog(Context context, int theme, String name, String artist, String url) {
		super(context, theme);
		this.name = name;
		this.artist = artist;
		this.url = url;
		setContentView(R.layout.dialog_layout);
		((TextView) findViewById(R.id.dialog_name)).setText(name);
		((TextView) findViewById(R.id.dialog_author)).setText(artist);
		findViewById(R.id.dialog_share).setOnClickListener(this);
		findViewById(R.id.rl_laidian).setOnClickListener(this);
		findViewById(R.id.rl_clock).setOnClickListener(this);
		findViewById(R.id.rl_personal).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_laidian:
			new RingTask(RingtoneManager.TYPE_RINGTONE, null).execute();
			break;
		case R.id.rl_clock:
			new RingTask(RingtoneManager.TYPE_ALARM, null).execute();
			break;
		case R.id.rl_personal:
			showContacts();
			break;
		case R.id.dialog_share:
			Intent in = new Intent(Intent.ACTION_SEND);
			in.setType("text/plain");
			// The shared text is "name - artist url" on one line, sent through a chooser so the
			// user picks the app.
			in.putExtra(Intent.EXTRA_TEXT, name + " - " + artist + " " + url);
			getContext().startActivity(Intent.createChooser(in, "分享"));
			break;
		default:
			break;
		}
	}

	private void showContacts() {
		final Dialog dialog = new Dialog(getContext(), R.style.ImageViewDialog);
		dialog.setContentView(R.layout.mail_list);
		// The projection order matters: the click handler reads CONTACT_ID by column index 3, and
		// SimpleCursorAdapter needs the _id column.
		final Cursor c = getContext().getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID },
				null, null, null);
		ListView lv = dialog.findViewById(R.id.mail_list_lv);
		lv.setAdapter(new SimpleCursorAdapter(getContext(), R.layout.item_dialog, c,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER },
				new int[] { R.id.mail_name, R.id.mail_num }, 0));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions match cursor positions, so moving to position selects the tapped
				// row; the ringtone goes on its contact, not on the phone number row.
				c.moveToPosition(position);
				new RingTask(RingtoneManager.TYPE_RINGTONE, ContentUris.withAppendedId(
						Contacts.CONTENT_URI, c.getLong(3))).execute();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Downloads the ringtone to external storage and adds it to the media store, then sets it as
	 * the default sound of its type, or as the given contact's ringtone.
	 */
	private class RingTask extends AsyncTask<Void, Void, Uri> {

		private int type;
		private Uri contact;

		RingTask(int type, Uri contact) {
			this.type = type;
			this.contact = contact;
		}

		@Override
		protected Uri doInBackground(Void... params) {
			try {
				URLConnection conn = new URL(url).openConnection();
				InputStream in = conn.getInputStream();
				// Alarms go to the public alarms directory; ringtones and contact ringtones go to
				// the ringtones directory.
				File dir = Environment.getExternalStoragePublicDirectory(type == RingtoneManager.TYPE_ALARM
						? Environment.DIRECTORY_ALARMS : Environment.DIRECTORY_RINGTONES);
				dir.mkdirs();
				File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
				OutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[4096];
				// Copies until read returns -1 at the end of the stream.
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				out.close();
				in.close();

				ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
				values.put(MediaStore.MediaColumns.TITLE, name);
				// The MIME type is whatever the server sent as Content-Type.
				values.put(MediaStore.MediaColumns.MIME_TYPE, conn.getContentType());
				values.put(MediaStore.Audio.Media.ARTIST, artist);
				values.put(type == RingtoneManager.TYPE_ALARM ? MediaStore.Audio.Media.IS_ALARM
						: MediaStore.Audio.Media.IS_RINGTONE, true);
				// The insert returns the new media row's uri, which onPostExecute applies; any
				// exception along the way yields null instead.
				return getContext().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Uri uri) {
			if (uri == null) {
				Toast.makeText(getContext(), "设置失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// A null contact means a default sound of the given type; otherwise the contact's
			// custom ringtone is set to the media uri as a string.
			if (contact == null) {
				RingtoneManager.setActualDefaultRingtoneUri(getContext(), type, uri);
			} else {
				ContentValues values = new ContentValues();
				values.put(Contacts.CUSTOM_RINGTONE, uri.toString());
				getContext().getContentResolver().update(contact, values, null, null);
			}
			Toast.makeText(getContext(), "设置成功", Toast.LENGTH_SHORT).show();
		}
	}
}

/*
 * Shows one ranking list of ringtones and plays a preview of the tapped row. onCreate picks the
 * list from the "tag" extra, titles the screen, binds the adapter to lsr and starts LoadTask on
 * the server's list url. LoadTask fetches and parses the JSON rows off the main thread, then fills
 * lsr and refreshes the adapter. lsr is shared by the adapter and the click handler, so a row
 * position indexes it directly.
 */
package com.torsavio.binggonring;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.inzi.ringcutting.service.PlayerService;
import com.iring.entity.Music;
import com.torsavio.binggonring.adapter.MusicAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * One ranking list: the "tag" extra picks it (1 newest, 2 hot, 3 week, 4 month). Tapping a row
 * previews it through PlayerService.
 */
public class ListActivity extends Activity implements AdapterView.OnItemClickListener {

	private static final String[] TITLES = { "最新铃声", "最热铃声", "本周排行", "本月排行" };

	private ProgressBar list_pg;
	private List<Music> lsr = new ArrayList<Music>();
	private MusicAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_layout);

		// Defaults to 1 when the extra is absent; the title lookup needs a tag from 1 to 4, e.g.
		// tag 2 reads TITLES[1].
		int tag = getIntent().getIntExtra("tag", 1);
		((TextView) findViewById(R.id.list_tile)).setText(TITLES[tag - 1]);
		list_pg = findViewById(R.id.list_pg);
		ListView list_lv = findViewById(R.id.list_lv);
		adapter = new MusicAdapter(this, lsr);
		list_lv.setAdapter(adapter);
		list_lv.setOnItemClickListener(this);

		new LoadTask().execute(getString(R.string.server_url) + "list?tag=" + tag);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent in = new Intent(this, PlayerService.class);
		in.putExtra("url", lsr.get(position).getUrl());
		startService(in);
	}

	private class LoadTask extends AsyncTask<String, Void, List<Music>> {

		@Override
		protected List<Music> doInBackground(String... urls) {
			List<Music> result = new ArrayList<Music>();
			try {
				InputStream in = new URL(urls[0]).openStream();
				// The \A delimiter makes the whole body one token; an empty body makes next()
				// throw, so it counts as a failed load.
				JSONArray rows = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
				in.close();
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					result.add(new Music(row.getString("name"), row.getString("artist"),
							row.getString("url"), row.getInt("hit")));
				}
			} catch (Exception e) {
				// Null, not an empty list, tells onPostExecute that loading failed; an empty JSON
				// array still counts as success and shows no rows.
				return null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<Music> result) {
			list_pg.setVisibility(View.GONE);
			if (result == null) {
				Toast.makeText(ListActivity.this, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
				return;
			}
			lsr.addAll(result);
			adapter.notifyDataSetChanged();
		}
	}
}

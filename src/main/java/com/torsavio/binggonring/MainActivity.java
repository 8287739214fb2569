/*
 * Shows a home screen of four image buttons, each opening ListActivity with an integer "tag" extra
 * from 1 to 4 that tells it which button was pressed, above a banner ad view added to a layout
 * container. Pressing back first stops and releases the static media player held in PlayerService
 * if it is playing. It then opens a dialog offering to quit the process, open the app's market
 * page, or cancel.
 */
package com.torsavio.binggonring;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.domob.android.ads.DomobAdView;

import com.inzi.ringcutting.service.PlayerService;

public class MainActivity extends Activity implements View.OnClickListener {

	private ImageButton ibtn_new, ibtn_hot, ibtn_week, ibtn_month;
	/**
	 * Reused by every click; each case replaces it with a fresh Intent before starting
	 * ListActivity.
	 */
	private Intent in;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ibtn_new = findViewById(R.id.ibtn_newer);
		ibtn_hot = findViewById(R.id.ibtn_hot);
		ibtn_week = findViewById(R.id.ibtn_week);
		ibtn_month = findViewById(R.id.ibtn_month);

		ibtn_new.setOnClickListener(this);
		ibtn_hot.setOnClickListener(this);
		ibtn_week.setOnClickListener(this);
		ibtn_month.setOnClickListener(this);

		// The ad view is built in code and added as a child of the container from the layout.
		RelativeLayout mAdContainer = findViewById(R.id.adcontainer);
		DomobAdView mAdviewFlexibleAdView = new DomobAdView(this,
				"YOUR_PUBLISHER_ID", "YOUR_PLACEMENT_ID",
				"FLEXIBLE_BANNER");
		mAdContainer.addView(mAdviewFlexibleAdView);

	}

	@Override
	public void onClick(View v) {
		// Maps view id to tag: ibtn_newer → 1, ibtn_hot → 2, ibtn_week → 3, ibtn_month → 4; other
		// ids do nothing.
		switch (v.getId()) {
		case R.id.ibtn_newer:
			in = new Intent();
			in.putExtra("tag", 1);
			in.setClass(MainActivity.this, ListActivity.class);
			startActivity(in);
			break;
		case R.id.ibtn_hot:
			in = new Intent();
			in.putExtra("tag", 2);
			in.setClass(MainActivity.this, ListActivity.class);
			startActivity(in);
			break;
		case R.id.ibtn_week:
			in = new Intent();
			in.putExtra("tag", 3);
			in.setClass(MainActivity.this, ListActivity.class);
			startActivity(in);
			break;
		case R.id.ibtn_month:
			in = new Intent();
			in.putExtra("tag", 4);
			in.setClass(MainActivity.this, ListActivity.class);
			startActivity(in);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("走到点击返回的方法！！！");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A player that exists but is paused is neither stopped nor released here.
			if (PlayerService.mediaPlayer != null
					&& PlayerService.mediaPlayer.isPlaying() == true) {
				PlayerService.mediaPlayer.stop();
				PlayerService.mediaPlayer.release();
				// Clearing the shared static field lets later null checks see that no player
				// exists.
				PlayerService.mediaPlayer = null;
			}
			Exit();
			// Returning true consumes the back key, so the activity is not finished by default;
			// leaving happens only through the dialog.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void Exit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setIcon(R.drawable.ic_launcher);
		builder.setMessage("是否要退出《叮当铃声》？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Ends this app's whole process at once rather than finishing the activity.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		builder.setNeutralButton("评价", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Builds a market URI from this app's own package name.
				Uri uri = Uri.parse("market://details?id="
						+ getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(MainActivity.this, "未找到应用市场", Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

}

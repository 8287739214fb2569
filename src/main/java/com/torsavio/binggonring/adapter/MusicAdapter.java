/*
 * Binds a list of Music entries to list rows, each showing the name, the artist and the hit count
 * after a prefix. Each row also has a "more" image that opens a MoreDoalog built from that entry's
 * name, artist and url. Rows are recycled: a ViewHolder kept in the view's tag saves repeated
 * findViewById lookups.
 */
package com.torsavio.binggonring.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iring.entity.Music;
import com.torsavio.binggonring.R;
import com.torsavio.binggoring.widget.MoreDoalog;

import java.util.List;

public class MusicAdapter extends BaseAdapter {

	private List<Music> lsr;
	private Context ctx;
	private LayoutInflater lin;

	public MusicAdapter(Context ctx, List<Music> lsr) {
		this.ctx = ctx;
		this.lsr = lsr;
		lin = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must be non-null, or this throws.
		return lsr.size();
	}

	@Override
	public Object getItem(int position) {
		return lsr.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder vh;
		// A null view means no recycled row is available, so one is inflated and its holder is
		// attached.
		if (view == null) {
			view = lin.inflate(R.layout.list_item, null);
			vh = new ViewHolder();
			vh.tv_name = view.findViewById(R.id.item_name);
			vh.tv_num = view.findViewById(R.id.item_sum);
			vh.tv_othor = view.findViewById(R.id.item_orther);
			vh.ibtn_more = view.findViewById(R.id.item_more);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		
		// The listener is set on every bind, because a recycled row still holds the listener from
		// the position it showed before.
		vh.ibtn_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The entry is read from the list when the click happens, using the position
				// captured at bind time.
				Dialog dialog = new MoreDoalog(ctx, R.style.ImageViewDialog,
						lsr.get(position).getName(), lsr.get(position).getArtist(),lsr.get(position).getUrl());
				dialog.show();
			}
		});
		vh.tv_name.setText(lsr.get(position).getName());
		vh.tv_othor.setText(lsr.get(position).getArtist());
		vh.tv_num.setText("试听:"+lsr.get(position).getHit());
		return view;
	}

	private class ViewHolder {
		private TextView tv_name;
		private TextView tv_num;
		private TextView tv_othor;
		private ImageView ibtn_more;
	}
}

/*
 * Lists the songs in the local music database so the user can pick one to cut into a ringtone.
 * After the views are injected, the database read runs on a background thread and its result is
 * handed back to the UI thread for the adapter. Tapping a row opens the editor with that song's
 * play path and closes this screen. Until the load finishes, or when no local music exists, the
 * list shows its empty view.
 */
package com.talterel.ring.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talterel.library.music.musicplayer.source.SongInfo;
import com.talterel.library.music.tools.DateFormatUtils;
import com.talterel.ring.R;
import com.talterel.ring.database.utils.LocalMusicSQLiteUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 截取铃声第一步: 从本地音乐中选一首, 交给 EditRingActivity 截取
 */
@EActivity(R.layout.activity_choice_edit_ring)
public class ChoiceEditRingActivity extends MyBaseActivity {

	@ViewById(R.id.list_choice_ring)
	ListView mList;
	@ViewById(R.id.txt_choice_empty)
	TextView mTxtEmpty;

	private SongAdapter mAdapter;

	@AfterViews
	void initViews() {
		initActionBar();
		getSupportActionBar().setTitle(R.string.choice_edit_ring_title);
		mAdapter = new SongAdapter(this);
		mList.setAdapter(mAdapter);
		// The empty text is shown while the adapter has no rows, which covers both the time before
		// loading ends and a library with no songs.
		mList.setEmptyView(mTxtEmpty);
		// The query is kept off the UI thread. showSongs is the only place the adapter's data
		// changes, and it runs on the UI thread.
		loadSongs();
	}

	@Background
	void loadSongs() {
		showSongs(LocalMusicSQLiteUtils.getLocalMusic(this));
	}

	@UiThread
	void showSongs(List<SongInfo> songs) {
		mAdapter.setSongs(songs);
	}

	@ItemClick(R.id.list_choice_ring)
	void songClick(SongInfo song) {
		// The song's playPath is passed to the editor. Finishing here means that Back from the
		// editor does not return to this list.
		EditRingActivity_.intent(this).mFilePath(song.playPath).start();
		finish();
	}

	private static class SongAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;
		/**
		 * Starts as an empty list so getCount works before the first load arrives.
		 */
		private List<SongInfo> mSongs = new ArrayList<SongInfo>();

		SongAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		void setSongs(List<SongInfo> songs) {
			mSongs = songs;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mSongs.size();
		}

		@Override
		public SongInfo getItem(int position) {
			return mSongs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable id, so the position is used as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row view is inflated only when there is none to recycle. All three text fields
				// are set again below, so a recycled row never shows old data.
				convertView = mInflater.inflate(R.layout.item_choice_edit_ring, parent, false);
			}
			SongInfo song = mSongs.get(position);
			((TextView) convertView.findViewById(R.id.txt_choice_name)).setText(song.songName);
			((TextView) convertView.findViewById(R.id.txt_choice_artist)).setText(song.artistName);
			((TextView) convertView.findViewById(R.id.txt_choice_time)).setText(
					DateFormatUtils.timeFormatFromMS(song.songDuration));
			return convertView;
		}
	}
}

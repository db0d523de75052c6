/*
 * Keeps a playlist as three pieces of state: the track tags; mOrder, a permutation of tag indices
 * giving play order; and mPosition, an index into mOrder, not into the tags. Navigation methods
 * move mPosition and build a fresh MusicTrack from the tag it points at. calculateOrder rebuilds
 * the permutation and keeps the same current track. The whole state is written to a Parcel and
 * read back by CREATOR.
 */
package com.talterel.library.music.musicplayer.ours.engine;

import android.os.Parcel;
import android.os.Parcelable;

import com.talterel.library.music.musicplayer.ours.EnumSet.OrderPlaybackMode;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 播放列表: 音轨标签列表 + 播放顺序(列表下标的排列) + 当前音轨在播放顺序中的位置
 */
public class MusicLP implements Parcelable {

	private ArrayList<MusicTrackTag> mTrackTags;

	// 播放顺序, 正常模式下为 0..n-1, 随机模式下为打乱后的下标
	private ArrayList<Integer> mOrder = new ArrayList<Integer>();

	private int mPosition = 0;

	public MusicLP(ArrayList<MusicTrackTag> trackTags) {
		mTrackTags = trackTags == null ? new ArrayList<MusicTrackTag>() : trackTags;
		for (int i = 0; i < mTrackTags.size(); i++) {
			mOrder.add(i);
		}
	}

	/**
	 * 重新计算播放顺序, 当前音轨保持不变
	 */
	public void calculateOrder(OrderPlaybackMode mode) {
		// Remembers the tag index being played, not its position, so that track can be found again
		// after shuffling.
		Integer current = mOrder.isEmpty() ? null : mOrder.get(mPosition);
		mOrder.clear();
		for (int i = 0; i < mTrackTags.size(); i++) {
			mOrder.add(i);
		}
		if (OrderPlaybackMode.SHUFFLE == mode) {
			Collections.shuffle(mOrder);
		}
		// Example: order [0,1,2] at position 1 plays tag 1; if the shuffle gives [2,0,1],
		// indexOf(1) returns position 2, which is still tag 1.
		mPosition = current == null ? 0 : mOrder.indexOf(current);
	}

	/**
	 * 指定列表中的第 index 首为当前音轨
	 */
	public MusicTrack getAssignTrack(OrderPlaybackMode mode, int index) {
		if (index < 0 || index >= mTrackTags.size()) {
			return null;
		}
		// Converts the tag index into its position in the play order: in order [1,2,0], index 2
		// becomes position 1.
		mPosition = mOrder.indexOf(index);
		return getCurrentTrack();
	}

	public MusicTrack getCurrentTrack() {
		if (mOrder.isEmpty()) {
			return null;
		}
		return new MusicTrack(mTrackTags.get(mOrder.get(mPosition)));
	}

	/**
	 * 下一首, 到队尾后回到队首
	 */
	public MusicTrack getNextTrack() {
		if (mOrder.isEmpty()) {
			return null;
		}
		// With 3 tracks, position 2 wraps to (2+1)%3 = 0.
		mPosition = (mPosition + 1) % mOrder.size();
		return getCurrentTrack();
	}

	/**
	 * 上一首, 到队首后回到队尾
	 */
	public MusicTrack getPrevTrack() {
		if (mOrder.isEmpty()) {
			return null;
		}
		// Adding the size before the modulo keeps the result non-negative: position 0 of 3 becomes
		// (0-1+3)%3 = 2.
		mPosition = (mPosition - 1 + mOrder.size()) % mOrder.size();
		return getCurrentTrack();
	}

	/**
	 * 下一首, 已在队尾时停在当前音轨
	 */
	public MusicTrack getNextFromLastTrack() {
		if (!isLastTrackOnQueue()) {
			return getNextTrack();
		}
		return getCurrentTrack();
	}

	/**
	 * 上一首, 已在队首时停在当前音轨
	 */
	public MusicTrack getPrevFromFirstTrack() {
		if (mPosition > 0) {
			return getPrevTrack();
		}
		return getCurrentTrack();
	}

	public boolean isLastTrackOnQueue() {
		return mPosition >= mOrder.size() - 1;
	}

	/**
	 * 添加到列表末尾, 也排在播放顺序的最后
	 */
	public void addMusicTrackFromLast(MusicTrackTag tag) {
		mTrackTags.add(tag);
		// The new tag's index goes to the end of the order, so even in shuffle mode it plays after
		// all the others until calculateOrder runs again.
		mOrder.add(mTrackTags.size() - 1);
	}

	/**
	 * 用编号相同的新标签替换列表中的标签
	 */
	public void updateMusicTrackTag(MusicTrackTag tag) {
		for (int i = 0; i < mTrackTags.size(); i++) {
			// Every tag with a matching id is replaced, not only the first; tags with a null id
			// never match.
			if (mTrackTags.get(i).trackId != null && mTrackTags.get(i).trackId.equals(tag.trackId)) {
				mTrackTags.set(i, tag);
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(mTrackTags);
		dest.writeList(mOrder);
		dest.writeInt(mPosition);
	}

	public static final Creator<MusicLP> CREATOR = new Creator<MusicLP>() {

		@SuppressWarnings("unchecked")
		@Override
		public MusicLP createFromParcel(Parcel source) {
			MusicLP lp = new MusicLP(source.createTypedArrayList(MusicTrackTag.CREATOR));
			// Overwrites the default 0..n-1 order built by the constructor with the order that was
			// written.
			lp.mOrder = source.readArrayList(Integer.class.getClassLoader());
			lp.mPosition = source.readInt();
			return lp;
		}

		@Override
		public MusicLP[] newArray(int size) {
			return new MusicLP[size];
		}
	};
}

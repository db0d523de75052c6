/*
 * Home-screen widget provider that can also travel through a Parcel, carrying just two ints,
 * mProgress and mLength. onUpdate hands straight to the framework base class, the other hooks have
 * empty bodies, and hasInstances reports false.
 */
package com.talterel.library.music.musicplayer.ours.expand;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.RemoteViews;

public class AppWidget extends AppWidgetProvider implements Parcelable {
	
	protected int mProgress;
	protected int mLength;
	
	public static final String CMDAPPWIDGETUPDATE = "appwidgetupdate";
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
	
	protected void defaultAppWidget(Context context, int[] appWidgetIds) { }

	protected void pushUpdate(Context context, int[] appWidgetIds, RemoteViews views) { }

	protected boolean hasInstances(Context context) {
		return false;
	}

	@SuppressWarnings("unused")
	public void progressChange(int progress, int length) { }
	
	@SuppressWarnings("unused")
	public void notifyChange(Context context, boolean playing) { }

	@SuppressWarnings("unused")
	public void performUpdate(Context context, int[] appWidgetIds, boolean playing) { }

	protected void linkButtons(Context context, RemoteViews views) { }
	
	@Override
	public int describeContents() {
		// Zero means no special objects such as file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match createFromParcel, which reads mProgress first and mLength
		// second; swapping either side would swap the two values.
		dest.writeInt(mProgress);
		dest.writeInt(mLength);
	}

	public static final Parcelable.Creator<AppWidget> CREATOR = new Creator<AppWidget>() {

		@Override
		public AppWidget createFromParcel(Parcel source) {
			// A fresh instance is built with the no-argument constructor, so only the two
			// parcelled ints are restored.
			AppWidget aw = new AppWidget();
			aw.mProgress = source.readInt();
			aw.mLength = source.readInt();
			return aw;
		}

		@Override
		public AppWidget[] newArray(int size) {
			return new AppWidget[size];
		}
	};
}

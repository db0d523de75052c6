/*
 * A dialog lets the user choose which ring types a song should become (call, alarm and SMS), or
 * open a per-contact screen, and then applies the choice through Utils.setMyRing. The shared flags
 * array holds the checkbox state: the list adapter draws each row from it and onItemClick toggles
 * it. On confirm, a fileUri that does not start with http is applied directly. An http fileUri is
 * applied from the download cache when the file is already there; otherwise it is queued on
 * DownloadFactory and applied from the download callback. The fragment arguments must be set
 * before onResume, because onResume builds the file name from them.
 */
package com.talterel.ring.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talterel.library.music.tools.FileUtils;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.R;
import com.talterel.ring.SoftApplication;
import com.talterel.ring.activity.FriendGiveActivity;
import com.talterel.library.music.http.download.DownLoadListener;
import com.talterel.library.music.http.download.DownloadFactory;
import com.talterel.library.music.http.download.DownloadFactoryTask;
import com.talterel.library.music.http.download.DownloadInfo;
import com.talterel.ring.entity.SettingEntity;
import com.talterel.ring.event.BaseEvent;
import com.talterel.ring.function.controls.ControlUmeng;
import com.talterel.ring.ui.UiUtils;
import com.talterel.ring.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment
public class DiaFragmentLocalMusic extends DialogFragment implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Checked state of the call, alarm and SMS rows, indexed by list position 0 to 2. Only the
     * call ring starts checked. The adapter draws from this array, and onClick turns it into the
     * codes passed to setMyRing.
     */
    boolean flags[] = { true, false, false };

    /**
     * Injected as fragment arguments. fileUri is either an http URL to download or a value handed
     * to setMyRing as is. It must not be null, because onClick calls startsWith on it.
     */
    @FragmentArg
    String musicId, musicName, signer, fileUri;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Builds an AlertDialog around the shared list layout only. The title, list and buttons are
     * looked up and wired later in onResume, once getDialog returns this dialog.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_listview, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        // Taps outside the dialog do not close it, so only cancel, confirm or a row action can
        // dismiss it.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Runs on every resume, so the adapter and all listeners are set again each time the fragment
     * returns to the foreground. getDialog is not null here because onCreateDialog has already
     * run.
     */
    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        TextView textView;
        // This name is used both to check the download cache and to store a new download. For
        // example, musicName "Rain" and signer "Lee" give "Rain-Lee.mp3". onClick depends on it
        // being set here first.
        fileName = musicName + "-" + signer + ".mp3";
        System.out.println("fileName=" + fileName + ",url=" + fileUri);
        textView = (TextView) dialog.findViewById(R.id.title);
        textView.setText(musicName + "-" + signer);
        ListView lv = (ListView) dialog.findViewById(R.id.content);
        lv.setAdapter(new ItemAdapter());
        lv.setOnItemClickListener(this);
        dialog.findViewById(R.id.btn_cmt).setOnClickListener(this);
        dialog.findViewById(R.id.btn_cal).setOnClickListener(this);

    }

    /**
     * Rows 0 to 2 act as checkboxes over flags, and row 3 leaves the dialog for
     * FriendGiveActivity.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (position < 3) {
            // The flag flips first so the adapter stays in step: a recycled row redrawn later
            // shows the same state as the icon set just below.
            flags[position] = !flags[position];
            // The tapped row's icon is updated directly rather than through a full
            // notifyDataSetChanged. A null view only skips this redraw; the flag has already
            // changed.
            if (view != null) {
                ((ImageView) view.findViewById(R.id.imgvStu))
                        .setImageResource(flags[position] ? R.drawable.bg_checkbox_checksed
                                : R.drawable.bg_checkbox_unchecked);
            }
        } else {
            Intent mIntent = new Intent(getActivity(),
                    FriendGiveActivity.class);
            // The extra key is passed exactly as spelled here, so any reader must use the same
            // spelling.
            mIntent.putExtra("lauch_friend_extra", 0);
            getActivity().startActivity(mIntent);
            // Allowing state loss keeps the dismiss from throwing if the activity has already
            // saved its state while starting the new screen.
            dismissAllowingStateLoss();
        }

    }

    String fileName;

    /**
     * Cancel just closes the dialog. Confirm applies the ring types only when at least one is
     * checked.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cal) {
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.btn_cmt) {
            // With no box ticked, the else branch only shows a toast asking the user to choose
            // one, and the dialog stays open.
            if (flags[0] || flags[1] || flags[2]) {
                // one digit per ring type in list order: call, alarm, SMS
                final char[] codes = { flags[0] ? '1' : '0',
                        flags[1] ? '1' : '0', flags[2] ? '1' : '0' };
                // Only the http prefix counts as remote. Any other fileUri is passed to setMyRing
                // unchanged in the last branch.
                if (fileUri.startsWith("http://")) {
                    String filePath = MetaDataUtils.getInstance().readCachePath();
                    filePath += "/Download";
                    filePath += "/" + fileName;
                    // An earlier download of the same song left the file at
                    // cache/Download/fileName, so the ring is set at once with no network work.
                    if (FileUtils.isExistsFile(filePath)) {
                        Utils.setMyRing(getActivity(), filePath, codes);
                        Toast.makeText(getActivity(), "设置成功", Toast.LENGTH_SHORT)
                                .show();
                        dismissAllowingStateLoss();
                    } else {
                        // Records which song is being set in shared static state before the
                        // download starts. The download callback later calls
                        // UiUtils.settingFinish.
                        SettingEntity.musicId = musicId;
                        SettingEntity.setting = true;
                        // Posted before the download is queued, so listeners are notified while
                        // the dialog is still open.
                        EventBus.getDefault().post(new BaseEvent("14"));
                        // Runs after the download finishes, possibly after this fragment has been
                        // dismissed or detached. That is why it uses SoftApplication.mContext
                        // instead of getActivity.
                        final DownLoadListener downloadListener = new DownLoadListener() {
                            @Override
                            public void downLoadAfter(
                                    final String path) {

                                Utils.setMyRing(SoftApplication.mContext,
                                        path, codes);
                                // Analytics payload for the buy_local_ringtone_v3 event: the
                                // channel from app meta-data, plus the song id and name.
                                HashMap<String, String> map = new HashMap<>();
                                map.put("chanelId", Utils.getMetaDataChannel(SoftApplication.mContext));
                                map.put("musicId", musicId);
                                map.put("musicName", musicName);
                                ControlUmeng.onEvent(SoftApplication.mContext, "buy_local_ringtone_v3", map);

                                UiUtils.settingFinish();
                                // The toast and the dismissal are posted through
                                // UiUtils.runOnUiThread, so they run on the UI thread whatever
                                // thread downLoadAfter is called on.
                                UiUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(
                                                SoftApplication.mContext,
                                                "下载完成", Toast.LENGTH_LONG)
                                                .show();
                                        // The dialog may already be gone, for example after
                                        // cancel. Dismissing only while added avoids acting on a
                                        // detached fragment.
                                        if (DiaFragmentLocalMusic.this.isAdded()) {
                                            DiaFragmentLocalMusic.this.dismissAllowingStateLoss();
                                        }
                                    }
                                });
                            }
                        };
                        // The target file is the same cache path checked above, so once this
                        // download finishes, the next confirm for the song takes the cached
                        // branch.
                        DownloadInfo downloadInfo = new DownloadInfo();
                        downloadInfo.url = fileUri;
                        downloadInfo.downFile = new File(
                                MetaDataUtils.getInstance().readCachePath()
                                        + "/Download", fileName);
                        // The dialog stays open while the task runs, and the listener closes it
                        // when the file arrives.
                        DownloadFactory.getInst().addTask(
                                new DownloadFactoryTask(getActivity(),
                                        downloadInfo, downloadListener));
                    }
                } else {
                    Utils.setMyRing(getActivity(), fileUri, codes);
                    Toast.makeText(getActivity(), "设置成功", Toast.LENGTH_SHORT)
                            .show();
                    dismissAllowingStateLoss();
                }
                // Posted after every confirm that has a selection, including the queued-download
                // case, where the ring is not yet set.
                EventBus.getDefault().post(new BaseEvent("10"));
            } else {
                Toast.makeText(getActivity(), "请选择一项", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A fixed four-row list: three checkbox rows backed by flags, and a fourth action row.
     */
    class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Object getItem(int position) {
            // Rows carry no data object, so the position itself serves as both the item and the
            // id.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled row views through a ViewHolder stored as the view tag, so findViewById
         * runs only once per inflated row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(),
                        R.layout.item_setring, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView
                        .findViewById(R.id.txvTitle);
                holder.remarks = (TextView) convertView
                        .findViewById(R.id.txvRemarks);
                holder.stu = (ImageView) convertView.findViewById(R.id.imgvStu);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Row 0 is the only row with a subtitle. It sets the subtitle visible because the
            // recycled view may come from a row that hid it.
            if (position == 0) {
                holder.title.setText("来电铃声");
                holder.remarks.setText("来电时你听到的铃声");
                holder.remarks.setVisibility(View.VISIBLE);
                holder.stu
                        .setImageResource(flags[0] ? R.drawable.bg_checkbox_checksed
                                : R.drawable.bg_checkbox_unchecked);

            } else if (1 == position) {
                holder.title.setText("闹钟铃声");
                holder.remarks.setVisibility(View.GONE);
                holder.stu
                        .setImageResource(flags[1] ? R.drawable.bg_checkbox_checksed
                                : R.drawable.bg_checkbox_unchecked);

            } else if (2 == position) {
                holder.title.setText("短信铃声");
                holder.remarks.setVisibility(View.GONE);
                holder.stu
                        .setImageResource(flags[2] ? R.drawable.bg_checkbox_checksed
                                : R.drawable.bg_checkbox_unchecked);

            } else if (3 == position) {
                // Row 3 shows an arrow icon instead of a checkbox, since tapping it opens another
                // screen rather than toggling a flag.
                holder.title.setText("个性联系人铃声");
                holder.remarks.setVisibility(View.GONE);
                holder.stu.setImageResource(R.drawable.ibtn_setring_go);

            }

            return convertView;
        }

        /**
         * Holds one row's child views, filled once at inflation and read back through getTag.
         */
        class ViewHolder {
            TextView title;
            ImageView stu;
            TextView remarks;
        }
    }

}

/*
 * The same ring-type dialog, but a remote song that is not yet in the download cache takes a
 * different route. The dialog first asks ControlCmm.cpRingDownlink for a download URL, then
 * downloads from that URL and applies the result. The flags array is shared between the adapter,
 * which draws the checkboxes, and onClick, which turns it into the codes for Utils.setMyRing.
 * Before the request, the code marks shared SettingEntity state and posts an event. The callback
 * then either queues a DownloadFactory task on the success code, or calls UiUtils.settingFinish
 * and shows a message for any other code. Local values of fileUri and already-cached files are
 * applied at once.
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

import com.talterel.library.cmmee.data.CmRingDownloadResult;
import com.talterel.library.cmmee.utils.CmmCallBack;
import com.talterel.library.music.tools.FileUtils;
import com.talterel.library.music.tools.LogShow;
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
import com.talterel.ring.function.controls.ControlCmm;
import com.talterel.ring.function.controls.ControlUmeng;
import com.talterel.ring.ui.UiUtils;
import com.talterel.ring.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment
public class DiaFragmentMonthly extends DialogFragment implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Checked state of the call, alarm and SMS rows at list positions 0 to 2; the call row starts
     * checked. onClick converts the array into one digit per type, so {true, false, true} gives
     * the codes '1', '0', '1'.
     */
    boolean flags[] = { true, false, false };
    /**
     * Fragment arguments. fileUri decides the path taken in onClick and must be non-null. For a
     * remote song, however, the file is fetched from the URL returned by the callback, not from
     * fileUri itself.
     */
    @FragmentArg
    String musicId, musicName, signer, fileUri;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Creates the AlertDialog around the list layout only. Lookups and listeners are done in
     * onResume, once getDialog returns this dialog.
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
        // Outside taps do not close the dialog, so it ends only through the buttons, the contact
        // row or the download listener.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Re-runs on each resume, so the adapter and listeners are replaced every time. It also
     * computes fileName, which onClick needs.
     */
    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        // For example, musicName "Rain" and signer "Lee" give "Rain-Lee.mp3". This exact name is
        // both the cache lookup and the download target.
        fileName = musicName + "-" + signer + ".mp3";
        System.out.println("fileName=" + fileName + ",url=" + fileUri);
        TextView textView = (TextView) dialog.findViewById(R.id.title);
        textView.setText(musicName + "-" + signer);
        ListView lv = (ListView) dialog.findViewById(R.id.content);
        lv.setAdapter(new ItemAdapter());
        lv.setOnItemClickListener(this);
        dialog.findViewById(R.id.btn_cmt).setOnClickListener(this);
        dialog.findViewById(R.id.btn_cal).setOnClickListener(this);
    }

    /**
     * Positions 0 to 2 toggle flags and redraw that row's icon. Position 3 opens
     * FriendGiveActivity and closes the dialog.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position,
            long id) {
        if (position < 3) {
            flags[position] = !flags[position];
            // A null view still leaves the flag flipped, and the adapter shows the new state on
            // its next redraw of that row.
            if (view != null) {
                ((ImageView) view.findViewById(R.id.imgvStu))
                        .setImageResource(flags[position] ? R.drawable.bg_checkbox_checksed
                                : R.drawable.bg_checkbox_unchecked);
            }
        } else {
            Intent mIntent = new Intent(getActivity(), FriendGiveActivity.class);

            // The extra key is passed exactly as spelled here, so the reading side must use the
            // same spelling.
            mIntent.putExtra("lauch_friend_extra", 0);
            getActivity().startActivity(mIntent);
            // Allows state loss so the dismiss does not throw if the activity has already saved
            // its state while starting the new screen.
            dismissAllowingStateLoss();
        }
    }

    /**
     * Set in onResume from musicName and signer, and null before the first resume.
     */
    String fileName;

    /**
     * Cancel closes the dialog. Confirm needs at least one checked type; otherwise only a toast
     * asks the user to choose.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cal) {
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.btn_cmt) {
            if (flags[0] || flags[1] || flags[2]) {
                // one digit per ring type in list order: call, alarm, SMS
                final char[] codes = { flags[0] ? '1' : '0',
                        flags[1] ? '1' : '0', flags[2] ? '1' : '0' };

                // An http prefix means a remote song. Any other fileUri goes to setMyRing
                // unchanged in the final branch.
                if (fileUri.startsWith("http://")) {
                    String filePath = MetaDataUtils.getInstance().readCachePath();
                    filePath += "/Download";
                    filePath += "/" + fileName;
                    // An earlier download left the file under cache/Download with the same name,
                    // so it is applied at once without sending a new request.
                    if (FileUtils.isExistsFile(filePath)) {
                        Utils.setMyRing(getActivity(), filePath, codes);
                        Toast.makeText(getActivity(), "设置成功", Toast.LENGTH_SHORT)
                                .show();
                        dismissAllowingStateLoss();

                    } else {
                        // Marks the song being set in shared static state before the network
                        // request. Every result code below then calls UiUtils.settingFinish: at
                        // once for a non-success code, or after the file is applied on success.
                        SettingEntity.musicId = musicId;
                        SettingEntity.setting = true;
                        // Posted before the request is sent, while the dialog is still showing.
                        EventBus.getDefault().post(new BaseEvent("14"));
                        // The source id is read from the app's meta-data under this key and is
                        // sent together with musicId in the request.
                        String sourceid = Utils.getMetaValue(getActivity(),
                                "miguopen_code");
                        // The request is asynchronous: onClick returns and posts its event before
                        // this callback runs, and the dialog stays open in the meantime.
                        ControlCmm.cpRingDownlink(getActivity(), sourceid,
                                musicId,
                                new CmmCallBack<CmRingDownloadResult>() {
                                    @Override
                                    public void cmmCallBack(
                                            CmRingDownloadResult callbackObj) {

                                        // Logs the result code, the message and the download URL,
                                        // one line each.
                                        LogShow.e("--------->>", "——————===——————:"
                                                + callbackObj.getResCode());
                                        LogShow.e("--------->>", "——————===——————:"
                                                + callbackObj.getResMsg());
                                        LogShow.e("--------->>", "——————===——————:"
                                                + callbackObj.getDownUrl());
                                        // The code is compared as a string, so getResCode must not
                                        // return null. "000000" is the only code that leads to a
                                        // download; every other code ends with a toast and no ring
                                        // change.
                                        if (callbackObj.getResCode().equals(
                                                "000000")) {

                                            // Logs fileUri and the returned URL joined together
                                            // with no separator between them.
                                            LogShow.e("----------------->>>",
                                                    "down path -> " + fileUri
                                                            + callbackObj.getDownUrl());

                                            // Called once the file is on disk. It uses
                                            // SoftApplication.mContext because the fragment may no
                                            // longer be attached by then.
                                            final DownLoadListener downloadListener = new DownLoadListener() {

                                                @Override
                                                public void downLoadAfter(
                                                        String path) {
                                                    // Applies the codes captured when confirm was
                                                    // pressed. Toggling boxes while waiting does not
                                                    // change them, because the char array was built at
                                                    // the click.
                                                    Utils.setMyRing(
                                                            SoftApplication.mContext,
                                                            path, codes);

                                                    // Analytics payload for buy_cp_ringtone_v3, carrying
                                                    // the meta-data channel, song id and song name. This
                                                    // event name differs from the one the local-music
                                                    // dialog sends.
                                                    HashMap<String, String> map = new HashMap<>();
                                                    map.put("chanelId", Utils.getMetaDataChannel(SoftApplication.mContext));
                                                    map.put("musicId", musicId);
                                                    map.put("musicName", musicName);
                                                    ControlUmeng.onEvent(SoftApplication.mContext, "buy_cp_ringtone_v3", map);

                                                    // Reached only after setMyRing has been called with
                                                    // the downloaded path.
                                                    UiUtils.settingFinish();
                                                    // Posted through UiUtils.runOnUiThread so the toast
                                                    // is shown on the UI thread whatever thread calls
                                                    // downLoadAfter.
                                                    UiUtils.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(
                                                                    SoftApplication.mContext,
                                                                    "下载完成",
                                                                    Toast.LENGTH_LONG)
                                                                    .show();
                                                        }
                                                    });

                                                    // Skips the dismiss when the dialog is no longer
                                                    // added, for example after cancel was pressed during
                                                    // the download.
                                                    if (isAdded()) {
                                                        dismissAllowingStateLoss();
                                                    }

                                                }
                                            };
                                            // The URL comes from the callback, while the target
                                            // file matches the cache path checked in onClick. A
                                            // later confirm for this song therefore finds the file
                                            // and skips the request.
                                            DownloadInfo downloadInfo = new DownloadInfo();
                                            downloadInfo.url = callbackObj
                                                    .getDownUrl();
                                            downloadInfo.downFile = new File(
                                                    MetaDataUtils.getInstance()
                                                            .readCachePath()
                                                            + "/Download",
                                                    fileName);
                                            // Queued on the shared DownloadFactory together with
                                            // the activity passed here, and the listener above is
                                            // invoked when the task delivers the file.
                                            DownloadFactory
                                                    .getInst()
                                                    .addTask(
                                                            new DownloadFactoryTask(
                                                                    getActivity(),
                                                                    downloadInfo,
                                                                    downloadListener));
                                        } else if (callbackObj.getResCode()
                                                .equals("-1")) {
                                            // Code "-1" calls settingFinish and then shows a short
                                            // toast saying the server is busy and asking the user
                                            // to order again.
                                            UiUtils.settingFinish();
                                            UiUtils.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(
                                                            SoftApplication.mContext,
                                                            "温馨提示:服务器正忙,请重新订购",
                                                            Toast.LENGTH_SHORT)
                                                            .show();
                                                }
                                            });
                                        } else if (callbackObj.getResCode()
                                                .equals("999002")) {
                                            // Code "999002" calls settingFinish and shows a long
                                            // toast saying the purchase failed because the
                                            // requested audio source does not exist.
                                            UiUtils.settingFinish();
                                            UiUtils.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(
                                                            SoftApplication.mContext,
                                                            "购买失败,您请求的音源不存在",
                                                            Toast.LENGTH_LONG)
                                                            .show();
                                                }
                                            });
                                        } else if (callbackObj.getResCode()
                                                .equals("999011")) {
                                            // 你不是移动用户
                                            UiUtils.settingFinish();
                                            // Code "999011" calls settingFinish and shows a long
                                            // toast saying the purchase failed and asking the user
                                            // to check whether the feature applies to their
                                            // subscription.
                                            UiUtils.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(
                                                            SoftApplication.mContext,
                                                            "购买失败,请检测您是否为移动用户，振铃功能只限移动用户使用",
                                                            Toast.LENGTH_LONG)
                                                            .show();
                                                }
                                            });
                                        } else if (callbackObj.getResCode()
                                                .equals("200103")) {
                                            // Code "200103" calls settingFinish and shows the
                                            // pay_error_internet string. This branch and the ones
                                            // after it take their text from string resources
                                            // rather than literals.
                                            UiUtils.settingFinish();
                                            UiUtils.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(
                                                            SoftApplication.mContext,
                                                            SoftApplication.mContext
                                                                    .getString(R.string.pay_error_internet),
                                                            Toast.LENGTH_LONG)
                                                            .show();
                                                }
                                            });
                                        } else if (callbackObj.getResCode()
                                                .equals("1010")) {
                                            // Code "1010" calls settingFinish and shows the
                                            // pay_error_permissions string as a long toast.
                                            UiUtils.settingFinish();
                                            UiUtils.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(
                                                            SoftApplication.mContext,
                                                            SoftApplication.mContext
                                                                    .getString(R.string.pay_error_permissions),
                                                            Toast.LENGTH_LONG)
                                                            .show();
                                                }
                                            });
                                        } else if (callbackObj.getResCode()
                                                .equals("300004")) {
                                            // Code "300004" calls settingFinish and shows the
                                            // pay_error_crbt string as a long toast.
                                            UiUtils.settingFinish();
                                            UiUtils.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(
                                                            SoftApplication.mContext,
                                                            SoftApplication.mContext
                                                                    .getString(R.string.pay_error_crbt),
                                                            Toast.LENGTH_LONG)
                                                            .show();
                                                }
                                            });
                                        } else if (callbackObj.getResCode()
                                                .equals("300003")) {
                                            // the song is over due
                                            UiUtils.settingFinish();
                                            // Code "300003" calls settingFinish and shows the
                                            // pay_error_song_overdue string.
                                            UiUtils.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(
                                                            SoftApplication.mContext,
                                                            SoftApplication.mContext
                                                                    .getString(R.string.pay_error_song_overdue),
                                                            Toast.LENGTH_LONG)
                                                            .show();
                                                }
                                            });
                                        } else if (callbackObj.getResCode()
                                                .equals("302003")) {
                                            // due
                                            UiUtils.settingFinish();
                                            // Code "302003" calls settingFinish and shows the
                                            // pay_error_overdue string.
                                            UiUtils.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(
                                                            SoftApplication.mContext,
                                                            SoftApplication.mContext
                                                                    .getString(R.string.pay_error_overdue),
                                                            Toast.LENGTH_LONG)
                                                            .show();
                                                }
                                            });
                                        } else {
                                            // Any code not matched above, including an empty one,
                                            // calls settingFinish and shows a short generic
                                            // server-error toast, so every code reaches
                                            // settingFinish.
                                            UiUtils.settingFinish();
                                            UiUtils.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(
                                                            SoftApplication.mContext,
                                                            "服务器出错",
                                                            Toast.LENGTH_SHORT)
                                                            .show();
                                                }
                                            });
                                        }

                                    }
                                });
                    }

                } else {
                    // A local value is applied directly, followed by a short success toast, and
                    // the dialog closes.
                    Utils.setMyRing(getActivity(), fileUri, codes);
                    Toast.makeText(getActivity(), "设置成功", Toast.LENGTH_SHORT)
                            .show();
                    dismissAllowingStateLoss();

                }
                // Posted for every confirm that has a selection, even when the request or download
                // has not yet finished.
                EventBus.getDefault().post(new BaseEvent("10"));
            } else {
                // With nothing checked, only this toast appears and the dialog stays open for
                // another choice.
                Toast.makeText(getActivity(), "请选择一项", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Four fixed rows: three checkbox rows drawn from flags, and a contact row.
     */
    class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Object getItem(int position) {
            // Rows have no item objects, so the position serves as both the item and the id.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * ViewHolder pattern: the child views are looked up once at inflation and stored as the
         * row's tag for reuse.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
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

            // Row 0 alone shows a subtitle. It sets the subtitle visible again because the
            // recycled view may have had it hidden by another row.
            if (position == 0) {
                holder.title.setText("来电铃声");
                holder.remarks.setText("来电时你听到的铃声");
                holder.remarks.setVisibility(View.VISIBLE);
                holder.stu
                        .setImageResource(flags[0] ? R.drawable.bg_checkbox_checksed
                                : R.drawable.bg_checkbox_unchecked);

            } else if (1 == position) {
                holder.title.setText("闹钟铃声");
                // Hidden rather than left as is, since a recycled row 0 view would otherwise still
                // show its subtitle.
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
                // Row 3 shows a go icon in place of a checkbox, because tapping it opens another
                // screen instead of toggling a flag.
                holder.title.setText("个性联系人铃声");
                holder.remarks.setVisibility(View.GONE);
                holder.stu.setImageResource(R.drawable.ibtn_setring_go);

            }

            return convertView;
        }

        /**
         * Child views of one row, filled at inflation and read back through getTag.
         */
        class ViewHolder {
            TextView title;
            ImageView stu;
            TextView remarks;
        }
    }

}

/*
 * Builds an AlertDialog, which the caller must show, that lets the user pick which ring types a
 * tone is set as. A four-row list holds check rows for incoming call, alarm and SMS, plus a row
 * that opens FriendGiveActivity. Row clicks record choices in a flags array that the adapter and
 * the confirm button also read. On confirm, the choices become a three-char code, and the tone is
 * applied from a local path, from the download cache, or after a download finishes.
 */
package com.talterel.ring.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talterel.library.music.tools.FileUtils;
import com.talterel.library.music.tools.LogShow;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.R;
import com.talterel.ring.activity.FriendGiveActivity;
import com.talterel.library.music.http.download.DownLoadListener;
import com.talterel.library.music.http.download.DownloadFactory;
import com.talterel.library.music.http.download.DownloadFactoryTask;
import com.talterel.library.music.http.download.DownloadInfo;

import java.io.File;

/**
 * 设置铃声对话框工具类
 * 
 */
public class ListViewDialogUtils {

    /**
     * 生成设置铃声对话框
     * 
     * @param cxt
     * @param fileName
     * @param fileUri
     * @return
     */
    public static AlertDialog buildSetRing(final Context cxt, final String fileName, final String fileUri) {
        // There is one entry per check row, in display order: incoming call, alarm, SMS. It is an
        // array so the anonymous listeners can change its contents while the variable stays final.
        // Entries only ever go from false to true.
        final boolean[] flags = {false, false, false};
        final AlertDialog alert = new AlertDialog.Builder(cxt).create();
        View v = LayoutInflater.from(cxt).inflate(R.layout.dialog_listview, null);

        TextView txv = (TextView) v.findViewById(R.id.title);
        txv.setText(R.string.dialog_setring_title);

        ListView lv = (ListView) v.findViewById(R.id.content);
        // The rows are fixed, so position alone picks each row's text and image; getItem just
        // returns the position.
        lv.setAdapter(new BaseAdapter() {

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public int getCount() {
                return 4;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder = null;
                // The ViewHolder is kept in the view's tag, so child views are looked up only once
                // per inflated row and reused when the row is recycled.
                if (null == convertView) {
                    convertView = View.inflate(cxt, R.layout.item_setring, null);
                    holder = new ViewHolder();
                    holder.title = (TextView) convertView.findViewById(R.id.txvTitle);
                    holder.remarks = (TextView) convertView.findViewById(R.id.txvRemarks);
                    holder.stu = (ImageView) convertView.findViewById(R.id.imgvStu);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                if (0 == position) {
                    holder.title.setText("来电铃声");
                    holder.remarks.setText("来电话你听到的");
                    holder.remarks.setVisibility(View.VISIBLE);
                    holder.stu.setImageResource(flags[0] ? R.drawable.bg_checkbox_checksed : R.drawable.bg_checkbox_unchecked);
                } else if (1 == position) {
                    holder.title.setText("闹钟铃声");
                    // Rows 1 to 3 must hide the remark themselves, because a recycled view that
                    // came from row 0 may still have it visible.
                    holder.remarks.setVisibility(View.GONE);
                    holder.stu.setImageResource(flags[1] ? R.drawable.bg_checkbox_checksed : R.drawable.bg_checkbox_unchecked);
                } else if (2 == position) {
                    holder.title.setText("短信铃声");
                    holder.remarks.setVisibility(View.GONE);
                    holder.stu.setImageResource(flags[2] ? R.drawable.bg_checkbox_checksed : R.drawable.bg_checkbox_unchecked);
                } else if (3 == position) {
                    holder.title.setText("个性联系人铃声");
                    holder.remarks.setVisibility(View.GONE);
                    // The last row gets a different image instead of a checkbox, since tapping it
                    // opens another screen rather than toggling a choice.
                    holder.stu.setImageResource(R.drawable.ibtn_setring_go);
                }
                return convertView;
            }

            class ViewHolder {
                TextView title;
                TextView remarks;
                ImageView stu;
            }
        });
        lv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position,
                    long id) {
                // Check rows set their flag and change the tapped row's image directly, without
                // notifying the adapter. Tapping a row again does not uncheck it.
                if (position < 3) {
                    flags[position] = true;
                    if (null != view) {
                        ImageView imgv = (ImageView) view.findViewById(R.id.imgvStu);
                        imgv.setImageResource(R.drawable.bg_checkbox_checksed);
                    }
                } else {
                    Intent mIntent = new Intent(cxt, FriendGiveActivity.class);
                    mIntent.putExtra("lauch_friend_extra", 0);
                    ((Activity) cxt).startActivity(mIntent);
                    // The context was cast to Activity just above, so the dialog must be built
                    // with an Activity. The dialog closes as the other screen opens.
                    alert.dismiss();
                }
            }
        });

        Button btn = (Button) v.findViewById(R.id.btn_cmt);
        btn.setText(R.string.dialog_setring_cmt);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With nothing checked, the button only closes the dialog.
                if (flags[0] || flags[1] || flags[2]) {
                    // One char per flag in row order. For example, incoming call and SMS checked
                    // gives {'1','0','1'}. It is final because the download callback reads it
                    // later.
                    final char[] codes = {flags[0] ? '1' : '0', flags[1] ? '1' : '0', flags[2] ? '1' : '0'};
                    if (!fileUri.startsWith("http://")) { // 本地文件
                        Utils.setMyRing(cxt, fileUri, codes);
                    } else { // 网络文件，先查本地缓存，没有再下载
                        // A cached download lives at the cache path plus "/Download/" plus
                        // fileName. The download below writes to that same place, so a later
                        // confirm for the same file skips the network.
                        String filePath = MetaDataUtils.getInstance().readCachePath() + "/Download";
                        filePath += "/" + fileName;
                        if (FileUtils.isExistsFile(filePath)) {
                            Utils.setMyRing(cxt, filePath, codes);
                        } else {
                            LogShow.e("----------------->>>", "down path -> " + fileUri);
                            DownloadInfo info = new DownloadInfo();
                            info.url = fileUri;
                            info.downFile = new File(MetaDataUtils.getInstance().readCachePath() + "/Download", fileName);
                            // The ring is set only in the download callback. The dialog is
                            // dismissed right away and does not wait for the download.
                            DownloadFactory.getInst().addTask(new DownloadFactoryTask(cxt, info, new DownLoadListener() {

                                @Override
                                public void downLoadAfter(String filePath) {
                                    Utils.setMyRing(cxt, filePath, codes);
                                }
                            }));
                        }
                    }
                }
                // The dialog is dismissed in every case, including when a download has only just
                // been queued.
                alert.dismiss();
            }
        });

        Button btn1 = (Button) v.findViewById(R.id.btn_cal);
        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        alert.setView(v);
        return alert;
    }
}

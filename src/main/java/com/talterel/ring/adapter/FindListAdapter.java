/*
 * Lists FindListItemEntity items as image-only rows, with each picture fetched by URL through the
 * shared ImageCacheManager loader. Tapping a picture runs DownloadClick, which checks the entity
 * and shows a confirmation dialog with its description. Confirming passes the entity's URL, and a
 * file name derived from it, to Utils.download.
 */
package com.talterel.ring.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.talterel.library.music.http.volley.images.ImageCacheManager;
import com.talterel.library.music.http.volley.images.NetworkImageView;
import com.talterel.ring.R;
import com.talterel.ring.mutual.entity.FindListItemEntity;
import com.talterel.ring.ui.MyAlertDialog;
import com.talterel.ring.utils.Utils;

import java.util.List;

public class FindListAdapter extends BaseAdapter {
    List<FindListItemEntity> lists;
    Context mContext;

    public FindListAdapter(Context mContext, List<FindListItemEntity> lists) {
        this.mContext = mContext;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero rows, and getItem returns null for it.
        if (lists == null || lists.isEmpty()) {
            return 0;
        }
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        if (lists == null || lists.isEmpty()) {
            return null;
        }
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null entry at this position yields no row view.
        final FindListItemEntity entity = lists.get(position);
        if (entity == null) {
            return null;
        }
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_find_normal, null);
            holder = new ViewHolder();
            holder.img = (NetworkImageView) convertView.findViewById(R.id.item_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The image URL and the click listener are set again on every call, because a recycled row
        // may still carry those of another item.
        holder.img.setImageUrl(entity.img, ImageCacheManager.getInstance().getImageLoader());
        holder.img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DownloadClick(mContext, entity);
            }
        });
        return convertView;
    }

    class ViewHolder {
        NetworkImageView img;
    }

    public void DownloadClick(final Context mContext, final FindListItemEntity entity) {
        // A missing network only shows a toast; the check of the entity and the dialog still
        // follow.
        if (!Utils.isNetworkConnected(mContext)) {
            showMessage(mContext, mContext.getString(R.string.network_invalid));
        }
        // An entity without a description or URL gets a generic error toast instead of the dialog,
        // since the dialog shows the description and the download needs the URL.
        if (entity == null || TextUtils.isEmpty(entity.description) || TextUtils.isEmpty(entity.url)) {
            showMessage(mContext, "未知异常");
        } else {
            alertDownload(mContext, entity);
        }
    }

    public void showMessage(Context mContext, String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * The file name comes from the URL through Utils.getFileNameFromUrl, and Utils.download
     * receives it together with that URL.
     */
    public void download(final Context mContext, final FindListItemEntity entity) {
        String fileName = Utils.getFileNameFromUrl(entity.url);
        Utils.download(mContext, entity.url, fileName);
    }

    public void alertDownload(final Context mContext, final FindListItemEntity entity) {
        final MyAlertDialog dialog = new MyAlertDialog(mContext);
        dialog.setTitle("下载提示");
        dialog.setMessage(entity.description);
        dialog.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing and downloading each run in their own try block, so an exception
                // while dismissing does not stop the download, and an exception from either step
                // is ignored.
                try {
                    dialog.dismiss();
                } catch (Exception e) {

                }
                try {
                    download(mContext, entity);
                } catch (Exception e) {

                }

            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}

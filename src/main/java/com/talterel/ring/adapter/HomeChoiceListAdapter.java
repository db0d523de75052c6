/*
 * Shows HomeChoiceListItemEntity items as rows with a logo loaded by Picasso, a title, a Hot or
 * New label and an intro line. A tap on the logo or on the row container builds a Bundle holding
 * the detail fragment's class name and the item's image URL, banner ID, intro and free flag. It
 * then starts the screen through Utils.launchFragmentViewActivityForResult with the
 * REQUEST_SUBJECT code.
 */
package com.talterel.ring.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talterel.ring.R;
import com.talterel.ring.fragment.HomeChoiceDetailFragment_;
import com.talterel.ring.mutual.entity.HomeChoiceListItemEntity;
import com.talterel.ring.utils.ConstantsUtils;
import com.talterel.ring.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HomeChoiceListAdapter extends BaseAdapter {
    private FragmentActivity context;
    private ArrayList<HomeChoiceListItemEntity> entities;

    public HomeChoiceListAdapter(FragmentActivity context, ArrayList<HomeChoiceListItemEntity> list) {
        this.context = context;
        this.entities = list;
    }

    @Override
    public int getCount() {
        // A null entity list counts as empty, and getItem then returns null for any position.
        return entities == null ? 0 : entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities == null ? null : entities.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View v, ViewGroup arg2) {
        final Object item = getItem(position);
        // Only entity items are bound. Any other item is cast and returned as the row view itself,
        // so a null item gives a null view.
        if (item instanceof HomeChoiceListItemEntity) {
            final HomeChoiceListItemEntity entity = (HomeChoiceListItemEntity) item;
            ViewHolder holder = null;
            if (v == null) {
                holder = new ViewHolder();
                v = View.inflate(context, R.layout.item_list_choice, null);
                holder.nimvChoiceLogo = (ImageView) v.findViewById(R.id.nimvChoiceLogo);
                holder.txvTitle = (TextView) v.findViewById(R.id.txvTitle);
                holder.txvChoiceLabel = (TextView) v.findViewById(R.id.txvChoiceLabel);
                holder.txvSubTitle = (TextView) v.findViewById(R.id.txvSubTitle);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            // Picasso shows ic_default both while the logo loads and when loading fails.
            Picasso.with(context)
                    .load(entity.logoImg)
                    .placeholder(R.drawable.ic_default)
                    .error(R.drawable.ic_default)
                    .into(holder.nimvChoiceLogo);
            holder.txvTitle.setText(entity.banner_title);
            // A sign of 1 shows Hot in orange and 2 shows New in green. Any other value clears the
            // label text but keeps the text color the row already had.
            if (entity.sign == 1) {
                holder.txvChoiceLabel.setText("Hot");
                holder.txvChoiceLabel.setTextColor(context.getResources().getColor(R.color.orange_textcolor));
            } else if (entity.sign == 2) {
                holder.txvChoiceLabel.setText("New");
                holder.txvChoiceLabel.setTextColor(context.getResources().getColor(R.color.green_itemcolor));
            } else {
                holder.txvChoiceLabel.setText("");
            }
            holder.txvSubTitle.setText(entity.intro);
            // Both listeners are rebuilt on each bind so they capture this call's entity. The logo
            // and the item container launch the same detail screen with identical extras.
            v.findViewById(R.id.nimvChoiceLogo).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Example: a banner_id of 42 is passed as the string "42" under the
                    // SUBJECT_KEYWORD_NUM key.
                    String num = String.valueOf(entity.banner_id);
                    Bundle bundle = new Bundle();
                    bundle.putString(ConstantsUtils.BUNDLE_PARAM_CLASSNAME,
                            HomeChoiceDetailFragment_.class.getName());
                    bundle.putString(ConstantsUtils.BUNDLE_PARAM_SUBJECT_KEYWORD_URL, entity.img_url);
                    bundle.putString(ConstantsUtils.BUNDLE_PARAM_SUBJECT_KEYWORD_NUM, num);
                    bundle.putString(ConstantsUtils.BUNDLE_PARAM_SUBJECT_KEYWORD_INTRO, entity.intro);
                    bundle.putBoolean(ConstantsUtils.BUNDLE_PARAM_SUBJECT_KEYWORD_IS_FREE, entity.isfree);
                    Utils.launchFragmentViewActivityForResult(context, bundle, ConstantsUtils.REQUEST_SUBJECT);
                }
            });
            v.findViewById(R.id.choiceitem).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String num = String.valueOf(entity.banner_id);
                    Bundle bundle = new Bundle();
                    bundle.putString(ConstantsUtils.BUNDLE_PARAM_CLASSNAME,
                            HomeChoiceDetailFragment_.class.getName());
                    bundle.putString(ConstantsUtils.BUNDLE_PARAM_SUBJECT_KEYWORD_URL, entity.img_url);
                    bundle.putString(ConstantsUtils.BUNDLE_PARAM_SUBJECT_KEYWORD_NUM, num);
                    bundle.putString(ConstantsUtils.BUNDLE_PARAM_SUBJECT_KEYWORD_INTRO, entity.intro);
                    bundle.putBoolean(ConstantsUtils.BUNDLE_PARAM_SUBJECT_KEYWORD_IS_FREE, entity.isfree);
                    Utils.launchFragmentViewActivityForResult(context, bundle, ConstantsUtils.REQUEST_SUBJECT);
                }
            });
        } else {
            v = (View) item;
        }
        return v;
    }

    /**
     * Caches the logo and the three text views so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        ImageView nimvChoiceLogo;
        TextView txvTitle;
        TextView txvChoiceLabel;
        TextView txvSubTitle;
    }
}

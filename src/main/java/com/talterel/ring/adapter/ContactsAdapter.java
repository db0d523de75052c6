/*
 * Shows ContactInfo entries with an optional first-letter catalog header, an avatar read from the
 * contacts provider, the phone number and, depending on the type given to setType, a carrier label
 * and a ring-back status label. Section methods work on the first character of each entry's sort
 * letters, and getView uses them to draw the header only on the first row of each letter.
 * updateListView swaps the list and redraws. processCrbtTonesData is a static helper that turns
 * ToneInfo results into RingListItemEntity rows.
 */
package com.talterel.ring.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cmsc.cmmusic.common.data.ToneInfo;
import com.talterel.library.cmmee.entity.ToneEntity;
import com.talterel.ring.R;
import com.talterel.ring.entity.ContactInfo;
import com.talterel.ring.entity.DataStore;
import com.talterel.ring.mutual.entity.RingListItemEntity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactsAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Type under which getView shows carrier and status; type 2 hides both views, and any other
     * type leaves them as the recycled row had them.
     */
    public static final int SONG_BEAN_TYPE_REMOTE=1;
    public static final String MUSIC_STATUS_SUCCESS = "000000";// 成功
    public static final String MUSIC_STATUS_PARAM_EMPTY = "999005";// 参数为空
    public static final String MUSIC_STATUS_NOT_AVALIBLE_USER = "301001";// 不支持彩铃的用户
    public static final String MUSIC_STATUS_NOT_CRBT = "100100";// 该用户未开通彩铃业务
    public static final String MUSIC_STATUS_DELAY = "000001";// 彩铃开通请求发送成功，后台正在开通业务中
    public static final String MUSIC_STATUS_NO_DEFAULT_CRBT = "999016";// 该用户无默认彩铃
    private Context mContext;
    private List<ContactInfo> list = null;
    /**
     * Turns the catalog letter header on or off for every row; shown by default.
     */
    private boolean visible = true;
	/**
	 * Zero until setType is called, so by default neither the carrier branch nor the hiding branch
	 * in getView runs.
	 */
	private int mType;
    
    public ContactsAdapter(Context mContext, List<ContactInfo> list) {
        this.mContext = mContext;
        this.list = list;
    }
    /**
     * Appends one RingListItemEntity per ToneInfo, in order. The preview URL and singer go on the
     * item; the price, valid day, ID, name and description go on a nested ToneEntity. A null tones
     * list adds nothing.
     */
    public static void processCrbtTonesData(List<RingListItemEntity> mList, ArrayList<ToneInfo> tones) {
        if (mList == null) {
            mList = new ArrayList<RingListItemEntity>();
        }
        if (tones != null) {
            for (int i = 0; i < tones.size(); i++) {
                RingListItemEntity entity = new RingListItemEntity();
                ToneInfo mInfo = tones.get(i);
                entity.play_url= mInfo.getTonePreListenAddress();
                entity.artist_name=mInfo.getSingerName();
                ToneEntity te = new ToneEntity();
                te.price= mInfo.getPrice();
                te.ring_date=mInfo.getToneValidDay();
                te.ring_id=mInfo.getToneID();
                te.ring_name=mInfo.getToneName();
                te.tone_desc = mInfo.getInfo();
                entity.ring= te;                
                mList.add(entity);
            }
        }
    }
    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     */
    public void updateListView(List<ContactInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<ContactInfo> getList() {
        if (list == null) {
            list = new ArrayList<ContactInfo>();
        }
        return list;
    }

    @Override
    public int getCount() {
        // getCount, getItem and getItemId all treat a null list as empty.
        return (list == null) ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return (list == null) ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (list == null) ? 0 : position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        if (list == null) {
            return null;
        }
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_list_contact, null);
            viewHolder.imvAvatar = (ImageView) view.findViewById(R.id.imvAvatar);
            viewHolder.txvName = (TextView) view.findViewById(R.id.txvName);
            viewHolder.txvPhone = (TextView) view.findViewById(R.id.txvPhone);
            viewHolder.txvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.txvCRBT = (TextView) view.findViewById(R.id.txvCRBT);
            viewHolder.txvOperator = (TextView) view.findViewById(R.id.txvOperator);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final ContactInfo mContent = list.get(position);

        // Stores the position now bound, since a recycled row moves between positions.
        viewHolder.position = position;
        view.setBackgroundResource(R.drawable.selector_background_song_list_item_one);
        // Example: for sort letters B, B, C, rows 0 and 2 show the header, because
        // getPositionForSection returns the first index with that letter; row 1 hides it.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section) && visible) {
            viewHolder.txvLetter.setVisibility(View.VISIBLE);
            viewHolder.txvLetter.setText(mContent.getSortLetters());
        } else {
            viewHolder.txvLetter.setVisibility(View.GONE);
        }
        viewHolder.txvName.setText(mContent.getName());
        // Only a non-empty string is used, parsed as a contact URI. Otherwise, or when opening or
        // decoding the photo throws, the default contact icon is shown.
        Object contents = mContent.getAvatarObject();
        if (contents instanceof String && !TextUtils.isEmpty((String) contents)) {
            try {
                InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(
                        mContext.getContentResolver(),
                        Uri.parse((String) contents));
                viewHolder.imvAvatar.setImageBitmap(BitmapFactory.decodeStream(input));
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
                viewHolder.imvAvatar.setImageResource(R.drawable.ic_contact_default);
            }
        } else {
            viewHolder.imvAvatar.setImageResource(R.drawable.ic_contact_default);
        }
        viewHolder.txvPhone.setText(mContent.getPhone());
        // With a China Mobile flag of 1, the status label is shown and user type 0, 1 or 2 selects
        // its text and color. Any other user type keeps the recycled row's text.
        if(mType == SONG_BEAN_TYPE_REMOTE){
        if (1 == mContent.getChinaMobile()) {
            viewHolder.txvOperator.setText(R.string.operator_chinamobile);
            viewHolder.txvCRBT.setVisibility(View.VISIBLE);
            int type = mContent.getUserType();
            if(type == 0){
                viewHolder.txvCRBT.setText(R.string.crbt_unknown);
                viewHolder.txvCRBT.setTextColor(mContext.getResources().getColor(R.color.color_word_gray_8c94a1));
                // An unknown status also triggers checkContectCrbt for this row.
                checkContectCrbt(position);
            }else if(type == 1){
                viewHolder.txvCRBT.setText(R.string.crbt_opened);
                viewHolder.txvCRBT.setTextColor(mContext.getResources().getColor(R.color.color_word_orange_f07e39));
            }else if(type ==2){
                viewHolder.txvCRBT.setText(R.string.crbt_not_opened);
                viewHolder.txvCRBT.setTextColor(mContext.getResources().getColor(R.color.color_word_gray_8c94a1));
            }
        } else {
            viewHolder.txvOperator.setText(R.string.operator_not_chinamobile);
            viewHolder.txvCRBT.setVisibility(View.GONE);
        }
        }else if(mType == 2){
            viewHolder.txvCRBT.setVisibility(View.GONE);            
            viewHolder.txvOperator.setVisibility(View.GONE);
        }
        return view;
    }
    
    /**
     * 选择好友 检查联系人状态
     */
    private void checkContectCrbt(int positon) {
        // The contact's crbtChecked flag is set to 1 only when the shared friend-contact entity in
        // DataStore reports contacts as checked; otherwise the contact is left unchanged.
        if (DataStore.getInstance().getFriendContactEntity().isContactChecked()) {
            ContactInfo mContent = list.get(positon);
            if (1 != mContent.getCrbtChecked()) {
                mContent.setCrbtChecked(1);
            }
        }
    }

    /**
     * Caches a row's subviews so getView does not look them up again.
     */
    public class ViewHolder {
        ImageView imvAvatar;
        TextView txvName;
        TextView txvPhone;
        TextView txvLetter;
        TextView txvOperator;
        TextView txvCRBT;
        public int position;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the character code of the first sort letter as stored, without changing its
        // case; empty sort letters throw.
        return list.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan comparing each upper-cased first sort letter with the section code. It
        // returns the first matching index, or -1 when none matches. Example: section 'C' over B,
        // B, C returns 2.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase(Locale.ENGLISH).charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Trims the string and upper-cases its first character, returning it if it is A to Z and "#"
     * otherwise. Example: " zhang" gives "Z" and "1abc" gives "#". An empty or blank string throws
     * from substring.
     */
    public String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase(Locale.ENGLISH);
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    public void setLetterVisible(boolean visible) {
        this.visible = visible;
    }
    public void setType(int type) {
        mType = type;
    }
}

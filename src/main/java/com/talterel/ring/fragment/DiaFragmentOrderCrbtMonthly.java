/*
 * Shows a two-choice purchase dialog: buy the single ringtone at its listed price, or open the
 * monthly package. onResume formats the price and validity text, applying the level-3 discount
 * once, and builds a two-row list whose taps toggle the shared flags array. It also wires the
 * confirm and cancel buttons. On confirm, onClick reads flags to choose ControlCmm.crbtOrder or
 * ControlCmm.crbtOpenmonth, whose callbacks turn result codes into text posted to handler for
 * handleMessage to toast. ItemAdapter draws both rows from the same price, ringDate and flags
 * fields, so onResume must prepare them before it sets the adapter.
 */
package com.talterel.ring.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talterel.library.cmmee.data.CmResult;
import com.talterel.library.cmmee.utils.CmmCallBack;
import com.talterel.library.music.tools.LogShow;
import com.talterel.ring.R;
import com.talterel.ring.SoftApplication;
import com.talterel.ring.entity.GlobalEntity;
import com.talterel.ring.entity.SettingEntity;
import com.talterel.ring.event.BaseEvent;
import com.talterel.ring.function.controls.ControlCmm;
import com.talterel.ring.function.controls.ControlUmeng;
import com.talterel.ring.ui.UiUtils;
import com.talterel.ring.user.UserOfferUtils;
import com.talterel.ring.utils.ConstantsUtils;
import com.talterel.ring.utils.LruCacheUtils;
import com.talterel.ring.utils.SpannableUtils;
import com.talterel.ring.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

/**
 * 彩铃订购 - 对话框
 */
@EFragment
public class DiaFragmentOrderCrbtMonthly extends DialogFragment implements Handler.Callback, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * These arguments are filled from the fragment arguments by AndroidAnnotations; price and
     * ringDate are later rewritten in place by onResume into the form the rows display.
     */
    @FragmentArg
    String musicId;
    @FragmentArg
    String musicName;
    @FragmentArg
    String signer;
    @FragmentArg
    String price;
    @FragmentArg
    String ringDate;

    /**
     * Index 0 is the single-tone purchase row and index 1 the monthly package row; the dialog
     * opens with the single tone preselected.
     */
    boolean flags[] = new boolean[] { true, false};

    /**
     * Carries result text from the order callbacks to handleMessage, which shows it as a toast.
     */
    private Handler handler;

    // 折扣只计算一次，避免每次onResume重复打折
    private boolean priceDiscounted;

    /**
     * Handler(Callback) binds to the looper of the thread running onAttach, so messages the
     * callbacks post are handled on that thread.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        handler = new Handler(this);
    }

    /**
     * Only inflates and attaches the layout; the title, list and buttons are filled in onResume
     * through getDialog(). Touching outside the dialog does not dismiss it.
     */
    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_listview, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Runs on every resume, so each step must give the same result when repeated: the trims below
     * rewrite fields that are read again on the next resume.
     */
    public void onResume() {
        super.onResume();
        Dialog dialog = this.getDialog();
        TextView tv = (TextView) dialog.findViewById(R.id.title);
        tv.setText(musicName + "-" + signer);
        // Keeps the text before the first space, e.g. "a b" becomes "a"; a null ringDate throws
        // NullPointerException here.
        if (ringDate.contains(" ")){
            ringDate = ringDate.substring(0,ringDate.indexOf(" "));
        }
        // Drops only the last character when ".00" occurs anywhere in the string, so "2.00"
        // becomes "2.0"; on a later resume "2.0" no longer matches and is left as it is.
        if (price.contains(".00")){
            price = price.substring(0,price.length()-1);
        }
        //等级3的VIP用户享受7折彩铃优惠
        if (ConstantsUtils.USER_LEVEL.equals("3") && !priceDiscounted){
            // The result is rounded to two decimals before it is turned back into a String, e.g.
            // 2.0 * 0.7 gives "1.4" and 3.0 * 0.7 gives "2.1".
            // Double.valueOf throws NumberFormatException when price is not numeric.
            Double mprice=Double.valueOf(price);
            double endprice=mprice*0.7;
            price=String.valueOf(Math.round(endprice * 100) / 100.0);
            priceDiscounted = true;
        }

        // A fresh adapter is made on each resume, but the selection survives because it is kept in
        // flags, not in the adapter.
        ListView lv = (ListView) dialog.findViewById(R.id.content);
        adapter = new ItemAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);

        // Cancel closes the dialog; confirm starts whichever purchase flags selects.
        dialog.findViewById(R.id.btn_cmt).setOnClickListener(this);
        dialog.findViewById(R.id.btn_cal).setOnClickListener(this);
    }

    ItemAdapter adapter;
    /**
     * Toggles the tapped row, repaints its checkbox, then clears the other row and redraws, so at
     * most one flag is ever true. Example: from {true, false}, tapping row 1 gives {false, true};
     * tapping row 1 again gives {false, false}, and confirm then asks the user to choose. Position
     * is only 0 or 1 because getCount returns 2.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        flags[position] = !flags[position];
        // Without a view only the direct repaint is skipped; notifyDataSetChanged below still
        // redraws both rows from flags.
        if(view != null){
            ((ImageView) view.findViewById(R.id.imgvStu))
                    .setImageResource(flags[position] ?
                            R.drawable.bg_checkbox_checksed : R.drawable.bg_checkbox_unchecked);
        }
        if (position == 0) {
            flags[1] = false;
            adapter.notifyDataSetChanged();
        }else {
            flags[0] = false;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each purchase path reports its outcome only through a toast posted to handler.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cal) {
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.btn_cmt) {
            // The single-tone path closes the dialog before sending the request, stores musicId in
            // SettingEntity and posts event "14" on the default EventBus.
            if (flags[0]) {
                dismissAllowingStateLoss();
                // 设置100%界面关闭
                SettingEntity.musicId = musicId;
                SettingEntity.setting = true;
                EventBus.getDefault().post(new BaseEvent("14"));

                //订购彩铃
                ControlCmm.crbtOrder(getActivity(), musicId, new CmmCallBack<CmResult>() {
                    // Each listed result code maps to one string, and any code not listed falls
                    // through to pay_error_server. Whatever the code, UiUtils.settingFinish is
                    // called and the code and message are logged.
                    @Override
                    public void cmmCallBack(CmResult callbackObj) {
                        // On success both the cached tone list and the current-tone cache are
                        // cleared before the buy_crbt_v3 statistics event is sent with channel,
                        // musicId and musicName.
                        if (callbackObj.getResCode().equals("000000")) {
                            LruCacheUtils.getInstance().removeFromMemCache("queryToneList");//清理缓存
                            LruCacheUtils.getInstance().removeCurrentToneFromMemCache("queryCurrentTone");
                            //统计事件
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("chanelId", Utils.getMetaDataChannel(SoftApplication.mContext));
                            params.put("musicId", musicId);
                            params.put("musicName", musicName);
                            ControlUmeng.onEvent(SoftApplication.mContext, "buy_crbt_v3", params);
                            handler.obtainMessage(0, SoftApplication.mContext.getString(R.string.pay_success)).sendToTarget();
                        } else if (callbackObj.getResCode().equals("-1")) {
                            handler.obtainMessage(0, SoftApplication.mContext.getString(R.string.pay_error)).sendToTarget();
                        } else if (callbackObj.getResCode().equals("999002")) {
                            handler.obtainMessage(0, SoftApplication.mContext.getString(R.string.pay_error_music)).sendToTarget();
                        } else if (callbackObj.getResCode().equals("999011")) {
                            handler.obtainMessage(0, SoftApplication.mContext.getString(R.string.pay_error_no_cmcc)).sendToTarget();
                        } else if (callbackObj.getResCode().equals("300005")) {
                            handler.obtainMessage(0, SoftApplication.mContext.getString(R.string.pay_open_success)).sendToTarget();
                        } else if (callbackObj.getResCode().equals("303023")) {
                            handler.obtainMessage(0, SoftApplication.mContext.getString(R.string.pay_error_limit)).sendToTarget();
                        } else if (callbackObj.getResCode().equals("200103")) {
                            handler.obtainMessage(0, SoftApplication.mContext.getString(R.string.pay_error_internet)).sendToTarget();
                        } else if (callbackObj.getResCode().equals("302011")) {
                            handler.obtainMessage(0, SoftApplication.mContext.getString(R.string.pay_error_bought)).sendToTarget();
                        } else if (callbackObj.getResCode().equals("1010")) {
                            handler.obtainMessage(0, SoftApplication.mContext.getString(R.string.pay_error_permissions)).sendToTarget();
                        } else if (callbackObj.getResCode().equals("300004")) {
                            handler.obtainMessage(0, SoftApplication.mContext.getString(R.string.pay_error_crbt)).sendToTarget();
                        } else if (callbackObj.getResCode().equals("300003")) {
                            handler.obtainMessage(0, SoftApplication.mContext.getString(R.string.pay_error_song_overdue)).sendToTarget();
                        } else if (callbackObj.getResCode().equals("302003")) {
                            handler.obtainMessage(0, SoftApplication.mContext.getString(R.string.pay_error_overdue)).sendToTarget();
                        } else if (callbackObj.getResCode().equals("308028")) {
                            handler.obtainMessage(0, SoftApplication.mContext.getString(R.string.pay_error_limit_overdue)).sendToTarget();
                        } else if (callbackObj.getResCode().equals("100002")){
                            handler.obtainMessage(0, SoftApplication.mContext.getString(R.string.pay_error_limit_repeated)).sendToTarget();
                        }else if (callbackObj.getResCode().equals("000001")){
                            LruCacheUtils.getInstance().removeFromMemCache("queryToneList");
                            //统计事件
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("chanelId", Utils.getMetaDataChannel(SoftApplication.mContext));
                            params.put("musicId", musicId);
                            params.put("musicName", musicName);
                            ControlUmeng.onEvent(SoftApplication.mContext, "buy_crbt_v3", params);
                            handler.obtainMessage(0, SoftApplication.mContext.getString(R.string.pay_error_crbtBoxDefault)).sendToTarget();
                        }else {
                            handler.obtainMessage(0, SoftApplication.mContext.getString(R.string.pay_error_server)).sendToTarget();
                        }
                        //取消加载动画
                        UiUtils.settingFinish();
                        LogShow.e("-------------------->>>","DiaFragmentOrderCrbt crbtOrder -> " + callbackObj.getResCode());
                        LogShow.e("-------------------->>>","DiaFragmentOrderCrbt crbtOrder -> " + callbackObj.getResMsg());
                    }

                });


            }else if (flags[1] ) {//开通彩铃包月
                // Unlike the single-tone path, the dialog stays open while this request runs and
                // closes only on 000000; any other code leaves it shown with an error toast, so
                // the user can try again or cancel.
                ControlCmm.crbtOpenmonth(SoftApplication.mContext,GlobalEntity.isCrbtOpenCheck,new CmmCallBack<CmResult>() {

                    @Override
                    public void cmmCallBack(CmResult callbackObj) {
                      //000000 开通彩铃包月成功，其余为失败
                        if (callbackObj.getResCode().equals("000000")) {
                            LogShow.e("-------------------->>>","crbtOpenmonth ------------> " + callbackObj.getResCode());
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("chanelId", Utils.getMetaDataChannel(SoftApplication.mContext));
                            ControlUmeng.onEvent(SoftApplication.mContext, "buy_vip_crbt_monthly_v3", params);
                            //发送订购彩铃通知
                            Utils.CrbtMonthlyOrderRequest();
                            // Set right after the monthly order request is sent and before the
                            // success toast.
                            GlobalEntity.crbtQuerymonth = true;
                            handler.obtainMessage(0, SoftApplication.mContext.getString(R.string.pay_success_crbtOpenmonth)).sendToTarget();
                            dismissAllowingStateLoss();
                            // A logged-in user triggers Utils.RingDownCountRequest; otherwise the
                            // login screen is opened.
                            if (UserOfferUtils.getInstance().isLogin()) {//是否登录
                                Utils.RingDownCountRequest();
                            } else {
                                personalLogin();//登录页面
                            }
                        } else {
                            handler.obtainMessage(0, SoftApplication.mContext.getString(R.string.pay_error_crbtOpenmonth)).sendToTarget();
                        }
                    }
                });
            }else{
                // Reached when the user has unticked both rows.
                handler.obtainMessage(0, "请选择一项").sendToTarget();
            }
        }
    }
    /*
   * 跳转到登陆页面
   */
    private void personalLogin() {
        // Passes the login fragment's class name under BUNDLE_PARAM_CLASSNAME so
        // Utils.launchFragmentViewActivityForResult can start it with REQUEST_LOGIN.
        Bundle bundle = new Bundle();
        bundle.putString(ConstantsUtils.BUNDLE_PARAM_CLASSNAME, UserCenterLogInFragment_.class.getName());
        // The request code lets the hosting activity tell the login result apart from its other
        // results.
        Utils.launchFragmentViewActivityForResult(getActivity(), bundle, ConstantsUtils.REQUEST_LOGIN);
    }


    /**
     * Only what 0 is handled, and its obj is shown through toString, so every sender must pass
     * non-null text. Returning false lets Handler fall back to its own handleMessage, which does
     * nothing by default.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                Toast.makeText(SoftApplication.mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
                break;
        }
        return false;
    }

    /**
     * Fixed two-row adapter: getItem and getItemId just return the position, because the rows are
     * drawn from the fragment's fields rather than from item objects.
     */
    class ItemAdapter extends BaseAdapter {
        public long getItemId(int position) {
            return position;
        }

        public Object getItem(int position) {
            return position;
        }

        public int getCount() {
            return 2;
        }

        /**
         * Reuses convertView through its ViewHolder tag. Each branch sets the visibility of both
         * txvTitle2 and remarks, because a recycled view may have last been laid out for the other
         * row.
         */
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_setring_new, null);
                holder = new ViewHolder();
                holder.txvTitle = (TextView) convertView.findViewById(R.id.txvTitle);
                holder.txvTitle2 = (TextView) convertView.findViewById(R.id.txvTitle2);
                holder.remarks = (TextView) convertView.findViewById(R.id.txvRemarks);
                holder.stu = (ImageView) convertView.findViewById(R.id.imgvStu);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (pos == 0) {
                // Shows price after the onResume trim and any discount, e.g. "2.00" shown as
                // "2.0", or "1.4" for a level-3 user.
                holder.txvTitle.setText("彩铃价格: " + price + "元");
                holder.txvTitle2.setText("彩铃有效期: " + ringDate);

                holder.remarks.setVisibility(View.GONE);
                holder.txvTitle2.setVisibility(View.VISIBLE);
                holder.stu.setImageResource(flags[0] ? R.drawable.bg_checkbox_checksed : R.drawable.bg_checkbox_unchecked);
            }else if (1 == pos) {
                holder.txvTitle.setText("咪咕幻音宝盒");
                // The offsets 7 and 11 count characters in this literal, so any edit to the text
                // must move them with it.
                SpannableString remarkSpan = SpannableUtils.setTextForeground("仅需6元，尊享SVIP特权，全场彩铃任意购;更可全场任选10首热门铃声免费下载", 7, 11, Color.RED);
                holder.remarks.setText(remarkSpan);
                holder.remarks.setVisibility(View.VISIBLE);
                holder.txvTitle2.setVisibility(View.GONE);
                holder.stu.setImageResource(flags[1] ? R.drawable.bg_checkbox_checksed : R.drawable.bg_checkbox_unchecked);
            }
            return convertView;
        }

        /**
         * Holds the row's child views so a recycled row does not repeat findViewById.
         */
        class ViewHolder {
            TextView txvTitle;
            TextView txvTitle2;
            TextView remarks;
            ImageView stu;
        }
    }
}

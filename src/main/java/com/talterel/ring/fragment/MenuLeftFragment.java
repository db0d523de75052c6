/*
 * Drives the left side menu: a header with the logged-in user's masked phone number and avatar,
 * and a grid of feature entries built from two parallel resource arrays. Clicks on the header and
 * the grid start login, the feature activities or the avatar flow. The avatar flow takes a photo
 * or picks a file, hands it to a crop app, then saves and uploads the cropped bitmap, with
 * mImageCaptureUri carrying the image between steps through onActivityResult. Certain EventBus
 * event types refresh the header and grid through updateAdapter, and each resume and pause is
 * reported to StatisticsUtils.
 */
package com.talterel.ring.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talterel.library.music.http.volley.images.ImageCacheManager;
import com.talterel.library.music.tools.FileUtils;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.R;
import com.talterel.ring.activity.AboutActivity;
import com.talterel.ring.activity.FriendToneActivity;
import com.talterel.ring.activity.MyMessageActivity_;
import com.talterel.ring.activity.MyPraiseActivity;
import com.talterel.ring.activity.MyRingActivity;
import com.talterel.ring.activity.MyToneActivity;
import com.talterel.ring.activity.SettingActivity;
import com.talterel.ring.adapter.AppOptionAdapter;
import com.talterel.ring.adapter.PersonalCenterAdapter;
import com.talterel.ring.entity.ChoosenAppOption;
import com.talterel.ring.entity.PersonalCenterEntity;
import com.talterel.ring.event.BaseEvent;
import com.talterel.ring.ui.MyAvatarImageView;
import com.talterel.ring.user.UserOfferUtils;
import com.talterel.ring.utils.ConstantsUtils;
import com.talterel.ring.utils.SharedPreferencesUtils;
import com.talterel.ring.utils.StatisticsUtils;
import com.talterel.ring.utils.UploadFileUtils;
import com.talterel.ring.utils.Utils;
import com.talterel.ring.view.QtGridView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EFragment(value = R.layout.fragment_menu_left)
public class MenuLeftFragment extends Fragment {
    @ViewById(R.id.imvAvatar)
    MyAvatarImageView imvAvatar;

    @ViewById(R.id.txvUserName)
    TextView txvUserName;

    @ViewById(R.id.grid)
    QtGridView grid;

    /**
     * Built in initView, or in updateAdapter if an event arrives first; both wrap the same lists
     * instance, so notifyDataSetChanged re-renders its current entries.
     */
    PersonalCenterAdapter mAdapter;

    /**
     * Entries are appended only by initView; updateAdapter never changes the contents, it only
     * re-renders them.
     */
    ArrayList<PersonalCenterEntity> lists = new ArrayList<PersonalCenterEntity>();

    /**
     * Returns the generated subclass, which injects the views and wires the click handlers; a
     * plain MenuLeftFragment would have none of them.
     */
    public static Fragment newInstance() {
        return new MenuLeftFragment_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so onEventMainThread receives events between
        // those two calls.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null leaves inflation of the @EFragment layout to the generated subclass.
        return null;
    }

    /**
     * Runs once the annotated views are injected. When logged in, the header shows the masked
     * phone or a fallback string, and the avatar loads only when a URL is present; when logged
     * out, it shows the login prompt. The grid entries are built afterwards.
     */
    @AfterViews
    void initView() {
        if (UserOfferUtils.getInstance().isLogin()) {
            if (UserOfferUtils.getInstance().getUserInfo() != null && !TextUtils.isEmpty(UserOfferUtils.getInstance().getUserInfo().phone)) {
                // For an 11-digit number such as 12345678901, the header shows 123*****901: the
                // first three characters, five stars, then everything from index 8 on.
                String phone = UserOfferUtils.getInstance().getUserInfo().phone;
                String phoneText = new String(phone);
                // mask the middle digits (positions 3 to 7)
                String strPhone = phoneText.substring(0, 3) + "*****" + phoneText.substring(8);
                txvUserName.setText(strPhone);
            } else {
                txvUserName.setText(getString(R.string.crbt_unknown));
            }
            if (UserOfferUtils.getInstance().getUserInfo() != null && !TextUtils.isEmpty(UserOfferUtils.getInstance().getUserInfo().avatar)) {
                String avatarUrl = UserOfferUtils.getInstance().getUserInfo().avatar;
                imvAvatar.setImageUrl(avatarUrl, ImageCacheManager.getInstance().getImageLoader());
            }
        } else {
            txvUserName.setText(R.string.click_login);
        }

        String[] titles = getResources().getStringArray(R.array.array_fun_title_str);
        // Titles and icon ids are parallel arrays read by the same index; the loop length comes
        // from titles, and an index with no icon yields resource id 0.
        TypedArray idTypedArray = getResources().obtainTypedArray(R.array.array_fun_image_id);

        for (int i = 0; i < titles.length; i++) {
            PersonalCenterEntity tmpEntity = new PersonalCenterEntity();
            tmpEntity.setImgRes(idTypedArray.getResourceId(i, 0));
            tmpEntity.setTitle(titles[i]);
            // Entries at positions 4, 6 and 7 get an explicit null message; every other entry
            // keeps whatever message PersonalCenterEntity starts with.
            if (i == 4 || i == 6 || i == 7) {
                tmpEntity.setMsg(null);
            }
            lists.add(tmpEntity);
        }

        mAdapter = new PersonalCenterAdapter(getActivity(), lists);
        grid.setAdapter(mAdapter);
    }

    @AfterInject
    void initData() {
    }

    /**
     * One handler for the four header views. The row click acts only when logged in, and avatar
     * and name clicks send a logged-out user to login. A logged-in click on the name does nothing,
     * and log-out runs without any check.
     */
    @Click({R.id.rlyUserCenter, R.id.imvAvatar, R.id.txvUserName, R.id.btnLogOut})
    void funOnClick(View view) {
        switch (view.getId()) {
            case R.id.rlyUserCenter: {
                // personalCenter opens login only when user info is missing, so a logged-in user
                // who has user info gets no action here.
                if (UserOfferUtils.getInstance().isLogin()) {
                    this.personalCenter();
                }
            }
            break;
            case R.id.imvAvatar: {
                if (!UserOfferUtils.getInstance().isLogin()) {
                    this.personalLogin();
                    return;
                }
                this.personalImg();
            }
            break;
            case R.id.txvUserName: {
                if (!UserOfferUtils.getInstance().isLogin()) {
                    this.personalLogin();
                    return;
                }
            }
            break;
            case R.id.btnLogOut: {
                this.exit();
            }
            break;
        }
    }

    /**
     * The entity's item id is compared with drawable resource ids, so the branch taken depends on
     * that id rather than on the grid position; an id that matches no branch is ignored.
     */
    @ItemClick(R.id.grid)
    void gridOnItemClick(PersonalCenterEntity item) {
        long id = item.getItemId();
        if (id == R.drawable.profile_ring) {
            this.myRing();
        } else if (id == R.drawable.profile_ringback) {
            this.myBell();
        } else if (id == R.drawable.myprefer) {
            this.myPrefers();
        } else if (id == R.drawable.friend_ring) {
            this.friendBell();
        } else if (id == R.drawable.profile_diy) {
            this.myDiy();
        } else if (id == R.drawable.profile_msg) {
            this.myMsg();
        } else if (id == R.drawable.profile_setup) {
            this.setting();
        } else if (id == R.drawable.profile_more) {
            this.about();
        }
    }

    private void personalLogin() {
        Bundle bundle = new Bundle();
        bundle.putString(ConstantsUtils.BUNDLE_PARAM_CLASSNAME, UserCenterLogInFragment_.class.getName());
        // The login request is started on the host activity, not on this fragment, so its result
        // never reaches this fragment's onActivityResult.
        Utils.launchFragmentViewActivityForResult(this.getActivity(), bundle, ConstantsUtils.REQUEST_LOGIN);
    }

    private void friendBell() {
        Intent mIntent = new Intent(this.getActivity(), FriendToneActivity.class);
        this.startActivity(mIntent);
    }

    /**
     * && short-circuits, so a logged-out user gets one login launch, not two; isUser runs only
     * when already logged in.
     */
    private void myPrefers() {
        if (this.isLogin() && this.isUser()) {
            this.goMyPraise();
        }
    }

    public void goMyPraise() {
        Intent mIntent = new Intent(this.getActivity(), MyPraiseActivity.class);
        this.startActivity(mIntent);
    }

    private void myRing() {
        Intent mIntent = new Intent(this.getActivity(), MyRingActivity.class);
        this.startActivity(mIntent);
    }

    private void myBell() {
        this.goMyTone();
    }

    public void goMyTone() {
        Intent mIntent = new Intent(this.getActivity(), MyToneActivity.class);
        this.startActivity(mIntent);
    }

    public void goDiy() {
        Bundle bundle = new Bundle();
        bundle.putString(ConstantsUtils.BUNDLE_PARAM_CLASSNAME, MyRingDiyFragment_.class.getName());
        Utils.launchFragmentViewActivityForResult(this.getActivity(), bundle, ConstantsUtils.REQUEST_DIY);
    }

    private void myDiy() {
        this.goDiy();
    }

    private void myMsg() {
        this.goMyMsg();
    }

    /**
     * The message screen is started first, then the new-message flag is saved as false and the
     * grid is re-rendered.
     */
    public void goMyMsg() {
        MyMessageActivity_.intent(this.getActivity()).start();
        SharedPreferencesUtils.saveBooleanNewMessage(getActivity(), false);
        mAdapter.notifyDataSetChanged();
    }

    private void setting() {
        Intent mIntent = new Intent(this.getActivity(), SettingActivity.class);
        this.startActivity(mIntent);
    }

    private void about() {
        Intent mIntent = new Intent(this.getActivity(), AboutActivity.class);
        this.startActivity(mIntent);
    }

    private void exit() {
        UserOfferUtils.getInstance().logout();
        // logout clears the user on a background thread, so the guest header (name, no avatar) is set here
        txvUserName.setText(R.string.click_login);
        imvAvatar.setImageUrl(null, ImageCacheManager.getInstance().getImageLoader());
    }

    /**
     * Refreshes the header and grid after events. If initView has not built the adapter yet, one
     * is created over lists and nothing else changes. Otherwise the header is rebuilt by the same
     * rules as initView and the grid is re-rendered.
     */
    public void updateAdapter() {
        if (mAdapter == null) {
            mAdapter = new PersonalCenterAdapter(getActivity(), lists);
            grid.setAdapter(mAdapter);
        } else {
            if (UserOfferUtils.getInstance().isLogin()) {
                if (UserOfferUtils.getInstance().getUserInfo() != null && !TextUtils.isEmpty(UserOfferUtils.getInstance().getUserInfo().phone)) {
                    String phone = UserOfferUtils.getInstance().getUserInfo().phone;
                    String phoneText = new String(phone);
                    // mask the middle digits (positions 3 to 7)
                    String strPhone = phoneText.substring(0, 3) + "*****" + phoneText.substring(8);
                    txvUserName.setText(strPhone);
                } else {
                    txvUserName.setText(getString(R.string.crbt_unknown));
                }
                if (UserOfferUtils.getInstance().getUserInfo() != null && !TextUtils.isEmpty(UserOfferUtils.getInstance().getUserInfo().avatar)) {
                    String avatarUrl = UserOfferUtils.getInstance().getUserInfo().avatar;
                    imvAvatar.setImageUrl(avatarUrl, ImageCacheManager.getInstance().getImageLoader());
                }
            } else {
                txvUserName.setText(R.string.click_login);
            }

            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only reached when isLogin is already true, so in practice login opens only when user info is
     * null.
     */
    private void personalCenter() {
        if (UserOfferUtils.getInstance().getUserInfo() == null || !UserOfferUtils.getInstance().isLogin()) {
            this.goLogin();
        }
    }

    /**
     * Shows a two-row source picker from array_select_image_type: position 0 takes a photo and
     * position 1 picks a file. The dialog is dismissed after either choice.
     */
    private void personalImg() {
        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        dialog.setTitle("上传头像");
        dialog.setCanceledOnTouchOutside(true);

        ListView view = new ListView(getActivity());
        view.setCacheColorHint(getResources().getColor(android.R.color.transparent));
        view.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.select_dialog_item, getResources()
                .getStringArray(R.array.array_select_image_type)));
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        Intent pickFromCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The capture target is a timestamped file on external storage, so each
                        // capture gets its own file. The URI is kept in the field because the
                        // camera result is handled later in onActivityResult, which crops this
                        // same URI.
                        mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                                "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
                        pickFromCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                        try {
                            pickFromCameraIntent.putExtra("return-data", true);
                            // Started on the fragment, so the result arrives in this fragment's
                            // onActivityResult. If no camera app exists, the exception is only
                            // printed and the dialog still closes.
                            startActivityForResult(pickFromCameraIntent, ConstantsUtils.REQUEST_PICK_FROM_CAMERA);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        pickImageFileChooser();
                        break;
                }
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Holds the image that waits to be cropped: set when the camera is launched or a file pick
     * returns, and read by doCropChooser. It must be set before doCropChooser runs, since the crop
     * intents take whatever URI it holds.
     */
    private Uri mImageCaptureUri;

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results for any request are dropped, so a cancelled crop leaves the
        // current avatar in place.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // The camera wrote into mImageCaptureUri, so cropping can start directly.
            case ConstantsUtils.REQUEST_PICK_FROM_CAMERA:
                this.doCropChooser();
                break;
            case ConstantsUtils.REQUEST_CROP_FROM_CAMERA: {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // The crop app returns the bitmap under "data" (asked for by "return-data").
                    Bitmap photo = extras.getParcelable("data");
                    // Saving to Avatar.png in the cache path must succeed before the avatar view
                    // changes and the upload starts; on failure only a toast appears and nothing
                    // is uploaded.
                    File file = new File(MetaDataUtils.getInstance().readCachePath(), "Avatar.png");
                    if (FileUtils.saveFileFromBitmap(file, photo)) {
                        imvAvatar.setImageBitmap(photo);
                        UploadFileUtils.uploadAvatar(getActivity(), file.getPath());
                    } else {
                        Toast.makeText(getActivity(), "获取头像失败, 请重试.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;
            case ConstantsUtils.REQUEST_PICK_FROM_FILE: {
                // The picked content URI replaces the field, so doCropChooser crops the chosen
                // file.
                mImageCaptureUri = data.getData();
                this.doCropChooser();
            }
            break;
        }
    }

    /**
     * Every crop app found gets the same setup in place on its intent: the image URI, 200 by 200
     * output, a 1:1 aspect and return-data. The crop result therefore comes back as a small bitmap
     * in the extras read under REQUEST_CROP_FROM_CAMERA. A null option list shows a toast and ends
     * the flow.
     */
    private void doCropChooser() {
        ArrayList<ChoosenAppOption> cropOptions = Utils.getChoosenAppOptions(getActivity(),
                "com.android.camera.action.CROP");
        if (cropOptions == null) {
            Toast.makeText(getActivity(), R.string.can_not_find_image_crop_app, Toast.LENGTH_SHORT).show();
        } else {
            for (int i = 0; i < cropOptions.size(); i++) {
                Intent intent = cropOptions.get(i).appIntent;
                intent.setData(mImageCaptureUri);
                intent.putExtra("outputX", 200);
                intent.putExtra("outputY", 200);
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("scale", true);
                intent.putExtra("return-data", true);
            }

            showChooseDialog(cropOptions, R.string.choose_crop_app, ConstantsUtils.REQUEST_CROP_FROM_CAMERA);
        }
    }

    private void pickImageFileChooser() {
        ArrayList<ChoosenAppOption> options = Utils.getChoosenAppOptions(this.getActivity(),
                "android.intent.action.GET_CONTENT");
        if (options == null) {
            Toast.makeText(getActivity(), R.string.can_not_find_image_crop_app, Toast.LENGTH_SHORT).show();
        } else {
            this.showChooseDialog(options, R.string.complete_action_using, ConstantsUtils.REQUEST_PICK_FROM_FILE);
        }
    }

    /**
     * Generic app chooser. The chosen option's prepared intent is started for result with pickType
     * as the request code, which is how onActivityResult tells file-pick results from crop
     * results. Cancelling does nothing, so the flow just ends.
     */
    private void showChooseDialog(final ArrayList<ChoosenAppOption> options, int titleId, final int pickType) {
        final Dialog dialog = new Dialog(this.getActivity(), R.style.CustomDialogTheme);
        dialog.setTitle(titleId);

        ListView view = new ListView(this.getActivity());
        view.setCacheColorHint(this.getResources().getColor(android.R.color.transparent));
        view.setAdapter(new AppOptionAdapter(this.getActivity(), options));
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = options.get(position).appIntent;
                startActivityForResult(intent, pickType);
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        dialog.show();
    }

    /**
     * Returns true when logged in; otherwise it opens login as a side effect and returns false, so
     * callers can use it as a guard.
     */
    public boolean isLogin() {
        if (UserOfferUtils.getInstance().isLogin()) {
            return true;
        }
        this.goLogin();
        return false;
    }

    public void goLogin() {
        Bundle bundle = new Bundle();
        bundle.putString(ConstantsUtils.BUNDLE_PARAM_CLASSNAME, UserCenterLogInFragment_.class.getName());
        Utils.launchFragmentViewActivityForResult(this.getActivity(), bundle, ConstantsUtils.REQUEST_LOGIN);
    }

    /**
     * Same guard pattern as isLogin, but for the presence of user info.
     */
    public boolean isUser() {
        if (UserOfferUtils.getInstance().getUserInfo() != null) {
            return true;
        }
        this.goLogin();
        return false;
    }

    /**
     * Returns without a toast for a null context or an empty message; the toast itself is shown on
     * getActivity.
     */
    public void showMsg(Context mContext, String msg) {
        if (mContext == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each posted BaseEvent. Types -1, 5, 7, 8, 9 and
     * 13 all refresh through updateAdapter; a null event, an empty type or any other type is
     * ignored.
     */
    public void onEventMainThread(BaseEvent event) {
        if (event == null || event.getType() == null || TextUtils.isEmpty(event.getType())) {
            return;
        }
        String eventType = event.getType();
        if ("-1".equals(eventType)) {
            updateAdapter();
        } else if ("5".equals(eventType)) {
            updateAdapter();
        } else if ("7".equals(eventType)) {
            updateAdapter();
        } else if ("8".equals(eventType)) {
            updateAdapter();
        } else if ("9".equals(eventType)) {
            updateAdapter();
        } else if ("13".equals(eventType)) {
            updateAdapter();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // At runtime getClass() is the generated MenuLeftFragment_ created by newInstance, so that
        // is the page name reported here and closed again in onPause.
        StatisticsUtils.onPageStart(getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtils.onPageEnd(getClass().getName());
    }
}

/*
 * Drives one form that serves as the login screen and as a two-step registration screen. showStep
 * sets mStep and chooses which fields, labels and title are shown. submit checks the typed fields
 * and, depending on mStep, sends a phone check, a login or the final registration through the
 * mutual classes. Their callbacks re-enable the submit button and hand over to onResult. On
 * success onResult saves the returned user with the typed password, stores the event type in
 * mSuccessEvent and finishes the activity with RESULT_OK. onDestroy then posts that event and may
 * request the free-download count.
 */
package com.talterel.ring.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talterel.ring.R;
import com.talterel.ring.entity.GlobalEntity;
import com.talterel.ring.event.BaseEvent;
import com.talterel.ring.mutual.LoginMutual;
import com.talterel.ring.mutual.RegisterOneMutual;
import com.talterel.ring.mutual.RegisterTwoMutual;
import com.talterel.ring.mutual.entity.LoginInfoEntity;
import com.talterel.ring.user.UserOfferUtils;
import com.talterel.ring.utils.MutualVerifyUtils;
import com.talterel.ring.utils.Utils;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 登录/注册. 由 FragmentViewActivity 打开 (requestCode 4). 注册分两步: 先检查手机号能否注册
 * (RegisterOneMutual), 再填昵称和密码完成注册 (RegisterTwoMutual, 注册即登录).
 * 登录或注册成功后保存用户信息, 以 RESULT_OK 关闭, 并发出事件让侧边栏 (MenuLeftFragment) 刷新.
 */
@EFragment(R.layout.fragment_user_center_login)
public class UserCenterLogInFragment extends SherlockFragment {

	/** 登录成功的事件 */
	public static final String EVENT_LOGIN = "8";
	/** 注册成功的事件 */
	public static final String EVENT_REGISTER = "9";

	/**
	 * Steps held in mStep: STEP_LOGIN shows phone and password, STEP_REGISTER_PHONE shows only the
	 * phone, and STEP_REGISTER_INFO shows a locked phone with nick and password.
	 */
	private static final int STEP_LOGIN = 0;
	private static final int STEP_REGISTER_PHONE = 1;
	private static final int STEP_REGISTER_INFO = 2;

	@ViewById(R.id.edt_login_phone)
	EditText mEdtPhone;
	@ViewById(R.id.edt_login_nick)
	EditText mEdtNick;
	@ViewById(R.id.edt_login_pwd)
	EditText mEdtPwd;
	@ViewById(R.id.btn_login_submit)
	Button mBtnSubmit;
	@ViewById(R.id.btn_login_switch)
	Button mBtnSwitch;

	/**
	 * submit reads it to pick the request to send, and onResult reads it to pick the toast text,
	 * so it must still hold the step the request was sent from.
	 */
	private int mStep;
	/** 成功后要发出的事件, 关闭时发出 */
	private String mSuccessEvent;

	@AfterInject
	void init() {
		// Without this the fragment would not receive the home item in onOptionsItemSelected.
		setHasOptionsMenu(true);
	}

	@AfterViews
	void initViews() {
		ActionBar actBar = getSherlockActivity().getSupportActionBar();
		actBar.setDisplayShowHomeEnabled(false);
		// Shows the up arrow, which onOptionsItemSelected turns into a back press.
		actBar.setDisplayHomeAsUpEnabled(true);
		// Each creation of the views starts in login mode, whatever step was shown before.
		showStep(STEP_LOGIN);
	}

	private void showStep(int step) {
		mStep = step;
		// Locking the phone in step two keeps the number that step one verified as the one submit
		// sends with the nick and password.
		mEdtPhone.setEnabled(step != STEP_REGISTER_INFO);
		mEdtNick.setVisibility(step == STEP_REGISTER_INFO ? View.VISIBLE : View.GONE);
		// The password is hidden only in the phone-check step, where submit returns before reading
		// it.
		mEdtPwd.setVisibility(step == STEP_REGISTER_PHONE ? View.GONE : View.VISIBLE);
		// For example, step 1 (STEP_REGISTER_PHONE) labels the button login_next and step 2 labels
		// it login_register.
		mBtnSubmit.setText(step == STEP_LOGIN ? R.string.login_login
				: step == STEP_REGISTER_PHONE ? R.string.login_next : R.string.login_register);
		mBtnSwitch.setText(step == STEP_LOGIN ? R.string.login_to_register : R.string.login_to_login);
		getSherlockActivity().getSupportActionBar().setTitle(
				step == STEP_LOGIN ? R.string.login_login : R.string.login_register);
	}

	@Click(R.id.btn_login_switch)
	void switchMode() {
		// Both register steps go back to login, so switching twice from step two lands on the
		// phone check, not on step two.
		showStep(mStep == STEP_LOGIN ? STEP_REGISTER_PHONE : STEP_LOGIN);
	}

	@Click(R.id.btn_login_submit)
	void submit() {
		String phone = mEdtPhone.getText().toString().trim();
		// An empty phone after trimming stops all three steps here, before any field is disabled
		// or sent.
		if (TextUtils.isEmpty(phone)) {
			showToast(R.string.login_phone_empty);
			return;
		}
		// The phone check needs no password, so the password is neither validated nor sent in this
		// step.
		if (mStep == STEP_REGISTER_PHONE) {
			checkPhone(phone);
			return;
		}
		String pwd = mEdtPwd.getText().toString().trim();
		// The password is checked before the nick, so with both empty in step two the toast is
		// about the password.
		if (TextUtils.isEmpty(pwd)) {
			showToast(R.string.login_pwd_empty);
			return;
		}
		if (mStep == STEP_LOGIN) {
			// Disabled so a second tap cannot send a second request; onResult or the error
			// listener turns it back on.
			mBtnSubmit.setEnabled(false);
			LoginMutual.mutual(phone, pwd, new Response.Listener<LoginMutual>() {
				@Override
				public void onResponse(LoginMutual response) {
					// The typed password goes along so that onResult can store it in the returned
					// user info before saving it.
					onResult(response.Success, response.Message, response.Obj, pwd, EVENT_LOGIN);
				}
			}, createErrorListener());
		} else {
			// This branch is reached only in STEP_REGISTER_INFO, because the phone step returned
			// above.
			String nick = mEdtNick.getText().toString().trim();
			if (TextUtils.isEmpty(nick)) {
				showToast(R.string.login_nick_empty);
				return;
			}
			mBtnSubmit.setEnabled(false);
			RegisterTwoMutual.mutual(phone, nick, pwd, new Response.Listener<RegisterTwoMutual>() {
				@Override
				public void onResponse(RegisterTwoMutual response) {
					onResult(response.Success, response.Message, response.Obj, pwd, EVENT_REGISTER);
				}
			}, createErrorListener());
		}
	}

	/**
	 * 注册第一步: 服务器确认这个手机号可以注册后, 再填昵称和密码
	 */
	private void checkPhone(String phone) {
		// Re-enabled in the response callback or the error listener, whichever comes back.
		mBtnSubmit.setEnabled(false);
		RegisterOneMutual.mutual(phone, new Response.Listener<RegisterOneMutual>() {
			@Override
			public void onResponse(RegisterOneMutual response) {
				// The answer can arrive after the activity is gone, and then no view or toast is
				// touched.
				if (getActivity() == null) {
					return;
				}
				mBtnSubmit.setEnabled(true);
				// verify shows the server's message itself when there is one
				if (MutualVerifyUtils.verify(getActivity(), response.result)) {
					// Only a verified result moves on; otherwise the form stays on the phone step
					// with the button enabled again.
					showStep(STEP_REGISTER_INFO);
				}
			}
		}, createErrorListener());
	}

	/**
	 * One handler shape serves all three requests: a network failure keeps mStep unchanged,
	 * re-enables the button and shows the same generic toast.
	 */
	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null) {
					return;
				}
				mBtnSubmit.setEnabled(true);
				showToast(R.string.login_network_error);
			}
		};
	}

	/**
	 * Success needs a TRUE flag and a non-null info. Otherwise the server's message is shown if it
	 * has text, and if not, a fallback chosen by the step.
	 */
	private void onResult(Boolean success, String message, LoginInfoEntity info, String pwd, String eventType) {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		mBtnSubmit.setEnabled(true);
		// Boolean.TRUE.equals also treats a null Success as a failure, where unboxing would throw.
		if (Boolean.TRUE.equals(success) && info != null) {
			info.pwd = pwd;
			UserOfferUtils.getInstance().login(info);
			mSuccessEvent = eventType;
			// Here mStep is either STEP_LOGIN or STEP_REGISTER_INFO, so any step other than login
			// reads as a registration.
			showToast(mStep == STEP_LOGIN ? R.string.login_login_ok : R.string.login_register_ok);
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else if (!TextUtils.isEmpty(message)) {
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		} else {
			showToast(mStep == STEP_LOGIN ? R.string.login_login_failed : R.string.login_register_failed);
		}
	}

	private void showToast(int resId) {
		// Needs an attached activity: the callbacks check getActivity first, and submit calls it
		// only from a click.
		Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * login 在后台线程保存用户信息; 事件在界面关闭时才发出, 侧边栏刷新时读到的已是新用户
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null when the screen closes without a successful login or registration, so nothing is
		// posted then.
		if (mSuccessEvent != null) {
			EventBus.getDefault().post(new BaseEvent(mSuccessEvent));
			// the SVIP free-download count, as Controlor.AfterInitCheck fetches it for a user logged in at start
			if (GlobalEntity.crbtQuerymonth) {
				Utils.RingDownCountRequest();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow goes through the activity's back handling instead of closing the activity
		// directly.
		if (item.getItemId() == android.R.id.home) {
			getSherlockActivity().onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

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
import com.talterel.ring.event.BaseEvent;
import com.talterel.ring.mutual.LoginMutual;
import com.talterel.ring.mutual.RegisterOneMutual;
import com.talterel.ring.mutual.RegisterTwoMutual;
import com.talterel.ring.mutual.entity.LoginInfoEntity;
import com.talterel.ring.user.UserOfferUtils;
import com.talterel.ring.utils.MutualVerifyUtils;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 登录/注册. 由 FragmentViewActivity 打开 (requestCode 4). 注册分两步: 先用手机号请求密码
 * (RegisterOneMutual, 密码以短信发到手机), 再填昵称和密码完成注册 (RegisterTwoMutual).
 * 登录或注册成功后保存用户信息, 发出事件让侧边栏 (MenuLeftFragment) 刷新, 并以 RESULT_OK 关闭.
 */
@EFragment(R.layout.fragment_user_center_login)
public class UserCenterLogInFragment extends SherlockFragment {

	/** 登录成功的事件 */
	public static final String EVENT_LOGIN = "8";
	/** 注册成功的事件 */
	public static final String EVENT_REGISTER = "9";

	@ViewById(R.id.edt_login_phone)
	EditText mEdtPhone;
	@ViewById(R.id.edt_login_pwd)
	EditText mEdtPwd;
	@ViewById(R.id.edt_login_nick)
	EditText mEdtNick;
	@ViewById(R.id.btn_login_get_pwd)
	Button mBtnGetPwd;
	@ViewById(R.id.btn_login_submit)
	Button mBtnSubmit;
	@ViewById(R.id.btn_login_switch)
	Button mBtnSwitch;

	/** true: 注册, false: 登录 */
	private boolean mRegister;
	/** 成功后要发出的事件, 关闭时发出 */
	private String mSuccessEvent;

	@AfterInject
	void init() {
		setHasOptionsMenu(true);
	}

	@AfterViews
	void initViews() {
		ActionBar actBar = getSherlockActivity().getSupportActionBar();
		actBar.setDisplayShowHomeEnabled(false);
		actBar.setDisplayHomeAsUpEnabled(true);
		showMode(false);
	}

	private void showMode(boolean register) {
		mRegister = register;
		int visibility = register ? View.VISIBLE : View.GONE;
		mEdtNick.setVisibility(visibility);
		mBtnGetPwd.setVisibility(visibility);
		mBtnSubmit.setText(register ? R.string.login_register : R.string.login_login);
		mBtnSwitch.setText(register ? R.string.login_to_login : R.string.login_to_register);
		getSherlockActivity().getSupportActionBar().setTitle(register ? R.string.login_register : R.string.login_login);
	}

	@Click(R.id.btn_login_switch)
	void switchMode() {
		showMode(!mRegister);
	}

	/**
	 * 注册第一步: 请求把密码发到这个手机号
	 */
	@Click(R.id.btn_login_get_pwd)
	void getPassword() {
		String phone = mEdtPhone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showToast(R.string.login_phone_empty);
			return;
		}
		mBtnGetPwd.setEnabled(false);
		RegisterOneMutual.mutual(phone, new Response.Listener<RegisterOneMutual>() {
			@Override
			public void onResponse(RegisterOneMutual response) {
				if (getActivity() == null) {
					return;
				}
				mBtnGetPwd.setEnabled(true);
				if (MutualVerifyUtils.verify(getActivity(), response.result)) {
					showToast(R.string.login_pwd_sent);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null) {
					return;
				}
				mBtnGetPwd.setEnabled(true);
				showToast(R.string.login_network_error);
			}
		});
	}

	@Click(R.id.btn_login_submit)
	void submit() {
		String phone = mEdtPhone.getText().toString().trim();
		String pwd = mEdtPwd.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showToast(R.string.login_phone_empty);
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			showToast(R.string.login_pwd_empty);
			return;
		}
		mBtnSubmit.setEnabled(false);
		if (mRegister) {
			String nick = mEdtNick.getText().toString().trim();
			if (TextUtils.isEmpty(nick)) {
				mBtnSubmit.setEnabled(true);
				showToast(R.string.login_nick_empty);
				return;
			}
			RegisterTwoMutual.mutual(phone, nick, pwd, new Response.Listener<RegisterTwoMutual>() {
				@Override
				public void onResponse(RegisterTwoMutual response) {
					onResult(response.Success, response.Message, response.Obj, EVENT_REGISTER);
				}
			}, createErrorListener());
		} else {
			LoginMutual.mutual(phone, pwd, new Response.Listener<LoginMutual>() {
				@Override
				public void onResponse(LoginMutual response) {
					onResult(response.Success, response.Message, response.Obj, EVENT_LOGIN);
				}
			}, createErrorListener());
		}
	}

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

	private void onResult(Boolean success, String message, LoginInfoEntity info, String eventType) {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		mBtnSubmit.setEnabled(true);
		if (Boolean.TRUE.equals(success) && info != null) {
			UserOfferUtils.getInstance().login(info);
			mSuccessEvent = eventType;
			showToast(mRegister ? R.string.login_register_ok : R.string.login_login_ok);
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else if (!TextUtils.isEmpty(message)) {
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		} else {
			showToast(mRegister ? R.string.login_register_failed : R.string.login_login_failed);
		}
	}

	private void showToast(int resId) {
		Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * login 在后台线程保存用户信息; 事件在界面关闭时才发出, 侧边栏刷新时读到的已是新用户
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mSuccessEvent != null) {
			EventBus.getDefault().post(new BaseEvent(mSuccessEvent));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			getSherlockActivity().onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

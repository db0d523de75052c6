/*
 * Creates a fragment by reflection from the class name in the intent extras, gives it all the
 * extras as its arguments, and shows it as the activity's entire content.
 */
package com.talterel.ring.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.talterel.ring.utils.ConstantsUtils;

import java.lang.reflect.Constructor;

/**
 * Description : 直接跳转到某个Fragment的Activity的载体<br>
 * 注意必须在Intent中传递Bundle参数，参数Key为：{@link ConstantsUtils#BUNDLE_PARAM_CLASSNAME}<br>
 * 值为相应的Fragment的类名
 */
public class FragmentViewActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle args = intent.getExtras();
			if (args != null) {
				try {
					// The class needs a public no-argument constructor. Any failure, such as a
					// missing name, an unknown class or a non-Fragment type, is only printed and
					// leaves the activity empty.
					Class<?> fragmentClass = Class.forName(args.getString(ConstantsUtils.BUNDLE_PARAM_CLASSNAME));
					Constructor<?> c = fragmentClass.getConstructor();
					Fragment fragment = (Fragment) c.newInstance();
					fragment.setArguments(args);
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					// Uses the root content view because no layout is set.
					ft.replace(android.R.id.content, fragment);
					ft.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
	}

}

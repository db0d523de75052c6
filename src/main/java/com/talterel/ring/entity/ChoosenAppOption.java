/*
 * Holds one app choice for display and launch: the label and icon to show, and the Intent that
 * starts it.
 */
package com.talterel.ring.entity;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class ChoosenAppOption {
	public CharSequence title;
	public Drawable icon;
	public Intent appIntent;
}

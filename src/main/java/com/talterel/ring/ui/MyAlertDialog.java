/*
 * Wraps a platform AlertDialog around a custom layout. The constructor creates the dialog and
 * inflates qt_my_alert_dialog up front, so the title, message and button setters can fill that
 * view at any time; show then installs it as the dialog's content. The back key cancels the
 * dialog, but a touch outside it does not. Button listeners are attached directly to the layout's
 * buttons, so a click leaves the dialog open unless the listener calls dismiss.
 */
package com.talterel.ring.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talterel.ring.R;

/**
 * 描述 ： 自定义的消息提示框
 */
public class MyAlertDialog {

    public AlertDialog mAlert;
    private View mView;

    public MyAlertDialog(Context cxt) {
        mAlert = new AlertDialog.Builder(cxt).create();
        mAlert.setCancelable(true);
        mAlert.setCanceledOnTouchOutside(false);
        mView = LayoutInflater.from(cxt).inflate(R.layout.qt_my_alert_dialog, null);
    }

    public void setWindowType(int type) {
        mAlert.getWindow().setType(type);
    }

    public void setTitle(int textId) {
        if (mView != null) {
            ((TextView) mView.findViewById(R.id.title)).setText(textId);
        }
    }

    public void setTitle(String title) {
        if (mView != null) {
            ((TextView) mView.findViewById(R.id.title)).setText(title);
        }
    }

    public void setMessage(int textId) {
        if (mView != null) {
            ((TextView) mView.findViewById(R.id.message)).setText(textId);
        }
    }

    public void setMessage(String message) {
        if (mView != null) {
            ((TextView) mView.findViewById(R.id.message)).setText(message);
        }
    }

    /**
     * Makes the dly_btn_positive container visible before labelling the button and wiring its
     * listener; the negative-button setters do the same with dly_btn_negative.
     */
    public void setPositiveButton(int textId, View.OnClickListener listener) {
        if (mView != null) {
            mView.findViewById(R.id.dly_btn_positive).setVisibility(View.VISIBLE);
            Button btn = ((Button) mView.findViewById(R.id.btn_positive));
            btn.setText(textId);
            btn.setOnClickListener(listener);
        }
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        if (mView != null) {
            mView.findViewById(R.id.dly_btn_positive).setVisibility(View.VISIBLE);
            Button btn = ((Button) mView.findViewById(R.id.btn_positive));
            btn.setText(text);
            btn.setOnClickListener(listener);
        }
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        if (mView != null) {
            mView.findViewById(R.id.dly_btn_negative).setVisibility(View.VISIBLE);
            Button btn = ((Button) mView.findViewById(R.id.btn_negative));
            btn.setText(textId);
            btn.setOnClickListener(listener);
        }
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        if (mView != null) {
            mView.findViewById(R.id.dly_btn_negative).setVisibility(View.VISIBLE);
            Button btn = ((Button) mView.findViewById(R.id.btn_negative));
            btn.setText(text);
            btn.setOnClickListener(listener);
        }
    }

    /**
     * setContentView runs after show because AlertDialog installs its own standard layout the
     * first time it is shown, which would otherwise replace this view; the isShowing check stops a
     * second call from repeating both steps.
     */
    public void show() {
        if (mAlert != null && mView != null) {
            if (!mAlert.isShowing()) {
                mAlert.show();
                mAlert.setContentView(mView);
            }
        }
    }

    public void dismiss() {
        if (mAlert != null && mAlert.isShowing()) {
            mAlert.dismiss();
        }
    }

    public boolean isShowing() {
        // Reports false rather than throwing when no dialog exists.
        return mAlert == null ? false : mAlert.isShowing();
    }
}

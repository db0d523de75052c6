/*
 * Feedback dialog with a text field and submit and cancel buttons. The dialog is built from a
 * layout, and its buttons are wired in onResume. Submit trims the text, rejects empty input with a
 * toast, closes the dialog and sends the text through OpinionMutual. The result is reported by
 * toasts that use the application context.
 */
package com.talterel.ring.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talterel.ring.R;
import com.talterel.ring.SoftApplication;
import com.talterel.ring.mutual.OpinionMutual;

import org.androidannotations.annotations.EFragment;

/**
 * 意见反馈
 * 
 */
@EFragment
public class DiaFragmentOpinionCrbt extends DialogFragment implements View.OnClickListener {

	private EditText mEdtOpinion;

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Passing a null root inflates the layout without parent layout params, because the dialog
		// supplies the parent.
		View view = inflater.inflate(R.layout.dialog_opinion_crbt, null);
		builder.setView(view);
		AlertDialog dialog = builder.create();
		// Touching outside does not close the dialog. The buttons close it.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * Views are looked up here because the dialog's content is only available once it has been
	 * shown.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Dialog dialog = getDialog();
		mEdtOpinion = (EditText) dialog.findViewById(R.id.edt_opinion);
		dialog.findViewById(R.id.btn_cmt).setOnClickListener(this);
		dialog.findViewById(R.id.btn_cal).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_cal) {
			dismissAllowingStateLoss();
		} else if (v.getId() == R.id.btn_cmt) {
			// Text is trimmed before the check, so input that is only whitespace counts as empty.
			String content = mEdtOpinion.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(getActivity(), R.string.opinion_empty, Toast.LENGTH_SHORT).show();
				return;
			}
			// The dialog closes before the request is sent.
			dismissAllowingStateLoss();
			// The dialog is gone by the time the reply arrives, so the toasts use the application
			// context.
			OpinionMutual.mutual(content, new Response.Listener<OpinionMutual>() {
				@Override
				public void onResponse(OpinionMutual response) {
					// Comparing with Boolean.TRUE also treats a null Success as failure.
					if (Boolean.TRUE.equals(response.Success)) {
						Toast.makeText(SoftApplication.mContext, R.string.opinion_sent, Toast.LENGTH_SHORT).show();
					} else if (!TextUtils.isEmpty(response.Message)) {
						Toast.makeText(SoftApplication.mContext, response.Message, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(SoftApplication.mContext, R.string.opinion_failed, Toast.LENGTH_SHORT).show();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(SoftApplication.mContext, R.string.opinion_failed, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}

/*
 * Shows a question dialog with no title bar and a transparent window background, then reports
 * which button was pressed. The constructors only store the title, message, button labels,
 * listener and one-button flag. onCreate later inflates dialog_question and copies these into its
 * views. onClick calls the matching listener method first and then dismisses, so the listener runs
 * while the dialog is still showing.
 */
package com.cydevex.pro.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cydevex.pro.R;

public class DialogQuestion extends Dialog implements View.OnClickListener {

	private Button btnNo;
	private Button btnYes;
	private boolean oneButton = false;
	protected DialogQuestionListener listener;
	protected String strQuestion;
	protected String strTitle;
	protected String strCancel = "";
	protected String strOk = "";
	protected TextView lblMessage;
	protected TextView tv;
	protected TextView lbl_title;

	public DialogQuestion(Context context) {
		super(context);
		strQuestion = "";
		strTitle = "";
		listener = null;

		// Window features must be requested before content is set, and setContentView runs later
		// in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.color.Transparent);
	}

	public DialogQuestion(Context context, String Title, String Question,
			DialogQuestionListener list) {
		super(context);
		strQuestion = Question;
		strTitle = Title;
		listener = list;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.color.Transparent);
	}

	public DialogQuestion(Context context, String Title, String Question,
			String StrOK, String StrCancel, DialogQuestionListener list,
			boolean oneBtn) {
		super(context);
		strQuestion = Question;
		strTitle = Title;
		listener = list;
		oneButton = oneBtn;
		strCancel = StrCancel;
		strOk = StrOK;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.color.Transparent);
	}

	/**
	 * String resource ids are resolved here against the given context; this form always shows both
	 * buttons, because oneButton keeps its false default.
	 */
	public DialogQuestion(Context context, String Title, String Question,
			int StrOK, int StrCancel, DialogQuestionListener list) {
		super(context);
		strQuestion = Question;
		strTitle = Title;
		listener = list;

		strCancel = context.getString(StrCancel);
		strOk = context.getString(StrOK);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.color.Transparent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_question);

		btnYes = findViewById(R.id.btn_yes);
		btnNo = findViewById(R.id.btn_no);
		tv = findViewById(R.id.tv);

		// In one-button mode the tv view is hidden along with the No button.
		if (oneButton) {
			btnNo.setVisibility(View.GONE);
			tv.setVisibility(View.GONE);
		}

		lbl_title = findViewById(R.id.lbl_title);
		lbl_title.setText(strTitle);

		lblMessage = findViewById(R.id.lblMessage);
		lblMessage.setText(strQuestion);

		// An empty or null label leaves the button text defined in the layout.
		if (!TextUtils.isEmpty(strOk)) {
			btnYes.setText(strOk);
		}

		if (!TextUtils.isEmpty(strCancel)) {
			btnNo.setText(strCancel);
		}

		btnYes.setOnClickListener(this);
		btnNo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// With a null listener, either button still dismisses the dialog.
		if (v == btnNo) {
			if (listener != null)
				listener.btnNoClick();
			dismiss();
		} else if (v == btnYes) {
			if (listener != null)
				listener.btnOkClick();
			dismiss();
		}
	}

}

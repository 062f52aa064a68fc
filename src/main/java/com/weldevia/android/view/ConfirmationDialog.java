/*
 * Shows a confirmation dialog with a title, content, cancel and OK buttons, and, in input mode, a
 * text field. The constructor chosen decides the mode. Three constructors store a ConfirmListener,
 * one of them with a cancel listener and one with a custom OK label. The fourth stores an
 * InputConfirmListener and turns input mode on. onCreate inflates the layout, runs the view
 * injection and fills in the views, and onClick dismisses the dialog before calling the listener
 * for the pressed button.
 */
package com.weldevia.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldevia.android.R;
import com.weldevia.android.utils.DensityUtils;
import com.weldevia.android.utils.annotation.ID;
import com.weldevia.android.utils.annotation.ViewClick;
import com.weldevia.android.utils.annotation.util.ViewHelper;

/**
 * 确认对话框
 * 
 */
@ViewClick(ids = { R.id.textview_confirmdialog_cancle, R.id.textview_confirmdialog_ok })
public class ConfirmationDialog extends Dialog implements View.OnClickListener {
	// These view fields are never assigned directly in this class; onCreate reads them only after
	// ViewHelper.inject.
	@ID(id = R.id.textview_confirmdialog_ok)
	private TextView okView;
	@ID(id = R.id.textview_confirmdialog_content)
	private TextView contentView;
	@ID(id = R.id.textview_confirmdialog_title)
	private TextView titleView;
	@ID(id = R.id.edittext_confirmdialog)
	private EditText inputView;

	// Set only by the InputConfirmListener constructor; it decides which listener OK calls and
	// whether the input field is shown.
	private boolean inputMode = false;
	/**
	 * 成功回调
	 */
	private ConfirmListener successListener;
	/**
	 * 取消回调
	 */
	private CancelListener cancelListener;

	private InputConfirmListener inputListener;
	/**
	 * 内容
	 */
	private String content;
	/**
	 * 标题
	 */
	private String title;

	/**
	 * 确定按钮文字
	 */
	private String okText;

	private Context context;

	public ConfirmationDialog(Context context, ConfirmListener successListener,
			CancelListener cancelListener, String title, String content) {
		super(context, R.style.dialog_Theme);
		this.successListener = successListener;
		this.cancelListener = cancelListener;
		this.title = title;
		this.content = content;
		this.context = context;
	}

	public ConfirmationDialog(Context context, ConfirmListener successListener, String title,
			String content) {
		super(context, R.style.dialog_Theme);
		this.successListener = successListener;
		this.title = title;
		this.content = content;
		this.context = context;
	}

	public ConfirmationDialog(Context context, ConfirmListener successListener, String title,
			String content, String okText) {
		super(context, R.style.dialog_Theme);
		this.successListener = successListener;
		this.title = title;
		this.content = content;
		this.okText = okText;
		this.context = context;
	}

	public ConfirmationDialog(Context context, InputConfirmListener inputListener, String title,
			String content) {
		super(context, R.style.dialog_Theme);
		this.inputListener = inputListener;
		this.title = title;
		this.content = content;
		this.inputMode = true;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_confirmdialog_cancle:
			// Dismisses first, then notifies; without a cancel listener the button just closes the
			// dialog.
			this.dismiss();
			if (null != cancelListener)
				this.cancelListener.onCancle();
			break;
		case R.id.textview_confirmdialog_ok:
			this.dismiss();
			// In input mode the EditText itself is passed so the caller can read its text; neither
			// success path checks for null, so the listener matching the constructor used must be
			// non-null.
			if (inputMode)
				inputListener.onSuccess(inputView);
			else
				this.successListener.onSuccess();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features have to be requested before
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.confirmation_dialog);
		ViewHelper.inject(this);
		if (null != title) {
			titleView.setText(title);
			// An empty title keeps the view but gives it 26dp side margins and a 1dp top margin; a
			// null title leaves the layout's own text.
			if ("".equals(title)) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(DensityUtils.dpToPx(context, 26), DensityUtils.dpToPx(context, 1), DensityUtils.dpToPx(context, 26), DensityUtils.dpToPx(context, 0));
				titleView.setLayoutParams(params);
			}
		}
		if (null != content)
			contentView.setText(content);
		inputView.setVisibility(inputMode ? View.VISIBLE : View.GONE);

		// Only the constructor taking okText sets it; otherwise the layout's own label stays.
		if (!TextUtils.isEmpty(okText)) {
			okView.setText(okText);
		}
	}

	/**
	 * 确认回调接口
	 * 
	 */
	public static interface ConfirmListener {
		void onSuccess();
	}

	public static interface InputConfirmListener {
		void onSuccess(EditText editText);
	}

	/**
	 * 取消回调接口
	 * 
	 */
	public static interface CancelListener {
		void onCancle();
	}
}

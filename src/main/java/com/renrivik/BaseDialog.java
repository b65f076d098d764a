/*
 * Builds a dialog from one shell layout whose title row, content area and bottom button bar are
 * looked up once in the constructor and then filled in by callers. The title row and the bottom
 * bar stay as the layout leaves them until setTitle or a button setter makes them visible, so a
 * dialog that calls neither shows only its content. Both button setters go through one helper,
 * which runs the caller's listener and then dismisses the dialog.
 */
package com.renrivik;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * Dialog shell (dialog_base_view): an optional title row, the content area that subclasses fill
 * with setDialogContentView, and optional bottom buttons.
 */
public class BaseDialog extends Dialog {

	protected Context mContext;
	private View mTitleLayout;
	private TextView mTitleTv;
	private View mTitleLine;
	private ViewGroup mContentLayout;
	private View mBottomLayout;
	private Button mFirstBtn;
	private Button mSecondBtn;

	public BaseDialog(Context context) {
		super(context, R.style.BaseDialog);
		mContext = context;
		// The layout has to be set before the findViewById calls below, because until then the
		// dialog has no views for them to find.
		setContentView(R.layout.dialog_base_view);
		mTitleLayout = findViewById(R.id.base_dialog_layout_title);
		mTitleTv = (TextView) findViewById(R.id.base_dialog_htv_title);
		mTitleLine = findViewById(R.id.base_dialog_view_titleline);
		mContentLayout = (ViewGroup) findViewById(R.id.base_dialog_layout_content);
		mBottomLayout = findViewById(R.id.base_dialog_layout_bottom);
		mFirstBtn = (Button) findViewById(R.id.base_dialog_btn_button_first);
		mSecondBtn = (Button) findViewById(R.id.base_dialog_btn_button_second);
	}

	/**
	 * 设置对话框的内容布局
	 */
	public void setDialogContentView(int layoutResId) {
		// Clearing first means a second call replaces the content instead of stacking a new layout
		// under the old one.
		mContentLayout.removeAllViews();
		LayoutInflater.from(mContext).inflate(layoutResId, mContentLayout);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitleTv.setText(title);
		mTitleLayout.setVisibility(View.VISIBLE);
		mTitleLine.setVisibility(View.VISIBLE);
	}

	public void setButtonFirst(CharSequence text, DialogInterface.OnClickListener listener) {
		// The first button reports BUTTON_POSITIVE to its listener, and the second reports
		// BUTTON_NEGATIVE.
		setButton(mFirstBtn, text, listener, DialogInterface.BUTTON_POSITIVE);
	}

	public void setButtonSecond(CharSequence text, DialogInterface.OnClickListener listener) {
		setButton(mSecondBtn, text, listener, DialogInterface.BUTTON_NEGATIVE);
	}

	/**
	 * The button runs its listener, if any, and then closes the dialog.
	 */
	private void setButton(Button btn, CharSequence text,
			final DialogInterface.OnClickListener listener, final int which) {
		btn.setText(text);
		btn.setVisibility(View.VISIBLE);
		mBottomLayout.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(BaseDialog.this, which);
				}
				dismiss();
			}
		});
	}

}

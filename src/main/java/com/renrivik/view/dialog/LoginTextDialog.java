/*
 * Prompt shown when the user needs to log in, with its text set by setLoginTipTv. Cancel just
 * closes it, and confirm opens LoginActivity through IntentUtil before closing. The two setButton
 * overloads pass labels and listeners on to BaseDialog's first and second buttons.
 */
package com.renrivik.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrivik.BaseDialog;
import com.renrivik.R;
import com.renrivik.activity.LoginActivity;
import com.renrivik.util.IntentUtil;

/**
 * 显示登陆情况的Dialog
 */
public class LoginTextDialog extends BaseDialog {

    private TextView mLoginTv;

    private Button mCancelBtn;
    private Button mSureBtn;

    /**
     * The context is final because the confirm listener captures it to start the login screen.
     */
    public LoginTextDialog(final Context context) {
        super(context);

        setDialogContentView(R.layout.dialog_login_tip);

        mLoginTv = (TextView) findViewById(R.id.text_dialog_tv);
        mCancelBtn = (Button) findViewById(R.id.dialog_cancel_login_btn);
        mSureBtn = (Button) findViewById(R.id.dialog_sure_login_btn);

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The redirect is issued before dismiss, so the login screen is requested while
                // this dialog is still showing.
                IntentUtil.redirect(context, LoginActivity.class);
                dismiss();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    public void setLoginTipTv(String content) {
        mLoginTv.setText(content);
    }

    public void setButton(CharSequence first, DialogInterface.OnClickListener firstListener) {
        super.setButtonFirst(first, firstListener);
    }

    /**
     * Sets both BaseDialog buttons in order: first, then second.
     */
    public void setButton(CharSequence first, DialogInterface.OnClickListener firstListener, CharSequence second, DialogInterface.OnClickListener secondListener) {
        super.setButtonFirst(first, firstListener);
        super.setButtonSecond(second, secondListener);
    }
}

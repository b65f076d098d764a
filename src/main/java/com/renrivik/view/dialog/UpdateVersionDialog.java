/*
 * Update prompt with a message and two text buttons whose labels come from setButtonText. Either
 * button first closes the dialog and then reports the choice to the UpdateVersion callback. The
 * first button calls onCancelUpdate and the second calls onPreUpdate.
 */
package com.renrivik.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renrivik.BaseDialog;
import com.renrivik.R;

/**
 * 更新版本Dialog
 */
public class UpdateVersionDialog extends BaseDialog {

    private TextView mContentTv;
    private TextView mUnUpdateVersionBtn;
    private TextView mUpdateVersionBtn;
    private UpdateVersion mUpdateVersion;

    public void setUpdateVersion(UpdateVersion mUpdateVersion) {
        this.mUpdateVersion = mUpdateVersion;
    }

    public UpdateVersionDialog(Context context) {
        super(context);

        setDialogContentView(R.layout.dialog_update_version);

        mUnUpdateVersionBtn = (TextView) findViewById(R.id.dialog_update_next_btn);
        mUpdateVersionBtn = (TextView) findViewById(R.id.dialog_update_btn);
        mContentTv = (TextView) findViewById(R.id.dialog_update_content_tv);

        mUnUpdateVersionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the callback runs with the dialog already
                // closed; with no callback set, a tap just closes it.
                dismiss();
                if (mUpdateVersion != null){
                    mUpdateVersion.onCancelUpdate();
                }
            }
        });

        mUpdateVersionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mUpdateVersion != null){
                   mUpdateVersion.onPreUpdate();
                }
            }
        });
    }

    /**
     * 设置取消和确认按钮的文字
     */
    public void setButtonText(String valueFirst, String valueSecond) {
        // valueFirst labels the button that leads to onCancelUpdate, and valueSecond the one that
        // leads to onPreUpdate.
        mUnUpdateVersionBtn.setText(valueFirst);
        mUpdateVersionBtn.setText(valueSecond);

    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    public void setContentTv(CharSequence content){
        mContentTv.setText(content);
    }

    /**
     * Callers implement both methods and register them with setUpdateVersion before showing the
     * dialog.
     */
    public interface UpdateVersion{
        public void onPreUpdate();
        public void onCancelUpdate();
    }
}

/*
 * Message dialog with a content text and a single confirm view. Tapping it closes the dialog and
 * then runs the SureInfo callback if one was set.
 */
package com.renrivik.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renrivik.BaseDialog;
import com.renrivik.R;

/**
 * 信息提示Dialog
 */
public class InfoTipDialog extends BaseDialog{

    private TextView mContentTv;
    private TextView mSureTipTv;
    private SureInfo mSureInfo;
    public void setSureInfo(SureInfo mSureInfo) {
        this.mSureInfo = mSureInfo;
    }

    public InfoTipDialog(Context context) {
        super(context);
        setDialogContentView(R.layout.dialog_info_tip);

        mContentTv = (TextView) findViewById(R.id.dialog_sure_info_content_tv);
        mSureTipTv = (TextView) findViewById(R.id.dialog_sure_info_btn);

        mSureTipTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes first, so onSure runs with the dialog already dismissed.
                dismiss();
                if (mSureInfo != null){
                    mSureInfo.onSure();
                }
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    public void setContentTv(CharSequence content){
        mContentTv.setText(content);
    }

    /**
     * Implemented by callers that need to act on confirmation and set through setSureInfo.
     */
    public interface SureInfo{
        public void onSure();
    }
}

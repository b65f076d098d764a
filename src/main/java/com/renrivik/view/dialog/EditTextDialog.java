/*
 * Dialog with one text field and submit and cancel buttons. On empty input, submit shows a toast.
 * Otherwise it hands the raw text to the IEditInputListener, if one is set, and closes. Callers
 * can prefill the field with setContentEt and read a trimmed copy with getText.
 */
package com.renrivik.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renrivik.BaseDialog;
import com.renrivik.R;
import com.renrivik.util.ToastUtils;
import com.renrivik.view.bridge.IEditInputListener;

/**
 *  输入文字Dialog
 */
public class EditTextDialog extends BaseDialog {

    private EditText mEtEnter;
    private Button mSubmitBtn;
    private Button mCancelBtn;
    private IEditInputListener mEidtInputListener;

    public void setmEidtInputListener(IEditInputListener mEidtInputListener) {
        this.mEidtInputListener = mEidtInputListener;
    }

    public EditTextDialog(Context context) {
        super(context);

        setDialogContentView(R.layout.dialog_edittext_view);

        mEtEnter = (EditText) findViewById(R.id.edit_dialog_et);
        mSubmitBtn = (Button) findViewById(R.id.dialog_edit_complete_btn);
        mCancelBtn = (Button) findViewById(R.id.dialog_edit_cancel_btn);

        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyValue = mEtEnter.getText().toString();
                // Only the exact empty string is rejected, so "  " or " ab " reaches the listener
                // untrimmed, while getText would return null or "ab" for them.
                if (keyValue.equals("")){
                    ToastUtils.showMessage(mContext,"信息不可为空");
                }else {
                    if (mEidtInputListener != null) {
                        mEidtInputListener.onInputContent(keyValue);
                    }
                    // The dialog closes after a valid entry even when no listener is set.
                    dismiss();
                }
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    public void setContentEt(String content){
        mEtEnter.setText(content);
        // Places the cursor after the last character; content must be non-null because its length
        // is read.
        mEtEnter.setSelection(content.length());
    }

    public void setButton(CharSequence first, DialogInterface.OnClickListener firstListener) {
        super.setButtonFirst(first, firstListener);
    }

    public void setButton(CharSequence first, DialogInterface.OnClickListener firstListener, CharSequence second, DialogInterface.OnClickListener secondListener) {
        super.setButtonFirst(first, firstListener);
        super.setButtonSecond(second, secondListener);
    }

    /**
     * 获取文本的内容
     */
    public String getText() {

        // Blank or whitespace-only input yields null; any other input is returned trimmed.
        return isNull(mEtEnter) ? null : mEtEnter.getText().toString().trim();
    }

    /**
     * 判断内容是否为空
     */
    private boolean isNull(EditText et) {
        String value = et.getText().toString().trim();
        return (value == null || value.length() <= 0);
    }

    /**
     * 当前焦点获取EditText
     */
    public void requestFocus() {
        mEtEnter.requestFocus();
    }
}

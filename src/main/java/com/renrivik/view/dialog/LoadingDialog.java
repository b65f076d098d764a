/*
 * Progress dialog built through createDialog, which applies the loading style and layout, centers
 * the window and ignores touches outside it. setMessage then fills in the layout's load_tv text
 * and returns the dialog for chaining.
 */
package com.renrivik.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.renrivik.R;

/**
 * 加载Dialog
 */
public class LoadingDialog extends Dialog {
    /**
     * This dialog itself, whichever constructor built it.
     */
    private LoadingDialog mLoadingDialog = this;

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Use this factory rather than the constructors, which set no layout, so setMessage would find
     * no load_tv.
     */
    public static LoadingDialog createDialog(Context context) {
        LoadingDialog dialog = new LoadingDialog(context, R.style.loading_dialog_style);
        dialog.setContentView(R.layout.dialog_load_view);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // This keeps the dialog up when the user taps outside it; the back key still cancels it.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (mLoadingDialog == null) {
            return;
        }

    }

    /**
     * Writes to this dialog and returns it. If the layout has no load_tv, the text stays
     * unchanged.
     */
    public LoadingDialog setMessage(String strMessage) {
        TextView tvMsg = (TextView) mLoadingDialog.findViewById(R.id.load_tv);
        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }

        return mLoadingDialog;
    }

}

/*
 * Date picker dialog that starts on today's date, or on a date given to setCalendar, and can cap
 * the selection with setMaxDate. The complete button sends year, month and day to the
 * ISelectDateListener and closes the dialog.
 */
package com.renrivik.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.renrivik.BaseDialog;
import com.renrivik.R;
import com.renrivik.view.bridge.ISelectDateListener;

import java.util.Calendar;

/**
 * 选择日期界面
 */
public class SelectDateDialog extends BaseDialog {

    private DatePicker mDatePicker;
    private Button mCompleteBtn;
    private ISelectDateListener mSelectDateListener;

    public void setmSelectDateListener(ISelectDateListener mSelectDateListener) {
        this.mSelectDateListener = mSelectDateListener;
    }

    public SelectDateDialog(Context context) {
        super(context);

        setDialogContentView(R.layout.dialog_select_date_view);
        mDatePicker = (DatePicker) findViewById(R.id.dialog_select_date_picker);
        Calendar calendar = Calendar.getInstance();

        // Calendar.MONTH is zero-based and DatePicker uses the same scale, so March is passed as 2
        // both here and in the callback.
        mDatePicker.init(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),null);

        mCompleteBtn = (Button) findViewById(R.id.dialog_select_complete_btn);

        mCompleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the complete button does nothing and the dialog stays open.
                if (mSelectDateListener != null){
                    mSelectDateListener.onSelectData(mDatePicker.getYear(),mDatePicker.getMonth(),
                            mDatePicker.getDayOfMonth());
                    dismiss();
                }
            }
        });
    }

    public void setMaxDate(Calendar calendar) {
        mDatePicker.setMaxDate(calendar.getTimeInMillis());
    }

    /**
     * Running init again replaces the shown date and, as in the constructor, sets no change
     * listener.
     */
    public void setCalendar(Calendar calendar) {
        mDatePicker.init(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),null);
    }
}

/*
 * Dialog listing an array of strings so the user can pick one. setData stores the array and
 * attaches a new ItemAdapter that reads it for the row count and row text. A row tap reports the
 * string and its index to the ISelectItemListener and closes the dialog. Until setData runs, the
 * list has no adapter and shows no rows.
 */
package com.renrivik.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrivik.BaseDialog;
import com.renrivik.R;
import com.renrivik.view.bridge.ISelectItemListener;

/**
 * 选择数据的Dialog
 */
public class ListArrayDialog extends BaseDialog {

    private ListView mListView;
    private ISelectItemListener mSelectItemListener;
    private ItemAdapter mAdapter;
    private String[] mDatas;

    public void setmSelectItemListener(ISelectItemListener mSelectItemListener) {
        this.mSelectItemListener = mSelectItemListener;
    }

    public ListArrayDialog(Context context) {
        super(context);
        setDialogContentView(R.layout.dialog_list_view);

        mListView = (ListView) findViewById(R.id.dialog_list);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, a tap neither reports nor dismisses, so the dialog stays
                // open.
                if (mSelectItemListener != null){
                    mSelectItemListener.onSelectData(mDatas[position], position);
                    dismiss();
                }
            }
        });
    }

    /**
     * A fresh adapter is built on every call, and the array is held by reference, not copied.
     */
    public void setData(String[] data){
        this.mDatas = data;
        mAdapter = new ItemAdapter();
        mListView.setAdapter(mAdapter);
    }

    class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDatas.length;
        }

        @Override
        public Object getItem(int position) {
            return mDatas[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            ViewHolder holder;

            // Rows are inflated only when no recycled view is offered; the ViewHolder stored as
            // the tag saves a findViewById when a row is reused.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext)
                        .inflate(R.layout.dialog_list_item, null);
                holder.mValueTv = (TextView) view.findViewById(R.id.dialog_list_value_tv);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.mValueTv.setText(mDatas[position]);

            return view;
        }

        class ViewHolder {
            TextView mValueTv;
        }
    }
}

/*
 * Lays out a calendar as list rows of CalendarRowData, each either a month title or seven day
 * cells, and keeps one chosen day inside the rows' DayStatus arrays. getView styles each cell from
 * its status, price and fullness, and gives each cell a reusable TextClickListener holding its
 * row, column, status and DayInfo. A click on a selectable priced day that is not full notifies
 * the OnDayListener, moves the chosen status to that cell in the shared data and redraws the list.
 */
package com.renrivik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrivik.BaseObjectListAdapter;
import com.renrivik.R;
import com.renrivik.model.CalendarRowData;
import com.renrivik.model.DayInfo;
import com.renrivik.util.DeviceUtil;
import com.renrivik.util.ToastUtils;

import java.util.List;

public class CalendarListAdapter extends BaseObjectListAdapter {

	/**
	 * Rebuilt for each priced cell; a cell whose isfull is neither 0 nor 1 is given whatever this
	 * field held from the cell before it.
	 */
	private SpannableString mSpanString = null;

	private ForegroundColorSpan mRedcolorSpan = new ForegroundColorSpan(Color.RED);
	private AbsoluteSizeSpan mSizeSpan;
	private ForegroundColorSpan mWhiteColorSpan = new ForegroundColorSpan(Color.WHITE);

	private OnDayListener onDayListener;

	public void setOnDayListener(OnDayListener onDayListener) {
		this.onDayListener = onDayListener;
	}

	public CalendarListAdapter(Context mContext, List<CalendarRowData> mDatas) {
		super(mContext, mDatas);
		// The price text size is 10 scaled by screen density, so a density of 2 gives 20 pixels.
		mSizeSpan = new AbsoluteSizeSpan((int) (10 * DeviceUtil.getWindowDensity(mContext)));
	}

	@SuppressLint({ "ResourceAsColor", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CalendarRowData rowData = (CalendarRowData) mDatas.get(position);
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.calendar_row_item, null);
			holder.mMonthTitle = (TextView) convertView.findViewById(R.id.calendar_title);
			for (int i = 0; i < holder.mDateTextArray.length; i++) {
				// Expects row_tv1 through row_tv7 to have consecutive ids, one per weekday cell.
				holder.mDateTextArray[i] = (TextView) convertView.findViewById(R.id.row_tv1 + i);
				holder.mDateListenerArray[i] = new TextClickListener();
			}
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// A status of -3 in the first cell marks the whole row as a month title, whose text comes
		// from the first DayInfo, and all seven day cells are hidden.
		if (rowData.DayStatus[0] == -3) {
			holder.mMonthTitle.setText(rowData.DayInfoValue[0].TextValue);
			holder.mMonthTitle.setVisibility(View.VISIBLE);
			for (int i = 0; i < holder.mDateTextArray.length; i++) {
				holder.mDateTextArray[i].setVisibility(View.GONE);
			}
		} else {
			holder.mMonthTitle.setVisibility(View.GONE);
			int length = holder.mDateTextArray.length;
			for (int i = 0; i < length; i++) {
				holder.mDateTextArray[i].setVisibility(View.VISIBLE);
				// A zero price shows the plain TextValue; otherwise a second line is added and
				// styled from a fixed offset to the end.
				if (rowData.DayInfoValue[i].Price == 0) {
					holder.mDateTextArray[i].setText(rowData.DayInfoValue[i].TextValue);
				} else {
					String value = null;
					if (rowData.DayInfoValue[i].isfull == 1) {
						value = rowData.DayInfoValue[i].TextValue + "\n" + "已满";
						mSpanString = new SpannableString(value);
						// With a two-character TextValue such as 15, the value is "15\n" plus a
						// two-character label, length 5, so offsets 2 to 5 cover the line break
						// and the label.
						mSpanString.setSpan(mRedcolorSpan, 2, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mSpanString.setSpan(mSizeSpan, 2, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else if (rowData.DayInfoValue[i].isfull == 0) {
						value = rowData.DayInfoValue[i].TextValue + "\n" + "￥" + rowData.DayInfoValue[i].Price;
						mSpanString = new SpannableString(value);
						// For TextValue 15 and Price 200 the value is "15\n￥200", length 7, so
						// offsets 3 to 7 turn "￥200" red and small.
						mSpanString.setSpan(mRedcolorSpan, 3, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mSpanString.setSpan(mSizeSpan, 3, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

					holder.mDateTextArray[i].setText(mSpanString);
				}
				// Listeners live in the holder and are reused along with the view, so they are
				// refreshed on every bind to point at the current row and cell.
				holder.mDateListenerArray[i].setPosition(rowData.DayStatus[i], position, i);
				holder.mDateListenerArray[i].setDayInfo(rowData.DayInfoValue[i]);
				holder.mDateTextArray[i].setOnClickListener(holder.mDateListenerArray[i]);

				if (rowData.DayStatus[i] == 1) {
					holder.mDateTextArray[i].setBackgroundResource(R.drawable.calendar_enable);
					holder.mDateTextArray[i].setTextColor(Color.BLACK);
				} else if (rowData.DayStatus[i] == -1) {
					// Status -1 paints the text and background the same white, leaving the cell
					// blank; its click handler does nothing for this status.
					holder.mDateTextArray[i].setBackgroundColor(Color.WHITE);
					holder.mDateTextArray[i].setTextColor(Color.WHITE);
				} else if (rowData.DayStatus[i] == -2) {
					holder.mDateTextArray[i].setBackgroundResource(R.drawable.calendar_enable);
					holder.mDateTextArray[i].setTextColor(Color.GRAY);
				} else if (rowData.DayStatus[i] == -4) {
					// The chosen cell (-4) gets the chosen background and white text; for a priced
					// day the second line is rebuilt with a white span in place of the red one.
					holder.mDateTextArray[i].setBackgroundResource(R.drawable.calendar_choosed);
					if (rowData.DayInfoValue[i].Price == 0) {
						holder.mDateTextArray[i].setTextColor(Color.WHITE);
					} else {
						StringBuffer buffer = new StringBuffer();
						buffer.append(rowData.DayInfoValue[i].TextValue).append("\n").append("￥").append(rowData.DayInfoValue[i].Price);
						String value = buffer.toString();
						mSpanString = new SpannableString(value);
						mSpanString.setSpan(mWhiteColorSpan, 3, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mSpanString.setSpan(mSizeSpan, 3, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						holder.mDateTextArray[i].setText(mSpanString);
					}
				}
			}
		}
		return convertView;
	}

	class Holder {
		TextView mMonthTitle;

		TextView[] mDateTextArray = new TextView[7];
		TextClickListener[] mDateListenerArray = new TextClickListener[7];
	}

	private class TextClickListener implements OnClickListener {

		private int mPosition;
		private int mIndex;
		private int mStatus;
		private DayInfo mDayInfo;

		public void setPosition(int status, int position, int index) {
			this.mStatus = status;
			this.mPosition = position;
			this.mIndex = index;
		}

		private void setDayInfo(DayInfo dayInfo) {
			this.mDayInfo = dayInfo;
		}

		@Override
		public void onClick(View v) {
			// Only statuses 1 and -4 react; a day with no price or one marked full shows a toast
			// instead of being chosen.
			if (mStatus == 1 || mStatus == -4) {
				if (mDayInfo.Price == 0) {
					ToastUtils.showMessage(mContext, "你选中日期无价格");
				} else if (mDayInfo.isfull == 1) {
					ToastUtils.showMessage(mContext, "此路线当日游客已满");
				} else {
					// setOnDayListener must have been called, since the listener is used here
					// without a null check.
					onDayListener.onDayClick(mDayInfo);
					int len = mDatas.size();
					// Every -4 in every row is reset to 1 before the clicked cell is set to -4, so
					// afterwards only the clicked cell holds the chosen status;
					// notifyDataSetChanged then restyles all rows.
					for (int i = 0; i < len; i++) {
						CalendarRowData rowData = (CalendarRowData) mDatas.get(i);
						int length = rowData.DayStatus.length;
						for (int j = 0; j < length; j++) {
							if (rowData.DayStatus[j] == -4)
								rowData.DayStatus[j] = 1;

						}
					}
					CalendarRowData rowData = (CalendarRowData) mDatas.get(mPosition);
					rowData.DayStatus[mIndex] = -4;
					notifyDataSetChanged();
				}
			}
		}
	}

	public interface OnDayListener {
		void onDayClick(DayInfo info);
	}

}

/*
 * Shows short toasts and two bottom sheets, a departure-date list and a red-package list, which
 * share one popup layout. Each list supplies an ArrayAdapter that rewrites its row text.
 * showBottomPopup sets the tip, fills the list, shows a mask view behind the popup and hides the
 * mask again on dismiss. The popup is returned so that the caller's item listener can dismiss it
 * after a choice.
 */
package com.renrivik.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.renrivik.R;
import com.renrivik.model.DayInfo;
import com.renrivik.model.RedPackageModel;

import java.util.List;

/**
 * 类名以及功能描述：Toast 提示，以及从底部弹出的团期、红包选择框
 */
public class ToastUtils {

    public static void showMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 团期选择：每行 "日期  成人/价格  儿童/价格(已满)"，已选中的一行为橙色
     */
    public static PopupWindow showPopupWindow(Context context, View anchor, View mask,
                                              List<DayInfo> dailys,
                                              AdapterView.OnItemClickListener listener) {
        ArrayAdapter<DayInfo> adapter = new ArrayAdapter<DayInfo>(context,
                R.layout.item_calendar_price, R.id.item_calendar_price_tv, dailys) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or reuses the row and fills in the item's toString text,
                // which the lines below replace.
                View view = super.getView(position, convertView, parent);
                DayInfo info = getItem(position);
                TextView tv = (TextView) view.findViewById(R.id.item_calendar_price_tv);
                tv.setText(info.DateInfo + "  成人/" + info.AdultPrice + "  儿童/"
                        + info.ChildPrice + (info.isfull == 1 ? "(已满)" : ""));
                // The colour is opaque ARGB, and any isSelect value other than 1 draws in black.
                tv.setTextColor(info.isSelect == 1 ? 0xffff8800 : Color.BLACK);
                return view;
            }
        };
        // The date sheet passes no cancel listener, so its cancel row stays hidden.
        return showBottomPopup(context, anchor, mask, "请选择出发日期", adapter, listener, null);
    }

    /**
     * 红包选择：每行 "￥金额  路线名"，另有"不使用红包"
     */
    public static PopupWindow showRedPackagePopupWindow(Context context, View anchor, View mask,
                                                        List<RedPackageModel> packages,
                                                        AdapterView.OnItemClickListener listener,
                                                        View.OnClickListener cancelListener) {
        ArrayAdapter<RedPackageModel> adapter = new ArrayAdapter<RedPackageModel>(context,
                R.layout.item_popup_red_package, R.id.popup_red_price_tv, packages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                RedPackageModel model = getItem(position);
                ((TextView) view.findViewById(R.id.popup_red_price_tv))
                        .setText("￥" + model.cost + "  " + model.route_title);
                return view;
            }
        };
        return showBottomPopup(context, anchor, mask, "请选择红包", adapter, listener, cancelListener);
    }

    /**
     * The mask shows while the popup is open. The cancel row shows only when a listener is given.
     */
    private static PopupWindow showBottomPopup(Context context, View anchor, final View mask,
                                               String tip, ArrayAdapter<?> adapter,
                                               AdapterView.OnItemClickListener listener,
                                               View.OnClickListener cancelListener) {
        // The view is inflated without a parent because the popup window supplies its container.
        View view = LayoutInflater.from(context).inflate(R.layout.popup_detail_calendar_price, null);
        ((TextView) view.findViewById(R.id.popup_detail_tip_tv)).setText(tip);
        // The cancel row stays as the layout leaves it unless a listener is given. Clicking it
        // doesn't dismiss the popup here, so the listener decides whether the popup closes.
        if (cancelListener != null) {
            View cancel = view.findViewById(R.id.popup_detail_cancel_red_package);
            cancel.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(cancelListener);
        }
        ListView listView = (ListView) view.findViewById(R.id.popup_detail_calendar_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);

        // The last argument makes the popup focusable, so it receives key events such as Back,
        // which dismisses it.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable together with outside touch lets a tap outside the popup close it,
        // and closing runs the dismiss listener.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        // Hiding the mask in the dismiss listener covers every path that closes the popup,
        // including Back and a tap outside it.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mask.setVisibility(View.GONE);
            }
        });
        // The mask is shown before the popup appears, and BOTTOM with zero offsets pins the popup
        // to the bottom edge of the anchor's window.
        mask.setVisibility(View.VISIBLE);
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        return popupWindow;
    }
}

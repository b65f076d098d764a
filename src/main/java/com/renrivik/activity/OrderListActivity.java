/*
 * Loads the signed-in user's orders into a pull-to-refresh list and opens an order's detail page
 * on tap. initViews builds the list, adapter and listeners. initEvents empties the list and
 * requests "order-lists" with the user id; it runs on every onResume and on each pull. The
 * mIsRefresh flag decides how progress is shown: a blocking dialog for ordinary loads, the pull
 * indicator for refreshes, and each callback ends the matching one. An empty result swaps the list
 * for a no-data layout.
 */
package com.renrivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrivik.BaseActivity;
import com.renrivik.R;
import com.renrivik.adapter.OrderListAdapter;
import com.renrivik.model.NetError;
import com.renrivik.model.OrderModel;
import com.renrivik.util.IntentUtil;
import com.renrivik.util.ToastUtils;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.ResponseCallback;
import com.renrivik.util.config.ConfigUserUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>
{
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
     * keeps seeing the same list object.
     */
    private List<OrderModel> mOrderLists;

    private PullToRefreshListView mPullRefreshListView;

    private OrderListAdapter mOrderAdapter;

    private ListView mListView;
    private LinearLayout mNoDataLayout;

    /** 标记是不是刷新操作 */
    private boolean mIsRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        setTitleAndTipValue("订单列表");
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // A new intent rebuilds the list, adapter and listeners from scratch; the onResume that
        // follows then loads the data into them.
        initViews();
    }

    @Override
    protected void initViews()
    {
        mOrderLists = new ArrayList<OrderModel>();
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.order_list);
        IntentUtil.setPullStyle(mPullRefreshListView);
        mListView = mPullRefreshListView.getRefreshableView();
        mNoDataLayout = (LinearLayout) findViewById(R.id.order_list_no_data_layout);

        // The adapter holds mOrderLists itself, which is why initEvents changes that list and
        // calls notifyDataSetChanged rather than setting a new adapter.
        mOrderAdapter = new OrderListAdapter(mContext, mOrderLists, R.layout.order_list_item);

        mPullRefreshListView.setOnRefreshListener(this);
        // Divider height is given in pixels.
        mListView.setDividerHeight(10);
        mListView.setAdapter(mOrderAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Bundle orderBundle = new Bundle();
                // The tapped order is passed whole under "orderModel", the same key
                // OrderEstimateActivity and OrderPayActivity read.
                orderBundle.putSerializable("orderModel", ( OrderModel ) mListView.getAdapter().getItem(position));
                IntentUtil.redirect(mContext, OrderDetailActivity.class, orderBundle);
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Loading here rather than in onCreate reloads the list every time the screen returns to
        // the front, for example after coming back from an order's detail page.
        initEvents();
    }

    @Override
    protected void initEvents()
    {
        // The list is emptied before each request, and the adapter is told at once.
        mOrderLists.clear();
        mOrderAdapter.notifyDataSetChanged();

        JSONObject objParam = new JSONObject();
        objParam.put("uid", ConfigUserUtils.getUserId(mContext));

        // During a pull the list shows its own indicator, so the dialog is skipped.
        if ( ! mIsRefresh)
        {
            showProgressDialog();
        }
        new VolleyDelegate().addRequest(mContext, new ResponseCallback()
        {

            @Override
            public void onSuccess(String result)
            {
                 if ( ! mIsRefresh)
                {
                      dismissProgressDialog();
                }
                else
                {
                    // Refresh path: the list is cleared again before filling, then the flag is
                    // reset and the pull indicator stopped. Trace: a pull calls onRefresh, which
                    // sets the flag and calls initEvents; no dialog opens, and this branch ends
                    // the refresh.
                    mOrderLists.clear();
                    mIsRefresh = false;
                    mPullRefreshListView.onRefreshComplete();
                }

                JSONArray arrays = JSON.parseArray(result);
                int len = arrays.size();

                for (int i = 0; i < len; i++ )
                {
                    // Each array element is turned back into a JSON string and parsed into an
                    // OrderModel.
                    mOrderLists.add(JSON.parseObject(arrays.getString(i), OrderModel.class));
                }

                // With zero orders the list is hidden and the no-data layout shown; with one or
                // more, the reverse.
                if (mOrderLists.size() > 0)
                {
                    mNoDataLayout.setVisibility(View.GONE);
                    mPullRefreshListView.setVisibility(View.VISIBLE);
                }
                else
                {
                    mNoDataLayout.setVisibility(View.VISIBLE);
                    mPullRefreshListView.setVisibility(View.GONE);
                }

                mOrderAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(NetError err)
            {
                 if ( ! mIsRefresh)
                {
                      dismissProgressDialog();
                }
                else
                {
                    // The flag must be cleared on failure too, or the next onResume load would
                    // skip its progress dialog.
                    mIsRefresh = false;
                    mPullRefreshListView.onRefreshComplete();
                }
                ToastUtils.showMessage(mContext, err.ErrorMsg);
            }

        }, "order-lists", objParam);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // Setting the flag before initEvents is what routes that call and its callbacks down the
        // refresh path.
        mIsRefresh = true;

        initEvents();
    }
}

/*
 * Adds pull-to-refresh and load-more to a ListView, with two flags that block repeat calls until
 * the caller reports completion. Refresh is detected in dispatchTouchEvent by comparing where the
 * finger lifts with where it pressed, when the press began at the top. Load-more starts from a
 * footer tap, or when scrolling settles with the last row visible. The listener must call
 * stopRefresh and stopLoadMore afterwards, or no further refresh or load-more starts.
 */
package com.renrivik.view.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView. 在顶部向下拉动超过60dp松手时刷新;
 * 点击底部"加载更多"或滚动到底部时加载更多
 */
public class ZListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

    private IXListViewListener mListener;
    private TextView mFooterTv;
    private boolean mEnablePullLoad;
    /**
     * True from the onLoadMore call until stopLoadMore.
     */
    private boolean mPullLoading;
    /**
     * True from the onRefresh call until stopRefresh.
     */
    private boolean mPullRefreshing;
    /**
     * Records whether the list could not scroll further up when the press began.
     */
    private boolean mAtTop;
    private float mDownY;
    /**
     * One past the last visible position. It is compared with mTotalItemCount to detect the end of
     * the list.
     */
    private int mLastItemIndex;
    private int mTotalItemCount;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public ZListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        mFooterTv = new TextView(context);
        mFooterTv.setText("加载更多");
        mFooterTv.setTextColor(0xff999999);
        mFooterTv.setGravity(Gravity.CENTER);
        mFooterTv.setPadding(0, pad, 0, pad);
        mFooterTv.setOnClickListener(this);
        // 外层包一层, 隐藏"加载更多"时底部高度为0
        LinearLayout footer = new LinearLayout(context);
        footer.addView(mFooterTv, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The footer row is not selectable as a list item. Taps reach the label's own click
        // listener instead.
        addFooterView(footer, null, false);
        // Load-more starts disabled, with its label hidden, until the caller turns it on.
        setPullLoadEnable(false);
        setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterTv.setVisibility(enable ? VISIBLE : GONE);
    }

    public void showLoadMore() {
        // The label is shown only while load-more is enabled, so this cannot bring it back while
        // disabled.
        mFooterTv.setVisibility(mEnablePullLoad ? VISIBLE : GONE);
    }

    public void hideLoadMore() {
        mFooterTv.setVisibility(GONE);
    }

    public void stopRefresh() {
        mPullRefreshing = false;
    }

    public void stopLoadMore() {
        mPullLoading = false;
        mFooterTv.setText("加载更多");
    }

    private void startLoadMore() {
        // Together these conditions block a second request. Load-more does not start when it is
        // disabled, when its label is hidden, while one is already running, or when there is no
        // listener.
        if (mEnablePullLoad && mFooterTv.getVisibility() == VISIBLE && !mPullLoading && mListener != null) {
            mPullLoading = true;
            mFooterTv.setText("正在加载...");
            mListener.onLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        startLoadMore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            // canScrollVertically(-1) returns false when the list cannot scroll up any further,
            // meaning it is at its top.
            mAtTop = !canScrollVertically(-1);
        } else if (ev.getAction() == MotionEvent.ACTION_UP && mAtTop && !mPullRefreshing && mListener != null
                && ev.getY() - mDownY > 60 * getResources().getDisplayMetrics().density) {
            // For example, at density 2 the finger must lift more than 120px below where it
            // pressed. The event still goes to super below, so normal scrolling also happens.
            mPullRefreshing = true;
            mListener.onRefresh();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The counts include the footer row, so seeing the footer makes this sum equal the total.
        mLastItemIndex = firstVisibleItem + visibleItemCount;
        mTotalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // This fires only when scrolling stops. For example, 20 rows plus the footer make 21
        // items, and showing items 12 to 20 gives 12 + 9 = 21.
        if (scrollState == SCROLL_STATE_IDLE && mLastItemIndex == mTotalItemCount) {
            startLoadMore();
        }
    }
}

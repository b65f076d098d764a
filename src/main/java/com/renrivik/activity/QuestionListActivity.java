/*
 * Shows a paged list of questions, each with its first reply, for the product whose id comes from
 * the launching intent's "productId" extra. Pages are fetched by the "question-lists" request with
 * page and pagesize parameters. Pulling down reloads page 1, and reaching the last row asks for
 * the next page only when the previous page came back full. The flags mIsRefresh and mIsLoading
 * record which trigger started the pending request, so its callbacks close the matching indicator.
 * Every onResume clears the list and reloads from page 1.
 */
package com.renrivik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrivik.BaseActivity;
import com.renrivik.BaseListAdapter;
import com.renrivik.BaseViewHolder;
import com.renrivik.R;
import com.renrivik.model.NetError;
import com.renrivik.model.QuestionModel;
import com.renrivik.util.DeviceUtil;
import com.renrivik.util.IntentUtil;
import com.renrivik.util.TimeUtil;
import com.renrivik.util.ToastUtils;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.ResponseCallback;
import com.renrivik.util.config.ConfigUserUtils;
import com.renrivik.view.FooterView;

import java.util.ArrayList;

public class QuestionListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>,
        PullToRefreshBase.OnLastItemVisibleListener {

    /**
     * One-based page sent as "page"; onResume and onRefresh reset it to 1, onLastItemVisible
     * increments it.
     */
    private int mPage = 1;

    /**
     * Sent as "pagesize" and compared with mCurrentPageNum to decide whether another page may
     * exist.
     */
    private int mPageNum = 10;

    /**
     * Starts at 0, so reaching the end before the first response only hides the footer.
     */
    private int mCurrentPageNum = 0;

    /**
     * While true, the callbacks stop the pull-to-refresh animation, and on success replace the
     * list rather than append to it.
     */
    private boolean mIsRefresh = false;

    /**
     * Blocks further next-page requests until a callback clears it.
     */
    private boolean mIsLoading = false;

    private ListView mListView;

    private PullToRefreshListView mQuestionListView;

    private FooterView mFooterView;

    private ArrayList<QuestionModel> mQuestionLists;

    private BaseListAdapter<QuestionModel> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_list);
        setTitleAndTipValue("在线问答");
        setContentRightTv("马上提问");
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onSuccess clears the list only for a refresh, so without this page 1 would be appended
        // after the old rows on every resume.
        mQuestionLists.clear();
        mAdapter.notifyDataSetChanged();
        mPage = 1;
        initEvents();
    }

    @Override
    protected void initViews() {
        mQuestionLists = new ArrayList<QuestionModel>();
        mQuestionListView = (PullToRefreshListView) findViewById(R.id.question_list);
        mListView = mQuestionListView.getRefreshableView();
        // 10 dp converted to pixels; for example, density 3.0 gives a 30 px gap.
        mListView.setDividerHeight((int) (10 * DeviceUtil.getWindowDensity(mContext)));
        mListView.setSelector(R.color.transparent);
        mFooterView = new FooterView(mContext);
        // The footer is added before the adapter is set, which older ListView versions require.
        mListView.addFooterView(mFooterView);
        mFooterView.hideFooterView();
        mAdapter = new BaseListAdapter<QuestionModel>(mContext, mQuestionLists,
                R.layout.item_question_list) {

            @Override
            public void getView(BaseViewHolder holder, QuestionModel t) {
                LinearLayout layout = (LinearLayout) holder.getView(R.id.answer_layout);
                // Only the first reply is shown, and the reply block is hidden when there are
                // none.
                if (t.answer.size() > 0) {
                    holder.setText(R.id.item_answer_content_tv, t.answer.get(0).ReplyContent);
                    // For example: the replier's name, two spaces, the reply time formatted as
                    // "MM-dd HH:mm", then a colon suffix.
                    holder.setText(
                            R.id.item_question_answer_user_name,
                            t.answer.get(0).ReplyPeople + "  "
                                    + TimeUtil.getTime2String(t.answer.get(0).ReplyTime, "MM-dd HH:mm")
                                    + "回复：");
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }
                holder.setText(R.id.item_question_content_tv, t.question);
                holder.setText(R.id.item_question_user_name, t.member.NickName);

            }
        };
        mQuestionListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onContentRight() {
        // An empty stored user id counts as not logged in.
        if ("".equals(ConfigUserUtils.getUserId(mContext))) {
            ToastUtils.showMessage(mContext, "请先登录");
            IntentUtil.redirect(mContext, LoginActivity.class);
        } else {
            // Forwards this screen's extras, including productId, to the asking screen.
            IntentUtil.redirect(mContext, AskQuestionActivity.class, getIntent().getExtras());
        }

    }

    @Override
    protected void initEvents() {
        mQuestionListView.setOnRefreshListener(this);
        mQuestionListView.setOnLastItemVisibleListener(this);
        initData();
    }

    @SuppressWarnings("unchecked")
    private void initData() {
        JSONObject objParam = new JSONObject();
        // getStringExtra gives null when the extra is absent.
        objParam.put("route_id", getIntent().getStringExtra("productId"));
        objParam.put("page", mPage);
        objParam.put("pagesize", mPageNum);
        showProgressDialog();
        new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

            @Override
            public void onSuccess(String result) {
                if (!mIsRefresh) {
                    dismissProgressDialog();
                } else {
                    mIsRefresh = false;
                    // On refresh, old rows stay on screen until the new page arrives and then
                    // replace them.
                    mQuestionLists.clear();
                    mQuestionListView.onRefreshComplete();
                }
                if (!mIsLoading) {
                    dismissProgressDialog();
                } else {
                    mFooterView.hideFooterView();
                    mIsLoading = false;
                }
                mIsLoading = false;
                // The response must be a JSON array, and each element is mapped to a
                // QuestionModel.
                JSONArray arrays = JSON.parseArray(result);
                int len = arrays.size();
                ArrayList<QuestionModel> tempLists = new ArrayList<QuestionModel>();
                for (int i = 0; i < len; i++) {
                    tempLists.add(JSON
                            .parseObject(arrays.getString(i), QuestionModel.class));
                }
                // With a page size of 10, a response of 10 items lets the next scroll fetch
                // page+1. A response of 7 marks the last page.
                mCurrentPageNum = tempLists.size();
                mQuestionLists.addAll(tempLists);
                if (mQuestionLists.size() >0) {
                    // The empty-list tip depends on the whole accumulated list, not only the
                    // latest page.
                    findViewById(R.id.question_tip).setVisibility(View.GONE);
                }else{
                    findViewById(R.id.question_tip).setVisibility(View.VISIBLE);
                }
                mFooterView.hideFooterView();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(NetError err) {
                ToastUtils.showMessage(mContext, err.ErrorMsg);
                if (!mIsRefresh) {
                    dismissProgressDialog();
                } else {
                    mIsRefresh = false;
                    mQuestionListView.onRefreshComplete();
                }
                if (!mIsLoading) {
                    dismissProgressDialog();
                } else {
                    mFooterView.hideFooterView();
                    mIsLoading = false;
                    // The failed page is asked for again at the next scroll to the end.
                    mPage--;
                }
            }

        }, "question-lists", objParam);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        mIsRefresh = true;
        mPage = 1;
        initData();
    }

    @Override
    public void onLastItemVisible() {
        if (!mIsLoading) {
            // A full last page is the only sign that more data may exist, so a short or empty page
            // stops paging.
            if (mPageNum == mCurrentPageNum) {
                mIsLoading = true;
                mPage++;
                initData();
                // The footer shows while the request is pending, and both callbacks hide it.
                mFooterView.showFooterView();
            } else {
                mFooterView.hideFooterView();
            }
        }
    }

}

/*
 * Shows the signed-in user's profile header and a menu of entries, sending each tap either to its
 * screen or, when no user id is stored, to the login screen. On each start, onStart redraws the
 * header from stored user config. On each resume, onResume asks the "index-status" endpoint for
 * counts that toggle three badge dots, but only for a signed-in user. The customer-service entry
 * first signs into the chat service with the stored user name and opens its screen only on
 * success. Sign-out goes through a confirmation dialog that ends the session, clears stored user
 * data and redraws the header as logged out.
 */
package com.renrivik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.renrivik.BaseFragment;
import com.renrivik.R;
import com.renrivik.activity.AboutLvsdActivity;
import com.renrivik.activity.CollectListActivity;
import com.renrivik.activity.CustomServiceActivity;
import com.renrivik.activity.LoginActivity;
import com.renrivik.activity.OrderListActivity;
import com.renrivik.activity.RedPackageActivity;
import com.renrivik.activity.SystemMsgActivity;
import com.renrivik.activity.UpdateUserInfoActivity;
import com.renrivik.model.NetError;
import com.renrivik.util.AppUpdateUtil;
import com.renrivik.util.IntentUtil;
import com.renrivik.util.ToastUtils;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.ResponseCallback;
import com.renrivik.util.config.ConfigUserUtils;
import com.renrivik.util.encrypt.MD5Util;
import com.renrivik.view.BoderCircleImage;
import com.renrivik.view.dialog.UpdateVersionDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import org.litepal.util.LogUtil;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener{
    private BoderCircleImage mHeadImg;
    private TextView mNickName;
    private LinearLayout mCollectLayout;
    private LinearLayout mServiceLayout;
    private LinearLayout mVersionLayout;
    private LinearLayout mAboutLayout;
    private Button mExitBtn;
    private LinearLayout mOrderInfoLayout;
    private LinearLayout mRedPackageLayout;
    private LinearLayout mMsgLayout;
    private ImageView mRedPackageTipImage;//红包提示
    private ImageView mOrderTipImage;//订单提示
    private ImageView mMsgTipImage;//消息提示
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and its container attaches
        // it.
        View view = inflater.inflate(R.layout.fra_user_center,container,false);
        // initViews must run before initEvents, since initEvents calls setOnClickListener on the
        // fields that initViews assigns.
        initViews(view);
        initEvents();
        return view;
    }

    @Override
    public void initViews(View view) {
        mCollectLayout = (LinearLayout) view.findViewById(R.id.fra_user_collect_layout);
        mServiceLayout = (LinearLayout) view.findViewById(R.id.fra_user_service_layout);
        mVersionLayout = (LinearLayout) view.findViewById(R.id.fra_user_version_layout);
        mAboutLayout = (LinearLayout) view.findViewById(R.id.fra_user_about_app_layout);
        mExitBtn = (Button) view.findViewById(R.id.fra_user_exit_btn);
        mHeadImg = (BoderCircleImage) view.findViewById(R.id.fra_user_head_img);
        mNickName = (TextView) view.findViewById(R.id.fra_user_nick_name_tv);
        mOrderInfoLayout = (LinearLayout) view.findViewById(R.id.fra_user_order_layout);
        mRedPackageLayout = (LinearLayout) view.findViewById(R.id.fra_user_red_package_layout);
        mMsgLayout = (LinearLayout) view.findViewById(R.id.fra_user_msg_layout);
        mRedPackageTipImage = (ImageView) view.findViewById(R.id.fra_user_red_tip_img);
        mOrderTipImage = (ImageView) view.findViewById(R.id.fra_user_order_tip_img);
        mMsgTipImage = (ImageView) view.findViewById(R.id.fra_user_msg_tip_img);
    }

    @Override
    public void initEvents() {
        mOrderInfoLayout.setOnClickListener(this);
        mRedPackageLayout.setOnClickListener(this);
        mMsgLayout.setOnClickListener(this);
        mCollectLayout.setOnClickListener(this);
        mServiceLayout.setOnClickListener(this);
        mVersionLayout.setOnClickListener(this);
        mAboutLayout.setOnClickListener(this);
        mExitBtn.setOnClickListener(this);
        mHeadImg.setOnClickListener(this);
        mNickName.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty user id is the signed-out state throughout this class; then no status request
        // is made and the badges keep their current visibility.
        if (!ConfigUserUtils.getUserId(mContext).equals("")){
            initRedData();
        }
    }

    private void initRedData(){
        // The parameter object stays empty; the "index-status" endpoint name alone selects what is
        // fetched.
        JSONObject objParam = new JSONObject();
        new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject statusObj = JSON.parseObject(result);
                // All three dots are hidden before the counts are applied, so a count that drops
                // to zero clears its dot; e.g. order 3 on one resume and 0 on the next leaves the
                // order dot hidden.
                mRedPackageTipImage.setVisibility(View.GONE);
                mOrderTipImage.setVisibility(View.GONE);
                mMsgTipImage.setVisibility(View.GONE);
                // coupon is read as a string and must be non-null, non-empty and parse above zero:
                // "2" shows the dot, while "0", "" or a missing key leave it hidden.
                if (statusObj.getString("coupon") != null &&
                        !"".equals(statusObj.getString("coupon")) &&
                        Integer.parseInt(statusObj.getString("coupon")) > 0){
                    mRedPackageTipImage.setVisibility(View.VISIBLE);
                }
                // fastjson's getIntValue returns 0 for a missing or null key, so an absent count
                // keeps its dot hidden.
                if (statusObj.getIntValue("order") > 0){
                    mOrderTipImage.setVisibility(View.VISIBLE);
                }
                if (statusObj.getIntValue("message") > 0){
                    mMsgTipImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(NetError err) {

            }
        },"index-status",objParam);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so returning from login or profile editing shows the current
        // name and avatar.
        setHeadInfo();
    }
    /**
     * 使用用户名登录环信
     */
    private void loginEaseMob(String mobile) {
        // A null or empty name only shows a toast; no chat login is attempted.
        if (mobile != null && !"".equals(mobile)) {
            LogUtil.d("LoginActivity", mobile);
            // The password sent is the MD5 digest of the same string used as the user name.
            EMChatManager.getInstance().login(mobile, MD5Util.getEncryptDataByMD5(mobile), new EMCallBack() {

                @Override
                public void onSuccess() {
                    // UI work is posted with runOnUiThread because view and navigation calls must
                    // run on the main thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Groups and conversations are loaded into memory before the
                            // customer-service screen opens.
                            EMGroupManager.getInstance().loadAllGroups();
                            EMChatManager.getInstance().loadAllConversations();
                            IntentUtil.redirect(mContext,CustomServiceActivity.class);
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(final int code, final String message) {
                    // Only the message text reaches the user; the error code is not used.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMessage(mContext,message);
                        }
                    });
                }

            });
        } else {
            ToastUtils.showMessage(mContext,"用户名不可为空");
        }
    }
    private void setHeadInfo(){
        // Signed out: the name line becomes a login prompt, the exit button is hidden and the
        // default avatar is shown.
        if (ConfigUserUtils.getUserId(mContext).equals("")){
            mNickName.setText("点击登录");
            mExitBtn.setVisibility(View.GONE);
            mHeadImg.setImageResource(R.drawable.user_head_default);
        }else{
            mNickName.setText(ConfigUserUtils.getNickName(mContext));
            // An empty avatar URL falls back to the bundled default drawable instead of going
            // through ImageLoader.
            if (ConfigUserUtils.getHeadImageUrl(mContext).equals("")){
                mHeadImg.setImageResource(R.drawable.user_head_default);
            }else{
                ImageLoader.getInstance().displayImage(ConfigUserUtils.getHeadImageUrl(mContext)
                        ,mHeadImg);
            }
            mExitBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Most entries share one pattern: with an empty user id they open the login screen,
        // otherwise the entry's own screen.
        switch (v.getId()){
            case R.id.fra_user_collect_layout:
                // Each login-gated entry passes the hosting activity, a bundle with type 1 and its
                // own request code (1002 to 1006), so each entry that started a login gets a
                // different code.
                if (ConfigUserUtils.getUserId(mContext).equals("")){
                    Bundle bundle = new Bundle();
                    bundle.putInt("type",1);
                    ToastUtils.showMessage(mContext,"请先登录");
                    IntentUtil.redirect(getActivity(), LoginActivity.class,bundle,1006);
                }else{
                    IntentUtil.redirect(mContext, CollectListActivity.class);
                }


                break;
            case R.id.fra_user_service_layout:
                // Unlike the other gated entries, this one opens login without a "please log in"
                // toast.
                if ("".equals(ConfigUserUtils.getUserId(mContext))) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type",1);
                    IntentUtil.redirect(getActivity(), LoginActivity.class,bundle,1003);
                }else {
                    // 使用环信账号登录
                    loginEaseMob(ConfigUserUtils.getUserName(mContext));
                }
                break;
            case R.id.fra_user_version_layout:
                //执行版本更新操作
                AppUpdateUtil.UpdateExecute(mContext, true);
                break;
            case R.id.fra_user_about_app_layout:
                IntentUtil.redirect(mContext, AboutLvsdActivity.class);
                break;
            case R.id.fra_user_exit_btn:
                exitLogin();
                break;
            case R.id.fra_user_head_img:
                // Head image and nickname open login with no bundle or request code, unlike the
                // menu entries.
                if (ConfigUserUtils.getUserId(mContext).equals("")){
                    ToastUtils.showMessage(mContext,"请先登录");
                    IntentUtil.redirect(mContext, LoginActivity.class);
                }else{
                    IntentUtil.redirect(mContext,UpdateUserInfoActivity.class);
                }
                break;
            case R.id.fra_user_nick_name_tv:
                if (ConfigUserUtils.getUserId(mContext).equals("")){
                    IntentUtil.redirect(mContext, LoginActivity.class);
                }else{
                    IntentUtil.redirect(mContext,UpdateUserInfoActivity.class);
                }
                break;
            case R.id.fra_user_order_layout:
                if (ConfigUserUtils.getUserId(mContext).equals("")){
                    ToastUtils.showMessage(mContext,"请先登录");
                    Bundle bundle = new Bundle();
                    bundle.putInt("type",1);
                    IntentUtil.redirect(getActivity(), LoginActivity.class,bundle,1004);
                }else{
                    IntentUtil.redirect(mContext, OrderListActivity.class);
                }
                break;
            case R.id.fra_user_red_package_layout:
                if (ConfigUserUtils.getUserId(mContext).equals("")){
                    ToastUtils.showMessage(mContext,"请先登录");
                    Bundle bundle = new Bundle();
                    bundle.putInt("type",1);
                    IntentUtil.redirect(getActivity(), LoginActivity.class,bundle,1005);
                }else{
                    IntentUtil.redirect(mContext, RedPackageActivity.class);
                }
                break;
            case R.id.fra_user_msg_layout:
                if ("".equals(ConfigUserUtils.getUserId(mContext))) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type",1);
                    ToastUtils.showMessage(mContext,"请先登录");
                    IntentUtil.redirect(getActivity(), LoginActivity.class,bundle,1002);
                }else{
                    IntentUtil.redirect(mContext, SystemMsgActivity.class);
                }
                break;
        }
    }
    private void exitLogin(){
        // The event is logged when the dialog opens, before the user chooses, so cancelled
        // sign-outs are counted as well.
        MobclickAgent.onEvent(mContext, "exitLogin");
        UpdateVersionDialog dialog = new UpdateVersionDialog(mContext);
        dialog.setTitle("安全退出");
        dialog.setContentTv("确定退出趣自驾？再次登录需要重新验证身份信息");
        dialog.setButtonText("取消", "确定");
        dialog.setUpdateVersion(new UpdateVersionDialog.UpdateVersion() {
            // onPreUpdate holds the sign-out work; the dialog is only reused here as a
            // confirmation prompt.
            @Override
            public void onPreUpdate() {
                // Login type 1 needs no third-party logout; type 2 stops ShareSDK and type 3 logs
                // out a Tencent instance.
                if (ConfigUserUtils.getLoginType(mContext) != 1) {
                    if (ConfigUserUtils.getLoginType(mContext) == 2) {
                        ShareSDK.stopSDK();
                    }
                    else if (ConfigUserUtils.getLoginType(mContext) == 3) {
                        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
                        tencent.logout(mContext);
                    }
                }
                // The badges are hidden here because onResume skips the status request once the
                // user id is empty, so nothing else would clear them.
                mRedPackageTipImage.setVisibility(View.GONE);
                mOrderTipImage.setVisibility(View.GONE);
                mMsgTipImage.setVisibility(View.GONE);
                // User info must be cleared before setHeadInfo, so that it sees an empty id and
                // draws the signed-out header.
                ConfigUserUtils.clearUserInfo(mContext);
                EMChatManager.getInstance().logout();
                setHeadInfo();
            }

            @Override
            public void onCancelUpdate() {

            }
        });
        dialog.show();


    }
}

/*
 * Shows the "mine" screen: the cached nickname and head image, plus rows leading to profile
 * editing, collections, orders, travel partners and an about page. Profile data comes only from
 * ConfigUserUtils and is reloaded in every onResume, so changes saved by UpdateUserInfoActivity
 * appear on return. The profile, collection and order rows need a non-empty stored user id. The
 * exit button asks for confirmation before signing out.
 */
package com.renrivik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.renrivik.BaseActivity;
import com.renrivik.R;
import com.renrivik.util.IntentUtil;
import com.renrivik.util.ToastUtils;
import com.renrivik.util.config.ConfigUserUtils;
import com.renrivik.view.BoderCircleImage;
import com.renrivik.view.dialog.UpdateVersionDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * @Description: 此活页面作为个人资料界面
 * @ClassName: UserCenterActivity
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout mLoginedHeadLayout;
    private LinearLayout mPartnerLayout;
    private LinearLayout mMyCollectLayout;
    private LinearLayout mMyOrderLayout;
    private LinearLayout mAboutSelfDriveLayout;
    private BoderCircleImage mHeadImg;
    private TextView mNickName;
    private Button mExitLoginBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        setTitleAndTipValue("我的");
        initViews();
        initEvents();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 设置头像
        setHeadInfo();
    }

    /**
     * @Description: 设置头像信息
     */
    private void setHeadInfo() {
        // An empty user id means no login. In that case the nickname and head views are left as
        // they are.
        if (!ConfigUserUtils.getUserId(mContext).equals("")) {
            // 昵称
            mNickName.setText(ConfigUserUtils.getNickName(mContext));
            // An empty stored address falls back to the default drawable instead of being passed
            // to the image loader.
            if (ConfigUserUtils.getHeadImageUrl(mContext).equals("")) {
                mHeadImg.setImageResource(R.drawable.user_head_default);
            } else {
                ImageLoader.getInstance().displayImage(
                        ConfigUserUtils.getHeadImageUrl(mContext), mHeadImg,
                        mHeadOptions);
            }
        }
    }

    @Override
    public void initViews() {
        mLoginedHeadLayout = (RelativeLayout) findViewById(R.id.user_center_have_logined_layout);
        mPartnerLayout = (LinearLayout) findViewById(R.id.user_center_my_partner_layout);
        mMyCollectLayout = (LinearLayout) findViewById(R.id.user_center_my_collect_layout);
        mMyOrderLayout = (LinearLayout) findViewById(R.id.user_center_my_order_layout);
        mAboutSelfDriveLayout = (LinearLayout) findViewById(R.id.user_center_about_selfdrive_layout);
        mHeadImg = (BoderCircleImage) findViewById(R.id.user_center_head_img);
        mNickName = (TextView) findViewById(R.id.user_center_nick_name_tv);
        mExitLoginBtn=(Button)findViewById(R.id.update_exit_login);
    }

    @Override
    public void initEvents() {
        mLoginedHeadLayout.setOnClickListener(this);
        mPartnerLayout.setOnClickListener(this);
        mMyCollectLayout.setOnClickListener(this);
        mMyOrderLayout.setOnClickListener(this);
        mAboutSelfDriveLayout.setOnClickListener(this);
        mExitLoginBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_center_have_logined_layout:
                // 个人资料修改
                if (ConfigUserUtils.getUserId(mContext).equals("")) {
                    ToastUtils.showMessage(mContext, "请先登录");
                } else {
                    // Started with request code 1111, which onActivityResult matches to close this
                    // screen.
                    IntentUtil.redirect(this, UpdateUserInfoActivity.class,1111);
                }
                break;
            case R.id.user_center_my_collect_layout:
                // 我的收藏
                if (ConfigUserUtils.getUserId(mContext).equals("")) {
                    ToastUtils.showMessage(mContext, "请先登录");
                } else {
                    IntentUtil.redirect(mContext, CollectListActivity.class);
                }

                break;
            case R.id.user_center_my_order_layout:
                // 我的订单
                if (ConfigUserUtils.getUserId(mContext).equals("")) {
                    ToastUtils.showMessage(mContext, "请先登录");
                } else {
                    IntentUtil.redirect(mContext, OrderListActivity.class);
                }

                break;
            case R.id.user_center_my_partner_layout:
                /**
                 * 我的驴友
                 */
                IntentUtil.redirect(mContext, MyPartnerListActivity.class);
                break;
            case R.id.user_center_about_selfdrive_layout:
                // 关于自驾
                IntentUtil.redirect(mContext, AboutLvsdActivity.class);
                break;
            case R.id.update_exit_login:
                // 退出提示
                MobclickAgent.onEvent(mContext,"exitLogin");
                UpdateVersionDialog dialog=new UpdateVersionDialog(mContext);
                dialog.setTitle("安全退出");
                dialog.setContentTv("确定退出趣自驾？再次登录需要重新验证身份信息");
                dialog.setButtonText("取消", "确定");
                // onPreUpdate does the sign-out: stored user info is cleared, the chat session is
                // logged out, and the screen finishes. onCancelUpdate changes nothing.
                dialog.setUpdateVersion(new UpdateVersionDialog.UpdateVersion() {

                    @Override
                    public void onPreUpdate() {
                        //退出登陆
                        ConfigUserUtils.clearUserInfo(mContext);
                        // 退出聊天
                        EMChatManager.getInstance().logout();
                        finish();
                    }

                    @Override
                    public void onCancelUpdate() {

                    }
                });
                dialog.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1111:
                // Any other result code, such as the user backing out, keeps this screen open, and
                // onResume then refreshes its header.
                if (resultCode== Activity.RESULT_OK){
                    finish();
                }
                break;
        }
    }
}

/*
 * Opens a customer-service chat by adding a chat fragment, aimed at the servicedesk user, to
 * custom_service_fra.
 */
package com.renrivik.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.easemob.easeui.ui.EaseChatFragment;
import com.renrivik.R;

public class CustomServiceActivity extends FragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 碎片由本页自己建立：重建时不恢复旧碎片，以免与新建的碎片叠在一起
        super.onCreate(null);
        setContentView(R.layout.activity_custom_service);
        //新建环信会话Fragment
        EaseChatFragment chatFragment = new EaseChatFragment();
        Bundle args = new Bundle();
        args.putInt("chatType", 1);
        args.putString("userId","servicedesk");
        // The arguments are set before the transaction, so the fragment has them when it starts.
        chatFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.custom_service_fra,
                chatFragment).commit();
    }
}

/*
 * Home screen for the blast operator role. onCreate reads the stored user from shared preferences
 * and finds the title bar and the two tab labels. It then shows TaskFragment in fragment_container
 * and wires the clicks. Each tab click swaps a fresh TaskFragment or RefundingFragment into that
 * same container, replacing whatever is there. The back key is caught so that closing needs a
 * confirmation, and the base class hooks give the user name as title and open the sign-in and
 * user-info screens.
 */
package com.galrafen.baopo.activity.blastoperator;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrafen.baopo.BaseAcitvity;
import com.galrafen.baopo.UserInfoActivity;
import com.galrafen.baopo.activity.OnlineSignActivity;
import com.galrafen.baopo.activity.warehousemanager.RefundingFragment;
import com.galrafen.baopo.activity.warehousemanager.TaskFragment;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.User;
import com.galrafen.baopo.util.SpUtil;
import com.google.gson.Gson;

/**
 * 爆破操作人员首页面
 * 切换显示任务列表与退库列表
 */
@SuppressWarnings("deprecation")
public class MainActivity extends BaseAcitvity {

    private Context mContext;
    private SharedPreferences sp;
    private RelativeLayout blueTitle;
    private TextView titleText;
    private ImageButton rightImage;
    private ImageButton backImage;
    private TextView taskMessage; 
    private TextView refundingMessage;
    private FragmentManager fragmentManager ;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.warehousemanager_blasting_task_message);
        mContext=this;
        
        SpUtil.getInstance();
        sp=SpUtil.getSharePerference(mContext);
        Gson gson = new Gson();
        // The stored userInfo JSON is turned back into a User, which getTitleName reads later.
        user = gson.fromJson(sp.getString("userInfo",""), User.class);
        
        // initUi has to run first, because setDefaultFragment needs the fragmentManager it fetches
        // and initEvent needs the views it finds.
        initUi();
        setDefaultFragment();
        initEvent();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initUi(){
    	blueTitle=(RelativeLayout) findViewById(R.id.warehouse_manager_blasting_task_message_title);
    	// The shared blue title layout is recolored for this screen, with a white background and
    	// black title text, and its right button is made visible.
    	blueTitle.setBackgroundColor(getResources().getColor(R.color.white));
    	
    	titleText=(TextView) blueTitle.findViewById(R.id.general_blue_title_tv);
    	titleText.setTextColor(Color.BLACK);
    	
    	rightImage=(ImageButton) blueTitle.findViewById(R.id.general_blue_title_right);
    	rightImage.setVisibility(View.VISIBLE);
    	
    	backImage=(ImageButton) blueTitle.findViewById(R.id.general_blue_title_back);
    	
        taskMessage=(TextView) findViewById(R.id.warehousemanager_task_message);
        refundingMessage=(TextView) findViewById(R.id.warehousemanager_refunding_message);
        fragmentManager = getFragmentManager();
    }
 
    private void setDefaultFragment() {
        // The task list is the starting view. Because replace is used rather than add, any
        // fragment already in fragment_container is removed first. Nothing is added to the back
        // stack, so the back key never undoes a tab switch.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = new TaskFragment();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }
    
    private void initEvent(){
        taskMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
                // A new TaskFragment is built on every click, even when the task tab is already
                // showing, so it always starts from a fresh state.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Fragment fragment = new TaskFragment();
                transaction.replace(R.id.fragment_container, fragment);
                transaction.commit();
            }
        });
        
        refundingMessage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The refund tab follows the same pattern: it creates a fresh RefundingFragment
				// and replaces the container content without a back-stack entry.
				FragmentTransaction transaction = fragmentManager.beginTransaction();
                Fragment fragment = new RefundingFragment();
                transaction.replace(R.id.fragment_container, fragment);
                transaction.commit();
				
			}
		});
        
        backImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
    }
    
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only the key-down of BACK is handled here. Returning true consumes it, so the activity
        // closes only through the dialog's positive button.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("请确认您的操作").setMessage("退出应用？");
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            // The negative button has an empty handler, so the dialog just closes and the screen
            // stays open.
            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setIcon(android.R.drawable.alert_light_frame).show();
            flag = true;
        } else {
            // Every other key, and BACK key-up, keeps the default handling of the base class.
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    
    @Override
    protected String getTitleName() {
        return  user.getUserName();
    }
    
    @Override
    protected void leftImageButtonAction() {
        // The left title action opens OnlineSignActivity on top of this screen without finishing
        // it.
        Intent intent = new Intent(mContext, OnlineSignActivity.class);
        startActivity(intent);
    }
    
    @Override
    protected void rightImageButtonActoion() {
        Intent intent = new Intent(mContext, UserInfoActivity.class);
        startActivity(intent);
    }
   
}

/*
 * Shows a paged list of the people of one userType, taken from the launching intent, ten per page,
 * with previous and next buttons. onCreate reads the stored user, binds the views, wires the
 * buttons and requests page 1, then styles the title bar. getAppUserList asks the server for a
 * given page. Only a successful answer moves page to that number, replaces personList and calls
 * setPre_Next to update the page label and buttons, after which mHandler runs initUi to set the
 * heading and attach a new adapter. An error answer shows a message and leaves the current page on
 * screen.
 */
package com.galrafen.baopo.activity.leader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galrafen.baopo.AppManager;
import com.galrafen.baopo.BaseAcitvity;
import com.galrafen.baopo.LoginAcitivity;
import com.galrafen.baopo.UserInfoActivity;
import com.galrafen.baopo.adapter.leader.WarehouseManagerListAdapter;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.LeaderPerson;
import com.galrafen.baopo.model.User;
import com.galrafen.baopo.util.AppEncode;
import com.galrafen.baopo.util.Base64;
import com.galrafen.baopo.util.DensityUtil;
import com.galrafen.baopo.util.L;
import com.galrafen.baopo.util.MyJsonHandler;
import com.galrafen.baopo.util.SpUtil;
import com.galrafen.baopo.util.TwitterRestClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.security.GeneralSecurityException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取人员列表：
 * userType=5 保管员 3 爆破员 4 安全员
 * 请求参数userType，rows，pageNo
 */
public class WarehouseManagerList extends BaseAcitvity{
	private ImageButton backImage,rightImage;
    private TextView titleText;
    private View blueTitle;
    private TextView tv;
    private Button btn_pre, btn_next;
    /**
     * Lets Gson build an ArrayList of LeaderPerson from the returnList array.
     */
    private Type personType= new TypeToken<ArrayList<LeaderPerson>>(){}.getType();
    private TextView textTitle;
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    private ListView mListView;
    private WarehouseManagerListAdapter warehouseManagerListAdapter;
    /**
     * Rows of the page shown; each successful response replaces this reference with a newly parsed
     * list, which is why initUi builds a new adapter every time.
     */
    private ArrayList<LeaderPerson> personList= new ArrayList<LeaderPerson>();
    private User user;
    private Context mContext;
    private SharedPreferences sp;
    /**
     * 1-based page shown. The buttons ask for the page before or after it, and it changes only
     * when that page arrives; setPre_Next() disables them at the first and last page.
     */
    private int page = 1;
    /**
     * Page size sent with the request and used to compute the page count in setPre_Next().
     */
    private int rows = 10;
    /**
     * Person category from the intent extras; it is sent as userType and picks the heading in
     * initUi, where only 5, 4 and 3 set a text.
     */
    private int userType;
    /**
     * Number of people of this type as reported by the server, used by setPre_Next to count pages.
     */
    int total =0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leader_warehouse_manager_list);
        mContext = this;
        // Bundle.getInt gives 0 when the key is absent, and no heading branch in initUi matches 0.
        userType = getIntent().getExtras().getInt("userType");
        SpUtil.getInstance();
        sp = SpUtil.getSharePerference(mContext);
        Gson gson = new Gson();
        user = gson.fromJson(sp.getString("userInfo", ""),User.class);
        // The list, buttons and page label are bound before the first request, because the
        // response callback writes to them.
        mListView = (ListView)findViewById(R.id.leader_warehouse_manager_list_listview);
        btn_pre = (Button) findViewById(R.id.btn_pre);
        btn_next = (Button) findViewById(R.id.btn_next);
        tv = (TextView) findViewById(R.id.page);
        initEvent();
        // Requests page 1; the page field itself changes only when a response confirms a page.
        getAppUserList(page);
        blueTitle = findViewById(R.id.leader_warehouse_manager_list_title);
        // Title bar setup: white background, the message icon on the back button with 10dp padding
        // on each side, and the right button made visible.
        blueTitle.setBackgroundColor(getResources().getColor(R.color.white));
        backImage = (ImageButton)blueTitle.findViewById(R.id.general_blue_title_back);
        backImage.setImageResource(R.drawable.message);
        backImage.setPadding(DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 10));
        titleText = (TextView)blueTitle.findViewById(R.id.general_blue_title_tv);
        titleText.setTextColor(Color.BLACK);
        rightImage = (ImageButton)blueTitle.findViewById(R.id.general_blue_title_right);
        rightImage.setVisibility(View.VISIBLE);
	}

    private void initUi() {
	    textTitle = (TextView)findViewById(R.id.leader_warehouse_manager_list_text);
        if(userType==5){
            textTitle.setText("保管员列表");
        }else if(userType==4){
            textTitle.setText("安全员列表");
        }else if(userType==3){
            textTitle.setText("爆破员列表");
        }
        warehouseManagerListAdapter = new WarehouseManagerListAdapter(personList,mContext);
        mListView.setAdapter(warehouseManagerListAdapter);
    }
	
	   private void initEvent() {
	        btn_pre.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                // Asks for the neighbouring page without changing page; setPre_Next disables
	                // each button at its end, which keeps these requests within the page range
	                // once a page has loaded.
	                getAppUserList(page - 1);
	            }
	        });
	        btn_next.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                getAppUserList(page + 1);
	            }
	        });
	    }
	   
	   private void getAppUserList(int pageNo){
	           String strToken ="";
	           try {
	               // Same two-step token unwrapping as elsewhere; on a decryption error strToken
	               // stays empty and the request is still sent.
	               strToken = AppEncode.decode(Base64.decode4Token(user.getUserToken()));
	           } catch (GeneralSecurityException e1) {
	               e1.printStackTrace();
	               System.err.print("strToken 解密出错！");
	           }
	           RequestParams rp = new RequestParams();
	           rp.put("userID",user.getUserId());
	           rp.put("strToken", strToken);
	           // userType picks which category of people the server returns, and rows with pageNo
	           // pick the slice.
	           rp.put("userType", userType);
	           rp.put("rows", rows);
	           rp.put("pageNo", pageNo);
	           TwitterRestClient.get("/v1/leader/AppUserList.app", rp,
	                   new MyJsonHandler(mContext) {
	                       @Override
	                       public void onSuccess(int statusCode, Header[] headers,
	                               JSONObject response) {
	                           super.onSuccess(statusCode, headers, response);
	                           try {
	                               if (Boolean.parseBoolean(response.getString("STATUS"))) {
	                                   total = Integer.valueOf(response.getString("total"));
	                                   // page changes only here, on success, so a failed request
	                                   // leaves the buttons stepping from the last page actually
	                                   // shown.
	                                   page = pageNo;
	                                   JSONArray listInfo = response.getJSONArray("returnList");
	                                   personList = gson.fromJson(listInfo.toString(),personType);
	                                   // The label and buttons are updated in the callback itself,
	                                   // while the list is rebuilt through mHandler.
	                                   setPre_Next(total,pageNo);
	                                   Message message = new Message();
	                                   message.what = 0;
	                                   mHandler.sendMessage(message);
	                               } else {
	                                   //STATUS为false,INFO内容为错误信息代码
	                                   String stateMarker = response.getString("INFO");
	                                   // Only code 1 sends the user to the login screen and closes
	                                   // the open activities; code 2 only shows its message here.
	                                   if (stateMarker.equals("1")) {
	                                       L.longToast(mContext,"该Token不存在，请重新登录！");
	                                       Intent intent = new Intent(mContext,LoginAcitivity.class);
	                                       startActivity(intent);
	                                       AppManager.getAppManager().finishAllActivity();
	                                   } else if (stateMarker.equals("2")) {
	                                       L.longToast(mContext,"该Token已经过期，请重新登录！");
	                                   } else if (stateMarker.equals("3")) {
	                                       L.longToast(mContext,"参数异常");
	                                   } else if (stateMarker.equals("4")) {
	                                       L.longToast(mContext,"无权限");
	                                   } else if (stateMarker.equals("99")) {
	                                       L.longToast(mContext,"系统出错");
	                                   } else{
	                                       L.longToast(mContext,stateMarker);
	                                   }
	                               }
	                           } catch (JSONException e) {
	                               // A malformed response is only logged, and nothing on screen
	                               // changes.
	                               e.printStackTrace();
	                           }
	                       }
	                   });
	       }

	 
	 /**
	  * Message 0 is the only case; it rebuilds the heading and the adapter for the page just
	  * loaded.
	  */
	 private Handler mHandler = new Handler(){
         public void handleMessage(android.os.Message msg) {
             super.handleMessage(msg);
             switch (msg.what) {
             case 0:
                 initUi();
                 break;
                 default :
                     break;
             }
         };
     };
     
     /**
      * The annotation silences lint's API-level check on View.setBackground, which needs API 16.
      */
     @SuppressLint("NewApi")
    public void setPre_Next(Integer total,Integer pageNo) {
         // Rounds up: with rows 10, total 25 gives 25 % 10 = 5, so 2 + 1 = 3 pages and the label
         // reads 第2/3页 on page 2, while total 20 gives exactly 2 pages.
         Integer totalPage;
         if (total%rows==0) {
             totalPage = total/rows;
         }else {
             totalPage = total/rows + 1;
         }
         tv.setText("第"+pageNo+"/"+totalPage+"页");
         // The first page disables the previous button and greys it; every other page enables it.
         if(pageNo == 1){
             btn_pre.setEnabled(false);
             btn_pre.setBackground(mContext.getResources().getDrawable(R.drawable.login_btn_gray));
         }else{
             btn_pre.setEnabled(true);
             btn_pre.setBackground(mContext.getResources().getDrawable(R.drawable.login_btn));
         }
         // equals compares the two boxed Integers by value; a total of 0 gives 0 pages, so next is
         // disabled and the label shows 第1/0页.
         if(pageNo.equals(totalPage)||totalPage==0){
             btn_next.setEnabled(false);
             btn_next.setBackground(mContext.getResources().getDrawable(R.drawable.login_btn_gray));
         }else {
             btn_next.setEnabled(true);
             btn_next.setBackground(mContext.getResources().getDrawable(R.drawable.login_btn));
         }
     }
     
     @Override
     protected void leftImageButtonAction() {
         // Closes this list screen.
         finish();
     }
     
     @Override
     protected void rightImageButtonActoion() {
         // Opens UserInfoActivity on top of this screen.
         Intent intent = new Intent(mContext, UserInfoActivity.class);
         startActivity(intent);
     }
     
     @Override
     protected String getTitleName() {
         // The title is the signed-in user's name, taken from the stored userInfo.
         return user.getUserName();
     }

	
}

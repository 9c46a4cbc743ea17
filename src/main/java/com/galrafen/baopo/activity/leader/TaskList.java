/*
 * Shows one page of a project's tasks at a time and lets the user step back and forward between
 * pages. onCreate reads the project id and name from the intent extras and the logged-in user from
 * shared preferences, then asks the server for page 1. Each successful reply stores the total,
 * moves page to the requested number, parses the task list and updates the pager label and buttons
 * through setPre_Next. It then posts message 0 so mHandler builds an adapter for that page. An
 * error status shows a message, and INFO values 1 and 2 also send the user to the login screen.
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
import com.galrafen.baopo.adapter.leader.TaskListAdapter;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.LeaderTask;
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

public class  TaskList extends BaseAcitvity {

	private Context mContext;
	private SharedPreferences sp;
	/**
	 * Parsed from the JSON stored under userInfo; every request reads its token and id, and
	 * getTitleName reads its name.
	 */
	private User user;

	// ListView控件和Adapter，以及接收后台数据的Bean类
	private String projectIdString, projectName;
	private ListView mListView;
	private TaskListAdapter taskAdapter;
	private ArrayList<LeaderTask> taskList;
	private Button btn_pre, btn_next;
	private TextView tv;
	/**
	 * Number of the page now on screen; it is set only in onSuccess, together with taskList, so a
	 * failed request leaves it unchanged.
	 */
	private int page = 1; //初始页
	private int  rows = 10; //每页条数
	/**
	 * Item count from the last successful reply; setPre_Next turns it into a page count.
	 */
	int total = 0;
	// json字符串解析时需要的信息
	private Type taskType = new TypeToken<ArrayList<LeaderTask>>() {}.getType();
	/**
	 * Parses LeaderTask date fields in this pattern; the plain Gson made in onCreate is a separate
	 * one used only for the user.
	 */
	private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	// 任务列表数据
	private ArrayList<LeaderTask> nowTaskList = new ArrayList<LeaderTask>();
	
	private View blueTitle;
	private ImageButton backImage, rightImage;
	private TextView titleText;
	private TextView projectNameTitle;
	
	/**
	 * 获取网络数据后，用mHandler通知Activity界面更新
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 访问网络标识
			case 0:
				//设置Adapter
				taskAdapter = new TaskListAdapter(mContext, taskList);
				//初始化UI
				initUi();
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leader_task_list);
		mContext = this;
		
		//获得用户信息
		SpUtil.getInstance();
		sp = SpUtil.getSharePerference(mContext);

		// 获取上页传递过来的对象
		Bundle bundle = this.getIntent().getExtras();
		projectIdString = bundle.getString("projectId");
		projectName = bundle.getString("projectName");
		Gson gson = new Gson();
		user = gson.fromJson(sp.getString("userInfo", ""), User.class);

		// 获取控件
		mListView = (ListView) this.findViewById(R.id.myListView);
		btn_pre = (Button)this.findViewById(R.id.btn_pre);
		btn_next = (Button)this.findViewById(R.id.btn_next);
		tv =(TextView)this.findViewById(R.id.page);
		//初始化事件
		initEvent(); 
		//向服务器请求数据
		getTaskList(page);
		
		//设置title
		blueTitle = findViewById(R.id.leader_task_list_title);
		blueTitle.setBackgroundColor(this.getResources().getColor(R.color.white));
		backImage = (ImageButton) blueTitle
				.findViewById(R.id.general_blue_title_back);
		backImage.setImageResource(R.drawable.backwards);
		backImage.setPadding(
				DensityUtil.dip2px(mContext, 10),
				DensityUtil.dip2px(mContext, 10), 
				DensityUtil.dip2px(mContext, 10), 
				DensityUtil.dip2px(mContext, 10)
				);
		titleText = (TextView) blueTitle
				.findViewById(R.id.general_blue_title_tv);
		titleText.setTextColor(Color.BLACK);
		rightImage = (ImageButton) blueTitle
				.findViewById(R.id.general_blue_title_right);
		rightImage.setVisibility(View.VISIBLE);
		
		// 项目名
		projectNameTitle = (TextView) findViewById(R.id.leader_task_list_text);
		projectNameTitle.setText(projectName);
	}
	
	//初始化事件
	private void initEvent(){
		//点击上一页
		btn_pre.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// The counter changes only when the page arrives, so a failed request leaves it on
				// the page shown. The lower limit is kept only because setPre_Next disables this
				// button on page 1.
				getTaskList(page - 1);
			}
		});
		//点击下一页
		btn_next.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// No upper bound is checked here; setPre_Next disables this button once the last
				// page is shown.
				getTaskList(page + 1);
			}
		});
		
	}

	// 初始化界面
	private void initUi() {
		// 设置Adapter
		mListView.setAdapter(taskAdapter);
		taskAdapter.notifyDataSetChanged();
	}

	/**
	 * 
	 * @param pageNo
	 *            页码
	 */
	private void getTaskList(int pageNo) {
		String strToken = "";
		try {
			// If decoding fails, strToken stays as initialised and the request is still sent.
			strToken = AppEncode.decode(Base64.decode4Token(user.getUserToken()));
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			System.err.print("strToken 解密出错！");
		}
		
		// 请求参数
		RequestParams rp = new RequestParams();
		rp.put("userID", user.getUserId());
		rp.put("strToken", strToken);
		rp.put("projectId", projectIdString);
		rp.put("rows", rows);
		// pageNo is the requested page, not the field page, so page moves only when this request
		// succeeds.
		rp.put("pageNo", pageNo);
		
		/**
		 * 向服务器请求数据
		 */
		TwitterRestClient.get("/v1/leader/BlastingTaskBaseInfoList.app", rp,
			new MyJsonHandler(mContext) {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						// STATUS arrives as a string; Boolean.parseBoolean counts anything other
						// than "true" (ignoring case) as failure.
						if (!Boolean.parseBoolean(response.getString("STATUS"))) {
							String stateMarker = response.getString("INFO");
							if(stateMarker.equals("1")){
								L.longToast(mContext, "该Token不存在，请重新登录！");
								Intent intent = new Intent(mContext,
										LoginAcitivity.class);
								startActivity(intent);
								// The login screen is started first, then AppManager is asked to
								// close the activities it tracks.
								AppManager.getAppManager().finishAllActivity();
							}else if(stateMarker.equals("2")){
								L.longToast(mContext, "该Token已经过期，请重新登录！");
								Intent intent = new Intent(mContext,
										LoginAcitivity.class);
								startActivity(intent);
								AppManager.getAppManager().finishAllActivity();
							}else if(stateMarker.equals("3")){
								L.longToast(mContext, "参数异常");
							}else if(stateMarker.equals("4")){
								L.longToast(mContext, "无权限");
							}else if(stateMarker.equals("99")){
								L.longToast(mContext, "系统出错");
							}else{
								// Any other INFO text is shown to the user as it is.
								L.longToast(mContext, stateMarker);
							}
						}else{
							total = Integer.valueOf(response.getString("total"));
							page = pageNo;
							JSONArray listInfo = response.getJSONArray("returnList");
							taskList = gson.fromJson(listInfo.toString(), taskType);
							//设置按钮是否可用
							setPre_Next(total,pageNo);
							// The adapter is built in mHandler, which is bound to the thread that
							// created this Activity.
							Message message = new Message();
							message.what = 0;
							mHandler.sendMessage(message);
						}
					}catch (JSONException e) {
						e.printStackTrace();
					}
				}
		});
	}

	/**
	 * 计算总页数和当前页码
	 */
	@SuppressLint("NewApi")
	public void setPre_Next(Integer total, Integer pageNo) {
		// Ceiling division: total 23 with rows 10 gives 23/10 = 2, plus 1 for the remainder, so 3
		// pages; total 20 gives exactly 2.
		Integer totalPage = (total%rows==0)?total/rows:total/rows+1;  //获取总页数
		if(totalPage==0){
			// With no items, the label reads 0/0 and both buttons end up disabled.
			pageNo= 0;
		}
		tv.setText( "第"+pageNo+"/"+totalPage +"页");
		// Page 0 or 1 has nothing before it, so the previous button is greyed out.
		if(pageNo==0||pageNo==1){
			btn_pre.setEnabled(false);
			btn_pre.setBackground(mContext.getResources().getDrawable(R.drawable.login_btn_gray));
		}else{
			btn_pre.setEnabled(true);
			btn_pre.setBackground(mContext.getResources().getDrawable(R.drawable.login_btn));
		}
		// Next is enabled only while pages remain; for example, page 2 of 3 enables it and page 3
		// of 3 does not.
		if(pageNo<totalPage&&totalPage!=0){
			btn_next.setEnabled(true);
			btn_next.setBackground(mContext.getResources().getDrawable(R.drawable.login_btn));
		}else{
			btn_next.setEnabled(false);
			btn_next.setBackground(mContext.getResources().getDrawable(R.drawable.login_btn_gray));
		}
	}

	@Override
	protected void leftImageButtonAction() {
		finish();
	}
	
	@Override
	protected void rightImageButtonActoion() {
		Intent intent = new Intent(mContext, UserInfoActivity.class);
		startActivity(intent);
	}
	@Override
	protected String getTitleName() {
		// The title bar shows the user's name; the project name goes in projectNameTitle instead.
		return user.getUserName();
	}
	
}

/*
 * Engineer home screen that lists projects page by page in an XListView with pull-to-refresh and
 * pull-to-load-more. getProjectList asks for one page of rows items. Its success callback either
 * replaces nowProjectList (on refresh, with page reset to 1) or appends to it (on load more), then
 * posts message 0. mHandler builds the adapter once, and initUi attaches it and decides whether
 * more pages can load. page, total, projectList and nowProjectList are shared across these steps:
 * onLoadMore reads page and total before raising page, and stopLoad ends both pull indicators
 * after every answer.
 */
package com.galrafen.baopo.activity.engineer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.galrafen.baopo.AppManager;
import com.galrafen.baopo.BaseAcitvity;
import com.galrafen.baopo.LoginAcitivity;
import com.galrafen.baopo.UserInfoActivity;
import com.galrafen.baopo.adapter.engineer.ProjectListAdapter;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.EngineerProject;
import com.galrafen.baopo.model.User;
import com.galrafen.baopo.util.AppEncode;
import com.galrafen.baopo.util.Base64;
import com.galrafen.baopo.util.DateUtils;
import com.galrafen.baopo.util.L;
import com.galrafen.baopo.util.MyJsonHandler;
import com.galrafen.baopo.util.SpUtil;
import com.galrafen.baopo.util.TwitterRestClient;
import com.galrafen.baopo.widget.xlistview.XListView;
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

public class MainAcitivity extends BaseAcitvity implements XListView.IXListViewListener {
	private final String TAG = "ENGINEER_MAIN_ACTIVITY";
    private Context mContext;
    private SharedPreferences sp;
    private View blueTitle;
    private View rightImageButton;
    private User user;
    private ImageButton backImage;
    private XListView mListView;
    private ArrayList<EngineerProject> projectList;
    private ArrayList<EngineerProject> nowProjectList = new ArrayList<EngineerProject>();
    private ProjectListAdapter projectListAdapter;

    /**
     * This is the 1-based page number sent as pageNo. A refresh sets it back to 1, onLoadMore
     * raises it before asking, and a failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * Page size; initUi, onSuccess and onLoadMore measure pages by it too.
     */
    private int rows = 5;
    /**
     * This is the item count that the server reports for the whole list, not for one page.
     * onLoadMore compares it with page times rows.
     */
    int total = 0;
    
    private Type projectType = new TypeToken<ArrayList<EngineerProject>>() {}.getType();
    /**
     * Project JSON is parsed with this date format. Only project parsing uses this field; onCreate
     * parses the user with a local plain Gson.
     */
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    
    private Handler mHandler = new Handler() {

    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		
    		switch (msg.what) {
				case 0:
					// Built once over nowProjectList, the accumulated pages, not over projectList,
					// which holds only the last page; later pages only notify it.
					if (projectListAdapter == null) {
						projectListAdapter = new ProjectListAdapter(mContext, nowProjectList, user);
					}
					// initUi runs on every page that arrives, so it reapplies the load-more flag
					// each time.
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
        setContentView(R.layout.engineer_main_activity);
        mContext = this;
        SpUtil.getInstance();
        sp = SpUtil.getSharePerference(mContext);
        Gson gson = new Gson();
        user = gson.fromJson(sp.getString("userInfo",""), User.class);
        
        blueTitle = findViewById(R.id.engineer_main_activity_blue_title);
        backImage = (ImageButton) blueTitle.findViewById(R.id.general_blue_title_back);
        // The title's back button is hidden and its right button is shown.
        backImage.setVisibility(View.INVISIBLE);
        rightImageButton = blueTitle.findViewById(R.id.general_blue_title_right);
        rightImageButton.setVisibility(View.VISIBLE);
        
        mListView = (XListView) findViewById(R.id.xListView);
        
        // onResume then runs a refresh as well, so the first page is requested twice on launch;
        // both replace the list.
        getProjectList(true);
    }

    private void initUi() {
        // The adapter is attached only on the first call. Later calls just notify it that
        // nowProjectList has grown or been replaced.
        if (mListView.getAdapter() == null) {
            mListView.setAdapter(projectListAdapter);
        }
        projectListAdapter.notifyDataSetChanged();
        
        // projectList is the last page; fewer than rows items means there is nothing more to load.
        if (projectList.size() < rows) {
            mListView.setPullLoadEnable(false);
        } else {
            mListView.setPullLoadEnable(true);
        }
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
    }
 
    /**
     * 分页获取工程项目列表
     */
    private void getProjectList(Boolean isRefresh) {
        // A refresh always restarts at page 1. For load more, page was already raised by
        // onLoadMore.
        if (isRefresh) {
            page = 1;
        }
        String strToken = "";
        try {
            // If decoding throws GeneralSecurityException, the request still goes out with
            // strToken left at its initial value.
            strToken = AppEncode.decode(Base64.decode4Token(user.getUserToken()));
        } catch (GeneralSecurityException e1) {
            e1.printStackTrace();
            System.err.print("strToken 解密出错！");
        }

        RequestParams rp = new RequestParams();
        rp.put("userID", user.getUserId());
        rp.put("strToken", strToken);
        rp.put("rows", rows);
        rp.put("pageNo", page);
        rp.put("projectName", "");

        TwitterRestClient.get("/v1/engineer/InfoBaseProjectList.app", rp, new MyJsonHandler(mContext) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            	super.onSuccess(statusCode, headers, response);
                try {
                    // A STATUS other than the text "true" is an error. INFO 1 and 2 send the user
                    // to login and finish every tracked activity, while other codes only show a
                    // message.
                    if (!Boolean.parseBoolean(response.getString("STATUS"))) {
                        String stateMarker = response.getString("INFO");
                        if (stateMarker.equals("1")) {
                            L.longToast(mContext,"该Token不存在，请重新登录！");
                            Intent intent = new Intent(mContext, LoginAcitivity.class);
                            startActivity(intent);
                            AppManager.getAppManager().finishAllActivity();
                        } else if (stateMarker.equals("2")) {
                            L.longToast(mContext,"该Token已经过期，请重新登录！");
                            Intent intent = new Intent(mContext, LoginAcitivity.class);
                            startActivity(intent);
                            AppManager.getAppManager().finishAllActivity();
                        } else if (stateMarker.equals("3")) {
                            L.longToast(mContext,"参数异常");
                        } else if (stateMarker.equals("4")) {
                            L.longToast(mContext,"无权限");
                        } else if (stateMarker.equals("99")) {
                            L.longToast(mContext,"系统出错");
                        } else {
                            L.longToast(mContext,stateMarker);
                        }
                    } else {
                        // The total is read from its string form and kept for onLoadMore.
                        total = Integer.valueOf(response.getString("total"));
                        JSONArray listInfo = response.getJSONArray("returnList");

                        // projectList holds only the page that just arrived.
                        projectList = gson.fromJson(listInfo.toString(), projectType);

                        // For example, with rows 5, pages of 5, 5 and 2 items leave 12 entries in
                        // nowProjectList. A refresh afterwards drops them all and keeps only the
                        // first page.
                        if (isRefresh) {
                            nowProjectList.clear();
                            nowProjectList.addAll(projectList);
                        } else {
                            nowProjectList.addAll(projectList);
                        }
                        // This is an early decision based on total: for example, a total of 3 with
                        // rows 5 means there is only one page. initUi, reached through the posted
                        // message, sets the flag again from the size of this page.
                        if (total < rows) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                        }
                        
                        Message message = new Message();
                        message.what = 0;
                        mHandler.sendMessage(message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block stops both indicators whether STATUS was true, false or
                    // parsing failed.
                    stopLoad();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // no answer: the page asked for was not loaded, and the pull indicators stop
                if (!isRefresh) {
                    page--;
                }
                stopLoad();
            }

        });
    }

    private void stopLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // The refresh label shows the current time once any load ends.
        mListView.setRefreshTime(DateUtils.toLongDateString(DateUtils.now()));
    }

    @Override
    public void onRefresh() {
        getProjectList(true);
    }
    
    @Override
    public void onLoadMore() {
        // Worked example with rows 5 and total 12: page 1 gives 5 < 12, so page 2 is fetched; then
        // 10 < 12, so page 3 is fetched; then 15 >= 12 turns load-more off without a request. With
        // total 10, the check after page 2 gives 10 >= 10 and stops.
        if (page * rows >= total) {
            mListView.setPullLoadEnable(false);
        } else {
            page++ ;
            getProjectList(false);
        }
    }

    
    @Override
	protected void onResume() {
    	super.onResume();
    	// This runs on first show and on each return to the screen. Coming back from
    	// UserInfoActivity therefore reloads page 1 and drops any pages loaded beyond it.
    	getProjectList(true);
        
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // A back key-down is consumed and asks for confirmation first. Only the positive button
        // finishes the activity, and every other key keeps the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("请确认您的操作").setMessage("退出应用？");
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setIcon(android.R.drawable.alert_light_frame).show();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    
    @Override
    protected void leftImageButtonAction() {
    	// The left title action closes the activity at once, without the confirmation that the
    	// back key asks for.
    	finish();
    }
    
    @Override
    protected void rightImageButtonActoion() {
        Intent intent = new Intent(mContext, UserInfoActivity.class);
        startActivity(intent);
    }
    
    @Override
    protected String getTitleName() {
        // The title is the user name parsed in onCreate.
        return user.getUserName();
    }
}

/*
 * Shows the blasting tasks of one engineer project. The project arrives through the starting
 * Intent, and the user and token come from shared preferences. initDate sends one GET with the
 * user id, the decoded token and the project id. A successful answer turns returnList into
 * mTaskList and sends a message to mHandler, which builds the adapter; a failed status shows a
 * message or, for an unknown or expired token, goes back to login. The title bar shows the project
 * name.
 */
package com.galrafen.baopo.activity.engineer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galrafen.baopo.AppManager;
import com.galrafen.baopo.BaseAcitvity;
import com.galrafen.baopo.LoginAcitivity;
import com.galrafen.baopo.adapter.engineer.EnginnerTaskListAdapter;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.EngineerProject;
import com.galrafen.baopo.model.TaskListBean;
import com.galrafen.baopo.model.User;
import com.galrafen.baopo.util.AppEncode;
import com.galrafen.baopo.util.Base64;
import com.galrafen.baopo.util.L;
import com.galrafen.baopo.util.MyJsonHandler;
import com.galrafen.baopo.util.SpUtil;
import com.galrafen.baopo.util.TwitterRestClient;
import com.google.gson.Gson;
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
 * 爆破任务列表界面
 */
public class EnginnerTaskListActivity extends BaseAcitvity
{

    private Context mContext;
    private SharedPreferences sp;
    private Gson gson;
    private User user;
    private EngineerProject projectItem;
    private ListView mListView;
    private ArrayList<TaskListBean> mTaskList;
    private BaseAdapter adapter;
    /**
     * The TypeToken captures the generic list type so that Gson builds TaskListBean elements
     * rather than plain maps.
     */
    private Type taskListType = new TypeToken<ArrayList<TaskListBean>>() {}.getType( );
    /**
     * The Handler is created with the activity, so it dispatches on the main thread. Message 0 is
     * sent only after mTaskList has been parsed.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0 :
                    // A new adapter is made on each message and is handed the project name along
                    // with the task list.
                    adapter = new EnginnerTaskListAdapter(mContext, mTaskList, projectItem.getProjectName());
                    mListView.setAdapter(adapter);
                    break;
                default :
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.engineer_tasklist_activity);
        mContext = this;
        SpUtil.getInstance();
        sp = SpUtil.getSharePerference(this);
        gson = new Gson();
        user = gson.fromJson(sp.getString("userInfo", ""), User.class);
        // The starting Intent must carry an EngineerProject under the key projectItem, because
        // both initDate and getTitleName read it.
        projectItem = (EngineerProject) this.getIntent().getExtras().get("projectItem");
        initView();
        // initView runs first so that mListView is set before the handler can use it.
        initDate();
    }

    /**
     * 获取列表
     */
    private void initDate() {
        String strToken = "";
        try {
            // The stored token is Base64-decoded, then passed through AppEncode.decode. If that
            // throws GeneralSecurityException, the request still goes out with strToken left at
            // its initial value.
            strToken = AppEncode.decode(Base64.decode4Token(user.getUserToken()));
        } catch (GeneralSecurityException e1) {
            e1.printStackTrace();
            System.err.print("strToken 解密出错！");
        }
        RequestParams rp = new RequestParams();
        rp.put("userID", user.getUserId());
        rp.put("strToken", strToken);
        rp.put("projectId", projectItem.getProjectId());
        TwitterRestClient.get("/v1/engineer/BlastingTaskListToEngineer.app", rp, new MyJsonHandler(EnginnerTaskListActivity.this) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // parseBoolean is true only for the text "true", ignoring case, so any other
                    // STATUS value takes the error branch.
                    if (!Boolean.parseBoolean(response.getString("STATUS"))) {
                        String stateMarker = response.getString("INFO");
                        // INFO codes 1 and 2 open the login screen and finish every activity
                        // tracked by AppManager. Codes 3, 4 and 99 only show a fixed message, and
                        // any other INFO text is shown as it is.
                        if (stateMarker.equals("1")) {
                            L.longToast(mContext, "该Token不存在，请重新登录");
                            Intent intent = new Intent(mContext, LoginAcitivity.class);
                            startActivity(intent);
                            AppManager.getAppManager().finishAllActivity();
                        } else if (stateMarker.equals("2")) {
                            L.longToast(mContext, "该Token已经过期，请重新登录");
                            Intent intent = new Intent(mContext, LoginAcitivity.class);
                            startActivity(intent);
                            AppManager.getAppManager().finishAllActivity();
                        } else if (stateMarker.equals("3")) {
                            L.longToast(mContext, "参数异常");
                        } else if (stateMarker.equals("4")) {
                            L.longToast(mContext, "无权限");
                        } else if (stateMarker.equals("99")) {
                            L.longToast(mContext, "系统出错");
                        } else {
                            L.longToast(mContext, stateMarker);
                        }
                    } else {
                        JSONArray listInfo = response.getJSONArray("returnList");
                        // On success mTaskList is replaced as a whole. A JSONException, such as a
                        // missing field, is only printed; the old list stays and no adapter is
                        // built.
                        mTaskList = gson.fromJson(listInfo.toString(), taskListType);
                        mHandler.sendEmptyMessage(0);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    };

    private void initView() {
        mListView = (ListView) this.findViewById(R.id.lv_task_list);
    };

    @Override
    protected void leftImageButtonAction() {
        // The base action runs first, then this screen closes.
        super.leftImageButtonAction();
        finish();
    }

    @Override
    protected String getTitleName() {
        return projectItem.getProjectName();
    }
}

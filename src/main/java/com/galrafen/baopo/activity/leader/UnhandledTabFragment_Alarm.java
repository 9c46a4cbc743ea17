/*
 * Fetches alarm records with handleState 1 (unhandled) from the server a page at a time and shows
 * them in a pull-to-refresh, load-more list. onAttach reads the stored user and the optional
 * filters from the arguments, then requests the first page. onRefresh restarts at page 1, and
 * onLoadMore asks for the next page while page*rows is below the server's total. Each successful
 * response replaces or extends nowAlarmList and posts to mHandler, which builds the adapter once
 * and calls initUi to redraw the list and set its load-more switch. A failed or rejected load-more
 * lowers page again, and answers end in stopLoad unless the screen is already gone.
 */
package com.galrafen.baopo.activity.leader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrafen.baopo.AppManager;
import com.galrafen.baopo.LoginAcitivity;
import com.galrafen.baopo.adapter.leader.StoreAlarmListAdapter;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.Alarm;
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

/**
 * Unhandled [未处理报警信息] fragment
 */
public class UnhandledTabFragment_Alarm extends Fragment implements XListView.IXListViewListener{

    /**
     * Bound in onCreateView and used by the response callbacks, initUi and stopLoad.
     */
    private XListView mListView;
    private User user;
    private Context mContext;
    private StoreAlarmListAdapter alarmListAdapter;
    private SharedPreferences sp;
    /**
     * Holds only the items of the most recent page and is replaced on every successful response;
     * initUi judges from its size whether more pages remain.
     */
    private ArrayList<Alarm> alarmList;
    /**
     * 1-based page last requested: onLoadMore raises it before asking, a refresh resets it to 1,
     * and a failed or rejected load-more lowers it again.
     */
    private int page = 1;
    /**
     * Page size sent to the server.
     */
    private int rows = 5;
    /**
     * Count of matching alarms across all pages as the server reports it; onLoadMore stops asking
     * once page*rows reaches it.
     */
    int total =0;
    /**
     * Gson needs the full generic type to build an ArrayList of Alarm from returnList rather than
     * a list of plain maps.
     */
    private Type alarmType= new TypeToken<ArrayList<Alarm>>(){}.getType();
    /**
     * Date values in the alarm JSON are read in the yyyy-MM-dd HH:mm:ss form; the plain Gson in
     * onAttach is used only for the stored user.
     */
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    /**
     * Every row shown so far; the adapter is built over this one list object, so it is cleared and
     * refilled in place rather than replaced.
     */
    private ArrayList<Alarm> nowAlarmList = new ArrayList<Alarm>(); 
    /**
     * Optional filters from the fragment arguments; an empty string means the parameter is left
     * out of the request.
     */
    private String mProjectId ="";
    private String mOverInventory="";
    private String mBlastingTaskId="";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        System.out.println("Unhandled fragment-- onCreateView --called");
        // The list starts empty and is filled later, when the first response reaches mHandler.
        View view = inflater.inflate(R.layout.tab_fragment_unhandled, null);
        mListView = (XListView)view.findViewById(R.id.xListView);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        System.out.println("Unhandled fragment-- onAttach --called");
        mContext = activity;
        SpUtil.getInstance();
        sp = SpUtil.getSharePerference(mContext);
        Gson gson = new Gson();
        // The signed-in user is kept as JSON under userInfo; its id and encoded token go into
        // every request.
        user = gson.fromJson(sp.getString("userInfo", ""), User.class);
        Bundle args = getArguments();
        if (args != null) {
            //页面传值
            mProjectId = args.getString("projectId", "");
            mOverInventory = args.getString("overInventory","");
            mBlastingTaskId = args.getString("blastingTaskId","");
        }
        // First load: page is still 1 and isRefresh is false, so the returned rows are appended to
        // the empty nowAlarmList.
        getAlarmList(false,mProjectId,mOverInventory);
    }

    /**
     * 初始化XListView
     */
    protected void initUi() {
        // The adapter is attached only the first time; later pages only notify it of the changed
        // list.
        if (mListView.getAdapter() == null) {
            mListView.setAdapter(alarmListAdapter);
        }
        alarmListAdapter.notifyDataSetChanged();
        // The decision is based on the size of the last page received. A short page (fewer than rows
        // items) is taken to mean no more data. Because this runs after the callback, it overrides
        // the setPullLoadEnable choice made there.
        if (alarmList.size() < rows) {
            mListView.setPullLoadEnable(false);
        } else {
            mListView.setPullLoadEnable(true);
        }
        mListView.setPullRefreshEnable(true);
        // initUi runs only after a successful response, so pull-to-refresh and load-more stay
        // unwired until the first page arrives.
        mListView.setXListViewListener(this);
    }
    
    /**
     * 获取仓库报警信息
     * @param isRefresh  是否下拉刷新；true为下拉刷新 ，false为加载
     */
    private void getAlarmList(Boolean isRefresh,String projectId,String overInventory) {
        if(isRefresh){  //下拉刷新
            // A refresh always restarts from the first page, whatever page load-more had reached.
            page=1;
        }
        String strToken ="";
        try {
            // The stored token is unwrapped in two steps before sending; if decryption throws,
            // strToken stays empty and the request still goes out.
            strToken = AppEncode.decode(Base64.decode4Token(user.getUserToken()));
        } catch (GeneralSecurityException e1) {
            e1.printStackTrace();
            System.err.print("strToken 解密出错！");
        }
        RequestParams rp = new RequestParams();
        rp.put("userID",user.getUserId());
        rp.put("strToken", strToken);
        // Each filter is added only when set, so the server gets no parameter at all rather than
        // an empty one.
        if (!"".equals(overInventory)) {
            rp.put("overInventory", overInventory);
        }
        if (!"".equals(projectId)) {
            rp.put("project_id", projectId);
        }
        if (!"".equals(mBlastingTaskId)) {
            rp.put("blastingTaskId", mBlastingTaskId);
        }
        rp.put("handleState", 1);// 1未处理
        rp.put("rows", rows);
        rp.put("pageNo", page);
        // The call returns at once; the handler below runs when the answer comes, using the
        // isRefresh value of this call.
        TwitterRestClient.get("/v1/alarm/StorehouseAlarmList.app", rp,
                new MyJsonHandler(mContext) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        if (getActivity() == null) return; // the screen was left before the answer came
                        try {
                            // STATUS arrives as text, and Boolean.parseBoolean counts only "true",
                            // in any letter case, as success.
                            if (Boolean.parseBoolean(response.getString("STATUS"))) {
                                total = Integer.valueOf(response.getString("total"));
                                JSONArray listInfo = response.getJSONArray("returnList");
                                alarmList = gson.fromJson(listInfo.toString(),alarmType);
                                // A refresh swaps the whole list for page 1, while a load-more
                                // appends: with rows 5 and total 12, the list grows to 5, then 10,
                                // then 12 rows.
                                if(isRefresh){
                                    nowAlarmList.clear();
                                    nowAlarmList.addAll(alarmList);
                                }else{
                                    nowAlarmList.addAll(alarmList);
                                }
                                // Compares the whole total, not this page, with one page size:
                                // total 3 with rows 5 disables load-more, and total 12 enables it.
                                if(total<rows){
                                    mListView.setPullLoadEnable(false);
                                }else{
                                    mListView.setPullLoadEnable(true); 
                                }
                                // List and adapter work is handed to mHandler, which refreshes
                                // the one adapter for every page.
                                mHandler.sendMessage(mHandler.obtainMessage(0));
                            } else {
                                //STATUS为false,INFO内容为错误信息代码
                                if (!isRefresh && page > 1) {
                                    page--; // this page was not shown: the next load-more asks for it again
                                }
                                // INFO holds an error code: 1 and 2 send the user to the login
                                // screen and close the open activities, 3, 4 and 99 show fixed
                                // messages, and any other value is shown as the text itself.
                                String stateMarker = response.getString("INFO");
                                if (stateMarker.equals("1")) {
                                    L.longToast(mContext,"该Token不存在，请重新登录！");
                                    Intent intent = new Intent(mContext,LoginAcitivity.class);
                                    startActivity(intent);
                                    AppManager.getAppManager().finishAllActivity();
                                } else if (stateMarker.equals("2")) {
                                    L.longToast(mContext,"该Token已经过期，请重新登录！");
                                    Intent intent = new Intent(mContext,LoginAcitivity.class);
                                    startActivity(intent);
                                    AppManager.getAppManager().finishAllActivity();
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
                            e.printStackTrace();
                            L.longToast(mContext,"系统出错");
                        }finally{
                            // Runs on every path past the activity check, so the refresh and
                            // load-more indicators stop whatever the outcome.
                            stopLoad();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // No answer (no connection, a timeout): as with an error status, the page is asked for again.
                        if (!isRefresh && page > 1) {
                            page--;
                        }
                        stopLoad();
                    }
                });
    }

    private void stopLoad() {
        // Both indicators are stopped because this one method ends a refresh and a load-more
        // alike; the refresh-time label is then set to now.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(DateUtils.toLongDateString(DateUtils.now()));
    }

    /**
     * Created without a Looper argument, so it is tied to the thread that builds the fragment, and
     * the adapter work runs there.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                // The adapter is created once, over the shared nowAlarmList. The final argument 1
                // is passed through as given.
                if (alarmListAdapter == null) {
                    alarmListAdapter = new StoreAlarmListAdapter(mContext,nowAlarmList,1);
                }
                initUi();
                break;
                default :
                    break;
            }
        };
    };

    @Override
    public void onRefresh() {
        // Pull-down restarts at page 1 with the same filters; the old rows are dropped only when
        // the new page arrives.
        getAlarmList(true, mProjectId, mOverInventory);
    }

    @Override
    public void onLoadMore() {
        // page*rows is the number of rows already requested: with rows 5 and total 12, pages 1 and
        // 2 allow another load (5 and 10 are below 12), but page 3 gives 15 and switches load-more
        // off without a request.
        if(page*rows>=total){
            mListView.setPullLoadEnable(false);
        }else{
            page++;
            getAlarmList(false, mProjectId, mOverInventory);
        }
    }

    //------------------- fragment life -----------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each lifecycle override from here down only calls the superclass and prints its name to
        // standard output, so the log shows the order in which the callbacks run.
        System.out.println("Unhandled fragment-- onCreate --called");
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        System.out.println("Unhandled fragment-- onActivityCreated --called");
    }
    @Override
    public void onStart() {
        super.onStart();
        System.out.println("Unhandled fragment-- onStart --called");
    }
    @Override
    public void onResume() {
        super.onResume();
        System.out.println("Unhandled fragment-- onResume --called");
    }
    @Override
    public void onPause() {
        super.onPause();
        System.out.println("Unhandled fragment-- onPause --called");
    }
    @Override
    public void onStop() {
        super.onStop();
        System.out.println("Unhandled fragment-- onStop --called");
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        System.out.println("Unhandled fragment-- onDestroyView --called");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("Unhandled fragment-- onDestroy --called");
    }
    @Override
    public void onDetach() {
        super.onDetach();
        System.out.println("Unhandled fragment-- onDetach --called");
    }
}

/*
 * Shows one blasting task's details to a supervisor and lets them record that the blasting is
 * complete, with a finish time and the device location. onCreate starts location updates, reads
 * the logged-in user from preferences and the task from the intent, then requests the full
 * details. The response is parsed into taskDetialsInfo, and a what=0 message makes the handler
 * call initUi, which fills the views and wires the buttons. The confirm button leads through
 * ShowDialog's chain of dialogs to completeBlastingAction, which sends the time and coordinates
 * and reloads the details on success. The coordinates are shared by the location listener, the
 * offline-data path and that request.
 */
package com.galrafen.baopo.activity.supervision;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galrafen.baopo.AppManager;
import com.galrafen.baopo.BaseAcitvity;
import com.galrafen.baopo.LoginAcitivity;
import com.galrafen.baopo.UserInfoActivity;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.BlastingTask;
import com.galrafen.baopo.model.User;
import com.galrafen.baopo.model.WarehouseManagerRefundingTaskInfo;
import com.galrafen.baopo.util.AppEncode;
import com.galrafen.baopo.util.Base64;
import com.galrafen.baopo.util.DateUtils;
import com.galrafen.baopo.util.DensityUtil;
import com.galrafen.baopo.util.L;
import com.galrafen.baopo.util.MyDialogListener;
import com.galrafen.baopo.util.MyJsonHandler;
import com.galrafen.baopo.util.OfflineDataUtils;
import com.galrafen.baopo.util.SpUtil;
import com.galrafen.baopo.util.TwitterRestClient;
import com.galrafen.baopo.widget.mytimeuponly.JudgeDate;
import com.galrafen.baopo.widget.mytimeuponly.ScreenInfo;
import com.galrafen.baopo.widget.mytimeuponly.WheelMain;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.security.GeneralSecurityException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MyDialogListener through ShowDialog, which the confirm button calls.
 */
public class CompleteBlasting extends BaseAcitvity implements MyDialogListener {

    /**
     * Set to this activity in onCreate and used as the context for toasts, dialogs, intents and
     * the JSON handlers.
     */
    private Context mContext;
    /**
     * Preferences from SpUtil; they hold the saved user JSON and any offline latitude and
     * longitude strings.
     */
    private SharedPreferences sp;
    /**
     * Logged-in user parsed from the stored JSON; its id and token go into both requests, and its
     * name becomes the title.
     */
    private User user;
    private View blueTitle;
    private ImageButton backImage, rightImage;
    private TextView titleText, projectName, taskDate, safetyOfficer, warehouseManager,
            blastOperator, projectAddress, taskState, planMaterialAmount, fillMaterialAmount, refundingMaterialAmount;
    /**
     * Opens ShowDialog; it is wired in initUi, so it has no listener until the details have
     * loaded.
     */
    private Button completeBlasting;
    /**
     * Task details from the server, null until the first details request succeeds; initUi and
     * completeBlastingAction both read it, and completeBlastingAction is reachable only after
     * initUi has wired the confirm button.
     */
    private WarehouseManagerRefundingTaskInfo taskDetialsInfo;
    /**
     * Acknowledgement box; ShowDialog goes on only while it is ticked.
     */
    private CheckBox isChecked;
    /**
     * Summary task passed in by the previous screen; only its id is used, to request the details.
     */
    private BlastingTask taskItem;
    /**
     * Bar holding the completion controls; initUi shows it only for state "4".
     */
    private LinearLayout bottomLinearLayout;
    /**
     * Completion time in yyyy-MM-dd HH:mm:ss; it is preset to now, changed through the picker and
     * sent as actual_time.
     */
    private EditText actualCompleteTime;
    /**
     * Picker for the latest focus call; it is replaced on each call and read by that dialog's
     * confirm button.
     */
    private WheelMain wheelMain;

    /**
     * Gson used for the task details; its date format matches the one used for the completion
     * time.
     */
    private Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create();
    /**
     * Parses the completion field's text back into a Calendar when the picker opens.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Location starts first so a fix may arrive while the details load; initLocation uses the
        // application context, so it does not need mContext yet.
        initLocation();
        setContentView(R.layout.supervision_complete_blasting);
        mContext = this;
        SpUtil.getInstance();
        sp = SpUtil.getSharePerference(mContext);
        Gson gson = new Gson();
        // The local Gson shadows the field; the stored user JSON has to be present, since user is
        // dereferenced when the details are requested just below.
        user = gson.fromJson(sp.getString("userInfo", ""), User.class);
        // The intent must carry a BlastingTask under the key "taskItem".
        taskItem = (BlastingTask) getIntent().getExtras().get("taskItem");
        // The request is asynchronous, and the views are filled later by initUi when the response
        // arrives, so the layout set above is in place by then.
        getBlastingTaskDetails();
        blueTitle = findViewById(R.id.engineer_supervision_project_details_title);
        // Restyles the shared title bar: a white background, a black title, a message icon on the
        // back button with 10 dp padding on every side, and the right button made visible.
        blueTitle.setBackgroundColor(getResources().getColor(R.color.white));
        backImage = (ImageButton) blueTitle.findViewById(R.id.general_blue_title_back);
        backImage.setImageResource(R.drawable.message);
        // DensityUtil.dip2px turns 10 dp into pixels for the current screen density.
        backImage.setPadding(DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 10),
                DensityUtil.dip2px(mContext, 10),
                DensityUtil.dip2px(mContext, 10));
        titleText = (TextView) blueTitle.findViewById(R.id.general_blue_title_tv);
        titleText.setTextColor(Color.BLACK);
        rightImage = (ImageButton) blueTitle.findViewById(R.id.general_blue_title_right);
        rightImage.setVisibility(View.VISIBLE);
    }

    /**
     * Hands the parsed details to initUi through this thread's message queue; only what=0 is
     * handled, and other codes are ignored.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    initUi();
                    break;
            }
        }
    };


    /**
     * Binds every view from taskDetialsInfo and wires the click listeners; it runs after each
     * successful details load, including the reload after completion, so the views are refilled
     * and the listeners replaced each time.
     */
    private void initUi() {
        projectName = (TextView) findViewById(R.id.supervision_complete_blasting_project_name);
        projectName.setText(taskDetialsInfo.getProject_name());
        taskDate = (TextView) findViewById(R.id.supervision_complete_blasting_task_date);
        // gmt_start is read as epoch milliseconds; a non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        taskDate.setText(DateUtils.toLongDateString(new Date(Long.parseLong(taskDetialsInfo.getGmt_start()))));
        projectAddress = (TextView) findViewById(R.id.supervision_complete_blasting_project_address);
        projectAddress.setText(taskDetialsInfo.getProject_add());
        safetyOfficer = (TextView) findViewById(R.id.supervision_complete_blasting_safety_officer);
        safetyOfficer.setText(taskDetialsInfo.getSecurityOfficerName());
        warehouseManager = (TextView) findViewById(R.id.supervision_complete_blasting_warehouse_manager);
        warehouseManager.setText(taskDetialsInfo.getStorehouseManagerName());
        blastOperator = (TextView) findViewById(R.id.supervision_complete_blasting_blast_operator);
        blastOperator.setText(taskDetialsInfo.getBlastingMemberName());
        taskState = (TextView) findViewById(R.id.supervision_complete_blasting_task_state);
        // State codes "1" to "8" each map to a fixed label; any other value leaves the text view
        // as it was, including text left from an earlier load.
        if ("1".equals(taskDetialsInfo.getBlasting_task_state())) {
            taskState.setText("未开始");
        } else if ("2".equals(taskDetialsInfo.getBlasting_task_state())) {
            taskState.setText("已领用");
        } else if ("3".equals(taskDetialsInfo.getBlasting_task_state())) {
            taskState.setText("已装填");
        } else if ("4".equals(taskDetialsInfo.getBlasting_task_state())) {
            taskState.setText("已起爆");
        } else if ("5".equals(taskDetialsInfo.getBlasting_task_state())) {
            taskState.setText("已完成");
        } else if ("6".equals(taskDetialsInfo.getBlasting_task_state())) {
            taskState.setText("已取消");
        } else if ("7".equals(taskDetialsInfo.getBlasting_task_state())) {
            taskState.setText("待审核");
        } else if ("8".equals(taskDetialsInfo.getBlasting_task_state())) {
            taskState.setText("审核不通过");
        }

        //计划爆破材料
        planMaterialAmount = (TextView) findViewById(R.id.supervision_complete_blasting_plan_blasting_material);
        // Each material becomes "name：amount unit". The unit is 公斤 (kilograms) when the name
        // contains 炸药 (explosive) and the count unit 发 otherwise, and a newline follows every
        // entry except the last. For example, entries (A炸药, 10) and (B, 20) give
        // "A炸药：10公斤\nB：20发". An empty list gives an empty string.
        String planBlastingMaterialString = "";
        for (int i = 0; i < taskDetialsInfo.getPlanBlastingMaterialList().size(); i++) {
            // Only the last index takes the else branch, which appends the same text without the
            // trailing newline.
            if (i < taskDetialsInfo.getPlanBlastingMaterialList().size() - 1) {
                if (taskDetialsInfo.getPlanBlastingMaterialList().get(i)
                        .getBlasting_material_name().contains("炸药")) {
                    planBlastingMaterialString += taskDetialsInfo.getPlanBlastingMaterialList()
                            .get(i).getBlasting_material_name() + "："
                            + taskDetialsInfo.getPlanBlastingMaterialList()
                            .get(i).getExplosiveAmount() + "公斤\n";
                } else {
                    planBlastingMaterialString += taskDetialsInfo.getPlanBlastingMaterialList()
                            .get(i).getBlasting_material_name() + "："
                            + taskDetialsInfo.getPlanBlastingMaterialList()
                            .get(i).getExplosiveAmount() + "发\n";
                }
            } else {
                if (taskDetialsInfo.getPlanBlastingMaterialList().get(i)
                        .getBlasting_material_name().contains("炸药")) {
                    planBlastingMaterialString += taskDetialsInfo.getPlanBlastingMaterialList()
                            .get(i).getBlasting_material_name() + "："
                            + taskDetialsInfo.getPlanBlastingMaterialList()
                            .get(i).getExplosiveAmount() + "公斤";
                } else {
                    planBlastingMaterialString += taskDetialsInfo.getPlanBlastingMaterialList()
                            .get(i).getBlasting_material_name() + "："
                            + taskDetialsInfo.getPlanBlastingMaterialList()
                            .get(i).getExplosiveAmount() + "发";
                }
            }
        }
        planMaterialAmount.setText(planBlastingMaterialString);

        //实际使用材料
        fillMaterialAmount = (TextView) findViewById(R.id.supervision_complete_blasting_fill_blasting_material);
        // Built the same way as the planned list, from the usage amounts.
        String useBlastingMaterialString = "";
        for (int i = 0; i < taskDetialsInfo.getUsageAmountList().size(); i++) {
            if (i < taskDetialsInfo.getUsageAmountList().size() - 1) {
                if (taskDetialsInfo.getUsageAmountList()
                        .get(i).getBlasting_material_name().contains("炸药")) {
                    useBlastingMaterialString += taskDetialsInfo.getUsageAmountList()
                            .get(i).getBlasting_material_name() + "："
                            + taskDetialsInfo.getUsageAmountList()
                            .get(i).getExplosiveAmount() + "公斤\n";
                } else {
                    useBlastingMaterialString += taskDetialsInfo.getUsageAmountList()
                            .get(i).getBlasting_material_name() + "："
                            + taskDetialsInfo.getUsageAmountList()
                            .get(i).getExplosiveAmount() + "发\n";
                }
            } else {
                if (taskDetialsInfo.getUsageAmountList()
                        .get(i).getBlasting_material_name().contains("炸药")) {
                    useBlastingMaterialString += taskDetialsInfo.getUsageAmountList()
                            .get(i).getBlasting_material_name() + "："
                            + taskDetialsInfo.getUsageAmountList()
                            .get(i).getExplosiveAmount() + "公斤";
                } else {
                    useBlastingMaterialString += taskDetialsInfo.getUsageAmountList()
                            .get(i).getBlasting_material_name() + "："
                            + taskDetialsInfo.getUsageAmountList()
                            .get(i).getExplosiveAmount() + "发";
                }
            }
        }
        fillMaterialAmount.setText(useBlastingMaterialString);

        //回退未使用材料
        refundingMaterialAmount = (TextView) findViewById(R.id
                .supervision_complete_blasting_refunding_blasting_material);
        // Built the same way again, from the materials returned to the warehouse.
        String refundingMaterialString = "";
        for (int i = 0; i < taskDetialsInfo.getReturnWarehouseList().size(); i++) {
            if (i < taskDetialsInfo.getReturnWarehouseList().size() - 1) {
                if (taskDetialsInfo.getReturnWarehouseList()
                        .get(i).getBlasting_material_name().contains("炸药")) {
                    refundingMaterialString += taskDetialsInfo.getReturnWarehouseList()
                            .get(i).getBlasting_material_name() + "："
                            + taskDetialsInfo.getReturnWarehouseList()
                            .get(i).getExplosiveAmount() + "公斤\n";
                } else {
                    refundingMaterialString += taskDetialsInfo.getReturnWarehouseList()
                            .get(i).getBlasting_material_name() + "："
                            + taskDetialsInfo.getReturnWarehouseList()
                            .get(i).getExplosiveAmount() + "发\n";
                }
            } else {
                if (taskDetialsInfo.getReturnWarehouseList()
                        .get(i).getBlasting_material_name().contains("炸药")) {
                    refundingMaterialString += taskDetialsInfo.getReturnWarehouseList()
                            .get(i).getBlasting_material_name() + "："
                            + taskDetialsInfo.getReturnWarehouseList()
                            .get(i).getExplosiveAmount() + "公斤";
                } else {
                    refundingMaterialString += taskDetialsInfo.getReturnWarehouseList()
                            .get(i).getBlasting_material_name() + "："
                            + taskDetialsInfo.getReturnWarehouseList()
                            .get(i).getExplosiveAmount() + "发";
                }
            }
        }
        refundingMaterialAmount.setText(refundingMaterialString);

        bottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_ll);
        // The completion controls are offered only in state "4"; INVISIBLE keeps their space in
        // the layout so the page does not shift.
        if ("4".equals(taskDetialsInfo.getBlasting_task_state())) {
            bottomLinearLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLinearLayout.setVisibility(View.INVISIBLE);
        }

        actualCompleteTime = (EditText) findViewById(R.id.supervision_complete_blasting_actual_complete_time);
        // Presets the completion time to the current device time, in the format that the picker
        // and the request expect.
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String date = sDateFormat.format(new java.util.Date());
        actualCompleteTime.setText(date);
        actualCompleteTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each click opens a new picker dialog seeded from the field's current text.
                actualCompleteTime.setFocusable(true);
                focus();
            }
        });

        // Read by ShowDialog when the first dialog is confirmed.
        isChecked = (CheckBox) findViewById(R.id.supervision_complete_blasting_is_checked);
        completeBlasting = (Button) findViewById(R.id.supervision_complete_blasting_button_confirm);
        // The button only opens the confirmation chain; the request itself is sent from within
        // ShowDialog.
        completeBlasting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowDialog();
            }
        });
    }

    /**
     * Opens a dialog with a wheel date-time picker seeded from the field and writes the chosen
     * time back only on confirm; cancel leaves the field unchanged.
     */
    public void focus() {
        LayoutInflater inflater = LayoutInflater.from(CompleteBlasting.this);
        final View timepickerview = inflater.inflate(R.layout.timepicker_uponly,
                null);
        ScreenInfo screenInfo = new ScreenInfo(CompleteBlasting.this);
        wheelMain = new WheelMain(timepickerview);
        // The picker is given the screen height from ScreenInfo.
        wheelMain.screenheight = screenInfo.getHeight();
        // The field's text is the seed, so the picker reopens at the time last chosen rather than
        // always at now.
        String time = actualCompleteTime.getText().toString();
        Calendar calendar = Calendar.getInstance();
        // If the text does not match yyyy-MM-dd HH:mm:ss, the calendar keeps the current time and
        // the picker opens at now instead of failing; a parse error is only printed, with the same
        // result.
        if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm:ss")) {
            try {
                calendar.setTime(dateFormat.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0) and is passed to the picker unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);

        // The year, zero-based month, day, hour, minute and second of the seeded calendar set the
        // wheels' starting positions.
        wheelMain.initDateTimePicker(year, month, day, hour, minute, sec);
        new AlertDialog.Builder(CompleteBlasting.this)
                .setTitle("选择时间")
                .setView(timepickerview)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // wheelMain.getTime() is written as it is, so the field holds
                                // whatever format the picker returns.
                                actualCompleteTime.setText(wheelMain.getTime());
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
    }

    /**
     * Requests the task's full details. When STATUS is true it parses "balsetingTaskInfo" into
     * taskDetialsInfo and posts what=0 so that initUi redraws; when it is false it reports the
     * INFO code.
     */
    private void getBlastingTaskDetails() {
        String strToken = "";
        try {
            // The stored token is Base64-decoded and then decoded by AppEncode; on
            // GeneralSecurityException the error is printed, and the request still goes out with
            // strToken at its initial value.
            strToken = AppEncode.decode(Base64.decode4Token(user.getUserToken()));
        } catch (GeneralSecurityException e1) {
            e1.printStackTrace();
            System.err.print("strToken 解密出错！");
        }
        RequestParams rp = new RequestParams();
        rp.put("userID", user.getUserId());
        rp.put("strToken", strToken);
        // Only the task id from the intent is needed; everything shown comes from the response.
        rp.put("blastingTaskId", taskItem.getBlasting_task_id());
        TwitterRestClient.get("/v1/supervision/BlastingTaskInfoToSupervision.app", rp,
                new MyJsonHandler(mContext) {

                    @Override
                    public void onSuccess(int statusCode,
                                          Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            // STATUS arrives as a string, and Boolean.parseBoolean treats only
                            // "true" (in any case) as success, so any other value goes to the
                            // error branch.
                            if (!Boolean.parseBoolean(response.getString("STATUS"))) {

                                String stateMarker = response.getString("INFO");
                                // INFO codes 1 and 2 are token failures: a toast, then the login
                                // screen is started and AppManager finishes all activities. Codes
                                // 3, 4 and 99 show fixed messages, and any other INFO text is
                                // shown as it is.
                                if (stateMarker.equals("1")) {
                                    L.longToast(mContext, "该Token不存在，请重新登录！");
                                    Intent intent = new Intent(mContext, LoginAcitivity.class);
                                    startActivity(intent);
                                    AppManager.getAppManager().finishAllActivity();
                                } else if (stateMarker.equals("2")) {
                                    L.longToast(mContext, "该Token已经过期，请重新登录！");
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
                                // The key is matched exactly as spelled here; the field gson, with
                                // its date format, does the parsing.
                                JSONObject listInfo = response.getJSONObject("balsetingTaskInfo");
                                taskDetialsInfo = gson.fromJson(listInfo.toString(),
                                        WarehouseManagerRefundingTaskInfo.class);
                                // Posting through mHandler rather than calling initUi directly
                                // keeps the view work on the handler's thread.
                                Message message = new Message();
                                message.what = 0;
                                mHandler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            // A missing key or a wrong type ends here with a printed stack trace;
                            // the screen stays as it was, and no message is posted.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends the completion with the task id, the current coordinates and the completion time. On
     * success it shows a toast and calls getBlastingTaskDetails, which re-runs initUi so the state
     * label and the completion bar reflect the new state.
     */
    private void completeBlastingAction() {
        String strToken = "";
        try {
            strToken = AppEncode.decode(Base64.decode4Token(user.getUserToken()));
        } catch (GeneralSecurityException e1) {
            e1.printStackTrace();
            System.err.print("strToken 解密出错！");
        }
        RequestParams rp = new RequestParams();
        rp.put("userID", user.getUserId());
        rp.put("strToken", strToken);
        // Uses the id from the loaded details, not the one from the intent item.
        rp.put("blastingTaskId", taskDetialsInfo.getBlasting_task_id());
        // longitude goes as locationX and latitude as locationY; both are the values at send time,
        // whether live or taken from the offline data.
        rp.put("locationX", longitude);
        rp.put("locationY", latitude);
        // The time is sent as the field's text, with no further checks.
        rp.put("actual_time", actualCompleteTime.getText().toString());
        TwitterRestClient.get("/v1/supervision/CompleteBlasting.app", rp,
                new MyJsonHandler(mContext) {

                    @Override
                    public void onSuccess(int statusCode,
                                          Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            // STATUS and INFO are handled as in the details request, plus code 5,
                            // which has its own message.
                            if (!Boolean.parseBoolean(response.getString("STATUS"))) {

                                String stateMarker = response.getString("INFO");
                                if (stateMarker.equals("1")) {
                                    L.longToast(mContext, "该Token不存在");
                                    Intent intent = new Intent(mContext, LoginAcitivity.class);
                                    startActivity(intent);
                                    AppManager.getAppManager().finishAllActivity();
                                } else if (stateMarker.equals("2")) {
                                    L.longToast(mContext, "该Token已经过期");
                                    Intent intent = new Intent(mContext, LoginAcitivity.class);
                                    startActivity(intent);
                                    AppManager.getAppManager().finishAllActivity();
                                } else if (stateMarker.equals("3")) {
                                    L.longToast(mContext, "参数异常");
                                } else if (stateMarker.equals("4")) {
                                    L.longToast(mContext, "该用户无权限");
                                } else if (stateMarker.equals("5")) {
                                    L.longToast(mContext, "已装填");
                                } else if (stateMarker.equals("99")) {
                                    L.longToast(mContext, "系统出错");
                                } else {
                                    L.longToast(mContext, stateMarker);
                                }
                            } else {
                                L.longToast(mContext, "操作成功！");
                                // Reload after success; if the new state is not "4", initUi hides
                                // the completion bar.
                                getBlastingTaskDetails();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 显示弹出对话框
     */
    @Override
    public void ShowDialog() {
        // Opens the first of a chain of dialogs. Confirming requires the ticked checkbox. Without
        // a location, it restarts the client and asks the user to retry. With a location, it
        // offers stored offline data if there is any, then asks the user to confirm the completion
        // time before completeBlastingAction runs. Declining at the first dialog does nothing.
        new AlertDialog.Builder(mContext)
                .setTitle("安全提示：")
                .setMessage("请确认当前所处区域在警戒线外！")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The checkbox must be ticked before anything else; otherwise only a
                        // reminder toast is shown.
                        if (isChecked.isChecked()) {
                            // Both coordinates at 0.0 are read as no fix yet, since the fields
                            // start at 0.0 and only the listener or the offline data sets them.
                            if (latitude == 0.0 && longitude == 0.0) {
                                L.longToast(mContext, "重新获取地理坐标信息，请稍后重试！");
                                locationClient.start();
                            } else {
                                // Offline data is offered only when OfflineDataUtils reports it in
                                // these preferences; otherwise the flow goes straight to the final
                                // confirmation.
                                if (OfflineDataUtils.isOfflineDataExist(sp)) {
                                    new AlertDialog.Builder(mContext)
                                            .setTitle("请确认您的操作")
                                            .setMessage("是否使用离线签到数据？")
                                            .setPositiveButton(android.R.string.yes,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                            int which) {
                                                            // Using the offline data replaces the live
                                                            // coordinates with the stored ones. Double.valueOf
                                                            // throws NumberFormatException on an empty string,
                                                            // so this step relies on
                                                            // OfflineDataUtils.isOfflineDataExist having
                                                            // confirmed the stored values first. The client
                                                            // stops first, so no live fix replaces them.
                                                            locationClient.stop();
                                                            latitude = Double.valueOf(sp.getString("latitude", ""));
                                                            longitude = Double.valueOf(sp.getString("longitude", ""));
                                                            new AlertDialog.Builder(mContext)
                                                                    .setTitle("请确认您的操作")
                                                                    .setMessage("请确认爆破作业任务已完成："
                                                                            + "\n实际完成时间：" + actualCompleteTime.getText()
                                                                            .toString())
                                                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                                        public void onClick
                                                                                (DialogInterface dialog, int which) {
                                                                            // The stored coordinates are cleared once they are
                                                                            // sent, so one offline record is used for one
                                                                            // completion. A later completion falls back to live
                                                                            // location unless new offline data is saved.
                                                                            SpUtil.setStringSharedPerference(sp, "latitude", "");
                                                                            SpUtil.setStringSharedPerference(sp, "longitude", "");
                                                                            completeBlastingAction();
                                                                        }
                                                                    })
                                                                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                                        public void onClick
                                                                                (DialogInterface dialog, int which) {
                                                                            // The offline values are cleared only on confirm, so
                                                                            // after this decline they stay in preferences and
                                                                            // can be offered again next time.
                                                                            locationClient.start();
                                                                        }
                                                                    })
                                                                    .setIcon(android.R.drawable.alert_light_frame)
                                                                    .show();
                                                        }
                                                    })
                                            .setNegativeButton(android.R.string.no,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                            int which) {
                                                            // Declining the offline data keeps the live
                                                            // coordinates and leaves the stored offline values
                                                            // untouched.
                                                            new AlertDialog.Builder(mContext)
                                                                    .setTitle("请确认您的操作")
                                                                    .setMessage("请确认爆破作业任务已完成："
                                                                            + "\n实际完成时间：" + actualCompleteTime.getText()
                                                                            .toString())
                                                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                                        public void onClick
                                                                                (DialogInterface dialog, int which) {
                                                                            completeBlastingAction();
                                                                        }
                                                                    })
                                                                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                                        public void onClick
                                                                                (DialogInterface dialog, int which) {

                                                                        }
                                                                    })
                                                                    .setIcon(android.R.drawable.alert_light_frame)
                                                                    .show();
                                                        }
                                                    })
                                            .setIcon(android.R.drawable.alert_light_frame)
                                            .show();
                                } else {
                                    // With no offline data, the last confirmation shows the
                                    // completion time and sends on yes.
                                    new AlertDialog.Builder(mContext)
                                            .setTitle("请确认您的操作")
                                            .setMessage("请确认爆破作业任务已完成："
                                                    + "\n实际完成时间：" + actualCompleteTime.getText()
                                                    .toString())
                                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                public void onClick
                                                        (DialogInterface dialog, int which) {
                                                    completeBlastingAction();
                                                }
                                            })
                                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                public void onClick
                                                        (DialogInterface dialog, int which) {

                                                }
                                            })
                                            .setIcon(android.R.drawable.alert_light_frame)
                                            .show();
                                }
                            }
                        } else {
                            L.longToast(mContext, "请确认本次任务和炸材使用是否符合相关业务规程！");
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing.
                    }
                })
                .setIcon(android.R.drawable.alert_light_frame).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same listener instance that initLocation registered, then stops the
        // client.
        locationClient.unRegisterLocationListener(myListener);
        locationClient.stop();
    }

    @Override
    protected void leftImageButtonAction() {
        // The left title button closes only this screen.
        finish();
    }

    @Override
    protected void rightImageButtonActoion() {
        // The right title button, made visible in onCreate, opens UserInfoActivity.
        Intent intent = new Intent(mContext, UserInfoActivity.class);
        startActivity(intent);
    }

    @Override
    protected String getTitleName() {
        // Relies on user having been parsed in onCreate.
        return user.getUserName();
    }

    /**
     * Creates the location client with a new listener and starts it; each report then overwrites
     * longitude and latitude. It must run before onDestroy, which dereferences both the client and
     * the listener.
     */
    private void initLocation() {
        myListener = new MyBDLocationListener();
        locationClient = new LocationClient(this.getApplicationContext());
        locationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
        int span = 1000;
        option.setScanSpan(span);// 设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setOpenGps(true);// 设置是否使用gps
        option.setLocationNotify(true);// 设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);// 设置是否需要位置语义化结果，可以在BDLocation
        // .getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);// 设置是否需要POI结果
        option.SetIgnoreCacheException(false);// 设置是否收集CRASH信息
        option.setEnableSimulateGps(false);// 设置是否需要过滤GPS仿真结果
        locationClient.setLocOption(option);
        // The client keeps reporting at the set interval after it starts. A later start call in
        // ShowDialog is used to restart it when no fix has arrived, or after the offline
        // coordinates were chosen and the completion declined.
        locationClient.start();
    }

    /**
     * Each instance of this screen has its own client and listener, released in onDestroy.
     */
    private LocationClient locationClient = null;
    /**
     * Last known longitude, sent as locationX; together with a latitude of 0.0, a value of 0.0
     * means no fix yet. It is written by the listener and by the offline-data choice and read when
     * the completion is sent.
     */
    private double longitude = 0.0;
    /**
     * Last known latitude, sent as locationY; the same rules apply as for longitude.
     */
    private double latitude = 0.0;
    /**
     * Kept so that onDestroy can unregister the same listener instance that was registered.
     */
    public BDLocationListener myListener = null;

    /**
     * Copies each reported position into the activity's coordinate fields and keeps no history, so
     * only the latest report counts.
     */
    private class MyBDLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Both fields are overwritten together on every report, which replaces any offline
            // coordinates loaded earlier whenever the client is running.
            longitude = bdLocation.getLongitude();
            latitude = bdLocation.getLatitude();
        }

    }

}

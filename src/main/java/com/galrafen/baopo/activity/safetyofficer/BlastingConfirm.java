/*
 * Confirms that a loaded blasting task has been fired. onCreate starts a Baidu location client
 * that refreshes longitude and latitude every second, and it requests the task details. The
 * response is parsed into taskDetialsInfo and handed to mHandler, which calls initUi to fill the
 * screen and wire the buttons. The photo buttons collect image ids from ChoosePicture; confirm
 * then runs ShowDialog, an optional switch to stored offline data, showConfirm and
 * blastingConfirmAction, which sends the data and reloads the details. Both requests carry the
 * user id and getToken's token, and error INFO codes go through showError.
 */
package com.galrafen.baopo.activity.safetyofficer;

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
import com.galrafen.baopo.model.Material;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全员起爆确认：已装填（3）的任务上传爆前、爆后照片，填写实际起爆时间后确认起爆（4）。
 */
public class BlastingConfirm extends BaseAcitvity implements MyDialogListener {

    private Context mContext;
    private SharedPreferences sp;
    private User user;
    private View blueTitle;
    private ImageButton backImage, rightImage;
    private TextView titleText;
    private Button pictureBeforeBlast, pictureAfterBlast, blastingConfirm;
    private EditText actualBlastTime;
    /**
     * Null until the first details response; initUi and blastingConfirmAction both read it, so
     * nothing that uses it is wired before that response.
     */
    private WarehouseManagerRefundingTaskInfo taskDetialsInfo;
    /**
     * Task passed in by the caller as extra "taskItem"; its id drives the first details request
     * and it is forwarded to ChoosePicture.
     */
    private BlastingTask taskItem;
    private WheelMain wheelMain;
    /**
     * Empty means not uploaded yet; choosePicture and the confirm button both test for the empty
     * string.
     */
    private String beforeBlastImageId = "";
    private String afterBlastImageId = "";
    /**
     * The time both shown in the last dialog and sent as actual_time; it is taken when the safety
     * prompt is accepted and may be replaced by the offline time.
     */
    private String actualBlastTimeString = "";

    /**
     * Used for the task details, whose date fields arrive in this pattern; the plain Gson in
     * onCreate is enough for User.
     */
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    /**
     * Formats the default actual blast time and parses it back in focus, so both sides use one
     * pattern.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Created on the main thread, so this Handler runs initUi on the main looper; message 0 is the
     * only one it acts on.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Location starts before anything else, so fixes can arrive while the details request is
        // under way.
        initLocation();
        setContentView(R.layout.safetyofficer_blasting_confirm);
        mContext = this;
        SpUtil.getInstance();
        sp = SpUtil.getSharePerference(mContext);
        // This local plain Gson shadows the date-aware field for the User parse only.
        Gson gson = new Gson();
        user = gson.fromJson(sp.getString("userInfo", ""), User.class);
        taskItem = (BlastingTask) getIntent().getExtras().get("taskItem");
        // Asynchronous: the body of the screen is filled later by initUi, so right after onCreate
        // only the title bar set up below is ready.
        getBlastingTaskDetails();
        blueTitle = findViewById(R.id.safety_officer_blasting_confirm_title);
        blueTitle.setBackgroundColor(getResources().getColor(R.color.white));
        backImage = (ImageButton) blueTitle.findViewById(R.id.general_blue_title_back);
        backImage.setImageResource(R.drawable.message);
        backImage.setPadding(DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 10),
                DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 10));
        titleText = (TextView) blueTitle.findViewById(R.id.general_blue_title_tv);
        titleText.setTextColor(Color.BLACK);
        rightImage = (ImageButton) blueTitle.findViewById(R.id.general_blue_title_right);
        rightImage.setVisibility(View.VISIBLE);
    }

    private void initUi() {
        ((TextView) findViewById(R.id.safety_officer_blasting_confirm_project_name))
                .setText(taskDetialsInfo.getProject_name());
        ((TextView) findViewById(R.id.safety_officer_blasting_confirm_task_date))
                .setText(DateUtils.toLongDateString(new Date(Long.parseLong(taskDetialsInfo.getGmt_start()))));
        ((TextView) findViewById(R.id.safety_officer_blasting_confirm_project_address))
                .setText(taskDetialsInfo.getProject_add());
        ((TextView) findViewById(R.id.safety_officer_blasting_confirm_safety_officer))
                .setText(taskDetialsInfo.getSecurityOfficerName());
        ((TextView) findViewById(R.id.safety_officer_blasting_confirm_warehouse_manager))
                .setText(taskDetialsInfo.getStorehouseManagerName());
        ((TextView) findViewById(R.id.safety_officer_blasting_confirm_blast_operator))
                .setText(taskDetialsInfo.getBlastingMemberName());
        ((TextView) findViewById(R.id.safety_officer_blasting_confirm_other_blast_operator))
                .setText(taskDetialsInfo.getOtherblastingMemberName());
        TextView taskState = (TextView) findViewById(R.id.safety_officer_blasting_confirm_task_state);
        // Codes 1 to 8 map to labels; any other value leaves the text as it was.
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
        ((TextView) findViewById(R.id.safety_officer_blasting_confirm_plan_blasting_material))
                .setText(materialString(taskDetialsInfo.getPlanBlastingMaterialList())
                        + "\n孔数：" + taskDetialsInfo.getHole_amount() + "孔");
        ((TextView) findViewById(R.id.safety_officer_blasting_confirm_deliver_blasting_material))
                .setText(materialString(taskDetialsInfo.getDeliverBlastingMaterialList()));
        ((TextView) findViewById(R.id.safety_officer_blasting_confirm_use_blasting_material))
                .setText(materialString(taskDetialsInfo.getUsageAmountList()));
        ((TextView) findViewById(R.id.safety_officer_blasting_confirm_refunding_blasting_material))
                .setText(materialString(taskDetialsInfo.getReturnWarehouseList()));

        // 只有已装填的任务可以起爆确认
        LinearLayout confirmLinearLayout = (LinearLayout) findViewById(R.id.safety_officer_blasting_confirm_ll);
        if ("3".equals(taskDetialsInfo.getBlasting_task_state())) {
            confirmLinearLayout.setVisibility(View.VISIBLE);
        } else {
            confirmLinearLayout.setVisibility(View.GONE);
        }

        pictureBeforeBlast = (Button) findViewById(R.id.safety_officer_blasting_confirm_picture_before_blast);
        // Request code 1 marks the before photo and 2 the after photo; onActivityResult uses the
        // same codes to pick which id to store.
        pictureBeforeBlast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePicture("上传爆前照片", 1, beforeBlastImageId);
            }
        });
        pictureAfterBlast = (Button) findViewById(R.id.safety_officer_blasting_confirm_picture_after_blast);
        pictureAfterBlast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePicture("上传爆后照片", 2, afterBlastImageId);
            }
        });

        actualBlastTime = (EditText) findViewById(R.id.safety_officer_blasting_confirm_actual_blast_time);
        // Reset to the current time on every initUi call, including the reload after a confirm.
        actualBlastTime.setText(dateFormat.format(new Date()));
        actualBlastTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focus();
            }
        });

        blastingConfirm = (Button) findViewById(R.id.safety_officer_blasting_confirm_button_confirm);
        blastingConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both ids must be present; the time field needs no check here because it is
                // filled with a default in initUi.
                if ("".equals(beforeBlastImageId) || "".equals(afterBlastImageId)) {
                    L.shortToast(mContext, "请先上传爆前和爆后照片！");
                } else {
                    ShowDialog();
                }
            }
        });
    }

    /**
     * 一行一种材料：炸药以公斤、雷管以发、其他以米计；没有材料时显示"无"。
     */
    private String materialString(ArrayList<Material> list) {
        // Example: an explosive entry with amount 12 and a detonator entry with amount 30 give two
        // lines ending in 12公斤 and 30发. A name containing both words gets 公斤 because that test
        // comes first.
        String materialString = "";
        for (int i = 0; i < list.size(); i++) {
            String name = list.get(i).getBlasting_material_name();
            String unit = name.contains("炸药") ? "公斤" : name.contains("雷管") ? "发" : "米";
            materialString += (i > 0 ? "\n" : "") + name + "：" + list.get(i).getExplosiveAmount() + unit;
        }
        return "".equals(materialString) ? "无" : materialString;
    }

    private void choosePicture(String type, int requestCode, String imageId) {
        // A slot that already holds an id is not reopened, so each photo can be uploaded once per
        // screen.
        if ("".equals(imageId)) {
            Intent intent = new Intent(mContext, ChoosePicture.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("taskItem", taskItem);
            bundle.putString("type", type);
            intent.putExtras(bundle);
            startActivityForResult(intent, requestCode);
        } else {
            L.shortToast(mContext, "图片已上传！");
        }
    }

    /**
     * ChoosePicture 以 RESULT_CANCELED 带回 imageId：请求码 1 为爆前照片，2 为爆后照片。
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An empty imageId changes nothing, and the button keeps asking for the photo.
        if (resultCode == RESULT_CANCELED && data != null) {
            String imageId = data.getExtras().getString("imageId");
            if (requestCode == 1 && !"".equals(imageId)) {
                beforeBlastImageId = imageId;
                pictureBeforeBlast.setText("已上传爆前照片");
            } else if (requestCode == 2 && !"".equals(imageId)) {
                afterBlastImageId = imageId;
                pictureAfterBlast.setText("已上传爆后照片");
            }
        }
    }

    public void focus() {
        // Builds a fresh wheel picker each time, seeded from the field's current text.
        View timepickerview = LayoutInflater.from(this).inflate(R.layout.timepicker_uponly, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelMain = new WheelMain(timepickerview);
        wheelMain.screenheight = screenInfo.getHeight();
        String time = actualBlastTime.getText().toString();
        Calendar calendar = Calendar.getInstance();
        // Only text that matches the pattern seeds the wheels; otherwise the picker opens at the
        // current time.
        if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm:ss")) {
            try {
                calendar.setTime(dateFormat.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        wheelMain.initDateTimePicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
        new AlertDialog.Builder(this).setTitle("选择时间").setView(timepickerview)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the field changes here; actualBlastTimeString picks it up when the
                        // safety prompt is accepted.
                        actualBlastTime.setText(wheelMain.getTime());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * 安全提示，然后检查定位；有离线签到数据时可改用离线的坐标和起爆时间。
     */
    @Override
    public void ShowDialog() {
        new AlertDialog.Builder(mContext)
                .setTitle("安全提示：")
                .setMessage("请确认当前所处区域在警戒线外！")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Read before any branch, so the offline branch below can still replace
                        // it.
                        actualBlastTimeString = actualBlastTime.getText().toString();
                        // 0,0 means no fix yet; the client is restarted, and the user must press
                        // confirm again to resume the flow.
                        if (latitude == 0.0 && longitude == 0.0) {
                            L.longToast(mContext, "重新获取地理坐标信息，请稍后重试！");
                            locationClient.start();
                        } else if (OfflineDataUtils.isOfflineDataExist(sp)) {
                            new AlertDialog.Builder(mContext)
                                    .setTitle("请确认您的操作")
                                    .setMessage("是否使用离线签到数据？")
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            locationClient.stop(); // 离线坐标不再被定位结果覆盖
                                            // These strings were written by OfflineSignActivity
                                            // with String.valueOf and parse back to the same
                                            // doubles.
                                            latitude = Double.valueOf(sp.getString("latitude", ""));
                                            longitude = Double.valueOf(sp.getString("longitude", ""));
                                            if (!"".equals(sp.getString("offlineBlastTime", ""))) {
                                                actualBlastTimeString = sp.getString("offlineBlastTime", "");
                                            }
                                            // The offline keys are blanked after one use, so saved
                                            // offline data serves a single confirmation.
                                            SpUtil.setStringSharedPerference(sp, "latitude", "");
                                            SpUtil.setStringSharedPerference(sp, "longitude", "");
                                            SpUtil.setStringSharedPerference(sp, "offlineBlastTime", "");
                                            showConfirm();
                                        }
                                    })
                                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            showConfirm();
                                        }
                                    })
                                    .setIcon(android.R.drawable.alert_light_frame)
                                    .show();
                        } else {
                            showConfirm();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.alert_light_frame).show();
    }

    private void showConfirm() {
        new AlertDialog.Builder(mContext)
                .setTitle("请确认您的操作")
                .setMessage("请确认已起爆：\n实际起爆时间：" + actualBlastTimeString)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        blastingConfirmAction();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining restarts updates, and the next fix replaces any offline
                        // coordinates with live ones.
                        locationClient.start();
                    }
                })
                .setIcon(android.R.drawable.alert_light_frame)
                .show();
    }

    private String getToken() {
        // On a GeneralSecurityException the empty string is returned, and the request is still
        // sent with it.
        String strToken = "";
        try {
            strToken = AppEncode.decode(Base64.decode4Token(user.getUserToken()));
        } catch (GeneralSecurityException e1) {
            e1.printStackTrace();
            System.err.print("strToken 解密出错！");
        }
        return strToken;
    }

    /**
     * INFO 1/2 回到登录，其余代码提示；5 表示已起爆。
     */
    private void showError(String stateMarker) {
        // Codes 1 and 2 reopen the login screen and close every listed screen through AppManager;
        // startActivity runs first so the new login screen is not among those closed.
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
            L.longToast(mContext, "该用户无权限");
        } else if (stateMarker.equals("5")) {
            L.longToast(mContext, "已起爆");
        } else if (stateMarker.equals("99")) {
            L.longToast(mContext, "系统出错");
        } else {
            // Any unknown INFO is shown exactly as the server sent it.
            L.longToast(mContext, stateMarker);
        }
    }

    private void getBlastingTaskDetails() {
        RequestParams rp = new RequestParams();
        rp.put("userID", user.getUserId());
        rp.put("strToken", getToken());
        // Uses the id from the caller's taskItem; blastingConfirmAction uses the details' own id.
        rp.put("blastingTaskId", taskItem.getBlasting_task_id());
        TwitterRestClient.get("/v1/safetyofficer/BlastingTaskInfoToSafetyOfficer.app", rp,
                new MyJsonHandler(mContext) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            if (!Boolean.parseBoolean(response.getString("STATUS"))) {
                                showError(response.getString("INFO"));
                            } else {
                                // The key is spelled as the server sends it; a missing key throws
                                // JSONException, and the screen stays without details.
                                JSONObject listInfo = response.getJSONObject("balsetingTaskInfo");
                                taskDetialsInfo = gson.fromJson(listInfo.toString(),
                                        WarehouseManagerRefundingTaskInfo.class);
                                // initUi is posted rather than called, so it runs on the handler's
                                // main looper.
                                Message message = new Message();
                                message.what = 0;
                                mHandler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void blastingConfirmAction() {
        RequestParams rp = new RequestParams();
        rp.put("userID", user.getUserId());
        rp.put("strToken", getToken());
        rp.put("blastingTaskId", taskDetialsInfo.getBlasting_task_id());
        // locationX carries longitude and locationY latitude.
        rp.put("locationX", longitude);
        rp.put("locationY", latitude);
        // The stored string, not the field's text, is sent, so an offline time chosen in the
        // dialog takes effect.
        rp.put("actual_time", actualBlastTimeString);
        rp.put("beforeImage", beforeBlastImageId);
        rp.put("afterImage", afterBlastImageId);
        TwitterRestClient.get("/v1/safetyofficer/BlastingConfirm.app", rp,
                new MyJsonHandler(mContext) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            if (!Boolean.parseBoolean(response.getString("STATUS"))) {
                                showError(response.getString("INFO"));
                            } else {
                                L.longToast(mContext, "操作成功！");
                                // Reloading runs initUi again with the new state, which hides the
                                // confirm area once the task is no longer in state 3.
                                getBlastingTaskDetails();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationClient.unRegisterLocationListener(myListener);
        // Stopping the client also ends the one-second scan started in initLocation.
        locationClient.stop();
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
        return user.getUserName();
    }

    private void initLocation() {
        myListener = new MyBDLocationListener();
        locationClient = new LocationClient(this.getApplicationContext());
        locationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // A scan span of 1000 ms asks for a new fix every second while the client runs, so the
        // fields stay current until stop is called.
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * Field initializers run when the object is built, before onCreate, so these defaults never
     * overwrite what initLocation sets, even though they sit below it.
     */
    private LocationClient locationClient = null;
    private double longitude = 0.0;
    private double latitude = 0.0;
    public BDLocationListener myListener = null;

    private class MyBDLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Each fix overwrites both fields, including offline values loaded in ShowDialog,
            // unless the client has been stopped.
            longitude = bdLocation.getLongitude();
            latitude = bdLocation.getLatitude();
        }
    }
}

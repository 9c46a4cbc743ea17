/*
 * Lets a blast operator confirm how much of each delivered blasting material was actually loaded
 * for one task, then report it to the server with the current position and an expected blast time.
 * onCreate starts location updates and requests the task details; a successful reply is parsed
 * into taskDetail and handed through mHandler to initUi, which fills the labels and adds one
 * editable row per delivered material. Pressing confirm checks the rows, prepareXMLData copies
 * them into fillingMateriaObjList, and showInfo turns that list into a summary and comma-joined id
 * and amount strings before fillingConfirmAction sends them. The location listener writes latitude
 * and longitude in the background, and showInfo reads them, so nothing is sent until a fix or
 * stored offline coordinates are present.
 */
package com.galrafen.baopo.activity.blastoperator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.galrafen.baopo.model.BlastOperatorMaterial;
import com.galrafen.baopo.model.BlastOperatorTaskDetail;
import com.galrafen.baopo.model.BlastingTask;
import com.galrafen.baopo.model.User;
import com.galrafen.baopo.util.AppEncode;
import com.galrafen.baopo.util.Base64;
import com.galrafen.baopo.util.DateUtils;
import com.galrafen.baopo.util.DensityUtil;
import com.galrafen.baopo.util.L;
import com.galrafen.baopo.util.MyJsonHandler;
import com.galrafen.baopo.util.OfflineDataUtils;
import com.galrafen.baopo.util.SpUtil;
import com.galrafen.baopo.util.TwitterRestClient;
import com.galrafen.baopo.widget.mytime.JudgeDate;
import com.galrafen.baopo.widget.mytime.ScreenInfo;
import com.galrafen.baopo.widget.mytime.WheelMain;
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

public class FillingConfirm extends BaseAcitvity{
    private View blueTitle;
    private ImageButton backImage;
    private TextView titleText;
    private ImageButton rightImage;
    private TextView projectName;
    private TextView projectAddress;
    private TextView safetyOfficer;
    private TextView warehouseManager;
    private TextView taskState;
    private EditText planBlastingTime;
    private TextView planMaterialAmount;
    private TextView deliverMaterialAmount;
    private LinearLayout fillingInfoLayout;
    private TextView taskTime;
    private Button fillingconfirm;

    private LinearLayout fillLinearLayout;

    private Context mContext;
    private SharedPreferences sp;
    private User user;
    private BlastingTask taskItem;
    private WheelMain wheelMain;
    /**
     * Used only by focus to parse the time field; it uses the same pattern that initUi uses to
     * pre-fill that field, so the default text always parses.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private LocationClient locationClient;
    /**
     * Both coordinates stay 0 until the first location callback; showInfo treats latitude and
     * longitude both being 0 as having no fix yet.
     */
    private double longitude = 0;
    private double latitude = 0;
    /**
     * Taken from the time field in showInfo, possibly replaced by the stored offline time, and
     * sent as estimatedTime.
     */
    private String planBlastingTimeString = "";
    /**
     * Cleared and rebuilt from the rows by prepareXMLData on every confirmation, then read by
     * showInfo; row order is kept.
     */
    private ArrayList<BlastOperatorMaterial> fillingMateriaObjList = new ArrayList<>();
    /**
     * Each id is followed by a comma, so two rows with ids 7 and 9 give "7,9,"; the amounts string
     * is built in the same order, so position n in both strings describes the same row.
     */
    private String blastingMaterialIds = "";
    private String blastingMaterialAmounts = "";
    /**
     * Replaced by the task detail value in initUi; only 0 shows the confirm button, so the default
     * of 1 keeps it hidden.
     */
    private int isprincipal = 1;//是否负责人标志

    /**
     * Parses the task details with the given date pattern; onCreate uses its own plain Gson for
     * the stored user.
     */
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    /**
     * Null until the detail request succeeds; initUi and fillingConfirmAction both read it, so
     * they depend on that reply having arrived.
     */
    private BlastOperatorTaskDetail taskDetail;
    /**
     * Created while the activity is constructed, so it is bound to that thread's looper; what 0
     * means the details were loaded and makes initUi build the screen.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    initUi();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Kept in a field so onDestroy can unregister the same instance that initLocation registered.
     */
    public BDLocationListener myListener;

    /**
     * Summary lines built by showInfo and shown in the final confirmation dialog.
     */
    private String info = "";

    /**
     * Order matters here: the user must be read before getBlastingTaskDetails, which needs its id
     * and token, and mContext is needed by the request handler.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.blastoperator_filling_confirm);
        // Starting location first gives the client time to get a fix while the user reads the
        // screen.
        initLocation();

        mContext = FillingConfirm.this;
        SpUtil.getInstance();
        sp = SpUtil.getSharePerference(mContext);
        Gson gson = new Gson();
        user = gson.fromJson(sp.getString("userInfo",""),User.class);

        // Only the task id is taken from this extra, for the detail request.
        taskItem = (BlastingTask) getIntent().getExtras().get("taskItem");
        // Asynchronous; the remaining views are looked up later in initUi, once the reply is in.
        getBlastingTaskDetails();

        blueTitle = findViewById(R.id.blast_operator_filling_confirm_title);

        // Restyles the shared title bar: white background, a message icon with 10 dp padding on
        // every side for the back button, and black title text.
        blueTitle.setBackgroundColor(getResources().getColor(R.color.white));
        backImage = (ImageButton) blueTitle.findViewById(R.id.general_blue_title_back);
        backImage.setImageResource(R.drawable.message);
        backImage.setPadding(DensityUtil.dip2px(mContext,10),DensityUtil.dip2px(mContext,10),DensityUtil.dip2px(mContext,10),DensityUtil.dip2px(mContext,10));

        titleText = (TextView) blueTitle.findViewById(R.id.general_blue_title_tv);
        titleText.setTextColor(Color.BLACK);

        rightImage = (ImageButton) blueTitle.findViewById(R.id.general_blue_title_right);
        // The right button is made visible; its action opens UserInfoActivity through
        // rightImageButtonActoion.
        rightImage.setVisibility(View.VISIBLE);

        // Looked up here rather than in initUi, which first sets this button's visibility.
        fillingconfirm = (android.widget.Button) findViewById(R.id.blast_operator_filling_confirm_button_confirm);
    }

    /**
     * Runs once the task details are loaded and fills every field from taskDetail, which must not
     * be null at this point.
     */
    private void initUi(){
        // Only a value of 0 shows the confirm button; any other value hides it.
        isprincipal = taskDetail.getIsprincipal();
        if(isprincipal == 0){
            fillingconfirm.setVisibility(View.VISIBLE);
        }else {
            fillingconfirm.setVisibility(View.GONE);
        }

        projectName = (TextView) findViewById(R.id.blast_operator_filling_confirm_project_name);
        projectName.setText(taskDetail.getProject_name());

        taskTime = (TextView) findViewById(R.id.blast_operator_filling_confirm_task_date);
        // The start time arrives as a string of epoch milliseconds and is turned into a Date
        // before formatting.
        taskTime.setText(DateUtils.toLongDateString(new Date(Long.parseLong(taskDetail.getGmt_start()))));

        projectAddress = (TextView) findViewById(R.id.blast_operator_filling_confirm_project_address);
        projectAddress.setText(taskDetail.getProject_add());
        safetyOfficer = (TextView) findViewById(R.id.blast_operator_filling_confirm_safety_officer);
        safetyOfficer.setText(taskDetail.getSecurityOfficerName());
        warehouseManager = (TextView) findViewById(R.id.blast_operator_filling_confirm_warehouse_manager);
        warehouseManager.setText(taskDetail.getStorehouseManagerName());
        taskState = (TextView) findViewById(R.id.blast_operator_filling_confirm_task_state);
        String planBlastingMaterialString;
        // State codes "1" to "8" each map to a label; any other code leaves the label with its
        // layout text.
        if("1".equals(taskDetail.getBlasting_task_state())){
            taskState.setText("未开始");
        }
        else if("2".equals(taskDetail.getBlasting_task_state())){
            taskState.setText("已领用");
        }
        else if("3".equals(taskDetail.getBlasting_task_state())){
            taskState.setText("已装填");
        }
        else if("4".equals(taskDetail.getBlasting_task_state())){
            taskState.setText("已起爆");
        }
        else if("5".equals(taskDetail.getBlasting_task_state())){
            taskState.setText("已完成");
        }
        else if("6".equals(taskDetail.getBlasting_task_state())){
            taskState.setText("已取消");
        }
        else if("7".equals(taskDetail.getBlasting_task_state())){
            taskState.setText("待审核");
        }
        else if("8".equals(taskDetail.getBlasting_task_state())){
            taskState.setText("审核不通过");
        }
         // Each plan line is "name：amount" plus a unit picked from the name: 公斤 if it contains 炸药,
         // 发 if it contains 雷管, otherwise 米.
         planMaterialAmount = (TextView) findViewById(R.id.blast_operator_filling_confirm_plan_blasting_material);
         planBlastingMaterialString = "";
        // The same counter is reused by the three loops below.
        int i = 0;
        for(i=0;i<taskDetail.getTaskPlan().size();i++){
            // Every entry but the last ends with a newline, so two entries give
            // "A炸药：10公斤\nB雷管：20发" with no trailing break.
            if(i<taskDetail.getTaskPlan().size()-1){
                if(taskDetail.getTaskPlan().get(i).getBlastingMaterialName().contains("炸药")){
                    planBlastingMaterialString += taskDetail.getTaskPlan().get(i).getBlastingMaterialName() +"："+ taskDetail.getTaskPlan().get(i).getExplosiveAmount() + "公斤" +"\n";
                }else if(taskDetail.getTaskPlan().get(i).getBlastingMaterialName().contains("雷管")){
                    planBlastingMaterialString += taskDetail.getTaskPlan().get(i).getBlastingMaterialName() +"："+ taskDetail.getTaskPlan().get(i).getExplosiveAmount() + "发" +"\n";
                }else {
                    planBlastingMaterialString += taskDetail.getTaskPlan().get(i).getBlastingMaterialName() +"："+ taskDetail.getTaskPlan().get(i).getExplosiveAmount() + "米" +"\n";
                }
            }else{
                if(taskDetail.getTaskPlan().get(i).getBlastingMaterialName().contains("炸药")){
                    planBlastingMaterialString += taskDetail.getTaskPlan().get(i).getBlastingMaterialName() + "：" + taskDetail.getTaskPlan().get(i).getExplosiveAmount() + "公斤";
                }else if(taskDetail.getTaskPlan().get(i).getBlastingMaterialName().contains("雷管")){
                    planBlastingMaterialString += taskDetail.getTaskPlan().get(i).getBlastingMaterialName() + "：" + taskDetail.getTaskPlan().get(i).getExplosiveAmount() + "发";
                }else {
                    planBlastingMaterialString += taskDetail.getTaskPlan().get(i).getBlastingMaterialName() + "：" + taskDetail.getTaskPlan().get(i).getExplosiveAmount() + "米";
                }
            }
        }
        // The hole count is always appended on its own line; an empty plan list leaves only that
        // line.
        planMaterialAmount.setText(planBlastingMaterialString +"\n孔数："+taskDetail.getHole_amount()+"孔");

        // Delivered materials are formatted with the same name and unit rules as the plan.
        deliverMaterialAmount = (TextView) findViewById(R.id.blast_operator_filling_confirm_deliver_blasting_material);
        String deliverBlastingMaterialString = "";
        for(i=0;i<taskDetail.getDeliverList().size();i++){
            if(i<taskDetail.getDeliverList().size()-1){
                if(taskDetail.getDeliverList().get(i).getBlastingMaterialName().contains("炸药")){
                    deliverBlastingMaterialString += taskDetail.getDeliverList().get(i).getBlastingMaterialName() +"："+ taskDetail.getDeliverList().get(i).getExplosiveAmount() + "公斤" +"\n";
                }else if(taskDetail.getDeliverList().get(i).getBlastingMaterialName().contains("雷管")){
                    deliverBlastingMaterialString += taskDetail.getDeliverList().get(i).getBlastingMaterialName() +"："+ taskDetail.getDeliverList().get(i).getExplosiveAmount() + "发" +"\n";
                }else {
                    deliverBlastingMaterialString += taskDetail.getDeliverList().get(i).getBlastingMaterialName() +"："+ taskDetail.getDeliverList().get(i).getExplosiveAmount() + "米" +"\n";
                }
            }else{
                if(taskDetail.getDeliverList().get(i).getBlastingMaterialName().contains("炸药")){
                    deliverBlastingMaterialString += taskDetail.getDeliverList().get(i).getBlastingMaterialName() + "：" + taskDetail.getDeliverList().get(i).getExplosiveAmount() + "公斤";
                }else if(taskDetail.getDeliverList().get(i).getBlastingMaterialName().contains("雷管")){
                    deliverBlastingMaterialString += taskDetail.getDeliverList().get(i).getBlastingMaterialName() + "：" + taskDetail.getDeliverList().get(i).getExplosiveAmount() + "发";
                }else {
                    deliverBlastingMaterialString += taskDetail.getDeliverList().get(i).getBlastingMaterialName() + "：" + taskDetail.getDeliverList().get(i).getExplosiveAmount() + "米";
                }
            }
        }
        // An empty delivery list gives an empty string, shown as 无 instead.
        if(!"".equals(deliverBlastingMaterialString)){
            deliverMaterialAmount.setText(deliverBlastingMaterialString);
        }else {
            deliverMaterialAmount.setText("无");
        }

        // One row per delivered material, in delivery order; the confirm checks and prepareXMLData
        // read these rows back.
        fillingInfoLayout = (LinearLayout)findViewById(R.id.blast_operator_filling_confirm_releaseInfo);
        for(i=0;i<taskDetail.getDeliverList().size();i++){
            bindDynamicInfo(taskDetail.getDeliverList().get(i).getBlastingMaterialId(),taskDetail.getDeliverList().get(i).getBlastingMaterialName(),taskDetail.getDeliverList().get(i).getExplosiveAmount());
        }

        // The field starts at the current time in the pattern that focus parses.
        planBlastingTime = (EditText) findViewById(R.id.blast_operator_filling_confirm_plan_blast_time);
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sDateFormat.format(new Date());
        planBlastingTime.setText(date);
        // Tapping the field opens the wheel time picker through focus.
        planBlastingTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                planBlastingTime.setFocusable(true);
                focus();
            }
        });
        // Submission goes through a warning dialog, an empty check, an over-plan check, then
        // showInfo's own dialogs.
        fillingconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mContext)
                        .setTitle("安全提示：")
                        .setMessage("请确认当前所处区域在警戒线外！")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                boolean isEmpty = false;
                                // First pass: any row with an empty actual amount (or a lone
                                // decimal point) blocks submission. Only rows that contain a plan
                                // field are checked.
                                if (fillingInfoLayout.getChildCount() != 0) {
                                    for (int j = 0; j < fillingInfoLayout.getChildCount(); j++) {
                                        ViewGroup view = (ViewGroup) fillingInfoLayout.getChildAt(j);
                                        // Rows are recognized by having a plan amount view;
                                        // children without it are skipped.
                                        if (view.findViewById(R.id.plan_release_amount) != null) {
                                            EditText blasting_material_release_amount = (EditText) view.findViewById(R.id.actual_release_amount);
                                            if (blasting_material_release_amount.getText().toString().equals("")
                                                    || blasting_material_release_amount.getText().toString().equals(".")) {
                                                isEmpty = true;
                                            }
                                        }
                                    }
                                }
                                if (!isEmpty) {
                                    boolean isLarge = false;
                                    for (int j = 0; j < fillingInfoLayout.getChildCount(); j++) {
                                        ViewGroup view = (ViewGroup) fillingInfoLayout.getChildAt(j);
                                        if (view.findViewById(R.id.plan_release_amount) != null) {
                                            EditText blasting_material_release_amount = (EditText) view.findViewById(R.id.actual_release_amount);
                                            TextView blasting_material_plan_amount = (TextView) view.findViewById(R.id.plan_release_amount);
                                            String plan_release_amount = blasting_material_plan_amount.getText().toString();
                                            String actual_release_amount = blasting_material_release_amount.getText().toString();
                                            // Second pass: an actual amount above the planned one
                                            // blocks submission. Both values come from the same
                                            // row.
                                            if (Float.valueOf(actual_release_amount) > Float.valueOf(plan_release_amount)) {
                                                // For example, a plan of 10 and an actual of 12.5
                                                // set isLarge and block the whole submission.
                                                isLarge = true;
                                            }
                                        }
                                    }
                                    // prepareXMLData must run first, because showInfo builds its
                                    // strings from the list it fills.
                                    if (!isLarge) {
                                        prepareXMLData();
                                        showInfo();
                                    } else {
                                        L.longToast(mContext, "装填量不能大于设计量！");
                                    }
                                } else {
                                    L.longToast(mContext, "装药数量不能为空！请输入后再试！");
                                }
                            }})
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .setIcon(android.R.drawable.alert_light_frame)
                        .show();
            }
        });
        // Depends on the label text set above for state "3", so changing that label changes this
        // check.
        if("已装填".equals(taskState.getText().toString())){
            fillingconfirm.setClickable(false);
        }

        fillLinearLayout = (LinearLayout) findViewById(R.id.blastoperator_filling_ll);
        // The filling section is shown only for state "2"; otherwise it keeps its layout
        // visibility.
        if("2".equals(taskDetail.getBlasting_task_state())){
            fillLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads each row's current text, so amounts the user edited are what get sent.
     */
    public void prepareXMLData(){
        fillingMateriaObjList.clear();
        if(fillingInfoLayout.getChildCount() != 0){
            for(int j=0;j<fillingInfoLayout.getChildCount();j++){
                BlastOperatorMaterial fillingMaterialObj = new BlastOperatorMaterial();
                ViewGroup view = (ViewGroup)fillingInfoLayout.getChildAt(j);
                // Each field is copied only when its view exists in the row; missing views leave
                // that field unset.
                if(view.findViewById(R.id.materal_id) != null){
                    TextView blastingMaterialId = (TextView) view.findViewById(R.id.materal_id);
                    String blasting_material_id = blastingMaterialId.getText().toString();
                    fillingMaterialObj.setBlastingMaterialId(blasting_material_id);
                }
                if(view.findViewById(R.id.material_name) != null){
                    TextView blastingMaterialName = (TextView) view.findViewById(R.id.material_name);
                    String blasting_material_name = blastingMaterialName.getText().toString();
                    fillingMaterialObj.setBlastingMaterialName(blasting_material_name);
                }

                if(view.findViewById(R.id.plan_release_amount) != null){
                    EditText blasting_material_release_amount = (EditText) view.findViewById(R.id.actual_release_amount);
                    String actual_release_amount = blasting_material_release_amount.getText().toString();
                    fillingMaterialObj.setExplosiveAmount(actual_release_amount);
                }

                // One object is added per child row, keeping the rows' order.
                fillingMateriaObjList.add(fillingMaterialObj);
            }
        }
    }

    /**
     * Summary lines use ": " and the same units as the labels; ids and amounts are appended in the
     * same order, each with a trailing comma.
     */
    public void showInfo(){
        info = "";
        blastingMaterialIds = "";
        blastingMaterialAmounts = "";
        // For example, a 炸药 row with id 7 and amount 10 and a 雷管 row with id 9 and amount 20 give
        // ids "7,9," and amounts "10,20,".
        for(int i=0;i<fillingMateriaObjList.size();i++){
            if(fillingMateriaObjList.get(i).getBlastingMaterialName().contains("炸药")){
                info += fillingMateriaObjList.get(i).getBlastingMaterialName()+": "+fillingMateriaObjList.get(i).getExplosiveAmount()+"公斤"+"\n";
                blastingMaterialIds += fillingMateriaObjList.get(i).getBlastingMaterialId()+",";
                blastingMaterialAmounts += fillingMateriaObjList.get(i).getExplosiveAmount()+",";
            }else if(fillingMateriaObjList.get(i).getBlastingMaterialName().contains("雷管")){
                info += fillingMateriaObjList.get(i).getBlastingMaterialName()+": "+fillingMateriaObjList.get(i).getExplosiveAmount()+"发"+"\n";
                blastingMaterialIds += fillingMateriaObjList.get(i).getBlastingMaterialId()+",";
                blastingMaterialAmounts += fillingMateriaObjList.get(i).getExplosiveAmount()+",";
            }else {
                info += fillingMateriaObjList.get(i).getBlastingMaterialName()+": "+fillingMateriaObjList.get(i).getExplosiveAmount()+"米"+"\n";
                blastingMaterialIds += fillingMateriaObjList.get(i).getBlastingMaterialId()+",";
                blastingMaterialAmounts += fillingMateriaObjList.get(i).getExplosiveAmount()+",";
            }
        }
        // Captured before the offline branch, which may replace it with the stored time.
        planBlastingTimeString = planBlastingTime.getText().toString();
        // With no fix, nothing is sent; the client is restarted and the user has to press confirm
        // again later.
        if(latitude == 0&&longitude == 0){
            L.longToast(mContext,"重新获取地理坐标信息，请稍后重试！");
            locationClient.start();
        }
        else {
            // When offline sign-in data is stored, the user chooses between it and the live fix.
            if (OfflineDataUtils.isOfflineDataExist(sp)) {
                new AlertDialog.Builder(mContext)
                        .setTitle("请确认您的操作")
                        .setMessage("是否使用离线签到数据？")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The stored strings must parse as doubles; an empty value throws
                                // NumberFormatException. The client stops first, so no live fix
                                // replaces them.
                                locationClient.stop();
                                latitude = Double.valueOf(sp.getString("latitude", ""));
                                longitude = Double.valueOf(sp.getString("longitude", ""));
                                planBlastingTimeString = sp.getString("offlineBlastTime", "");
                                new AlertDialog.Builder(mContext)
                                        .setTitle("请确认您的操作")
                                        .setMessage("请确认炸材装填数量：\n" + info + "预计起爆时间：" + planBlastingTimeString)
                                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                // The stored values are blanked once they are sent,
                                                // so offline data is used for one filling only.
                                                SpUtil.setStringSharedPerference(sp, "latitude", "");
                                                SpUtil.setStringSharedPerference(sp, "longitude", "");
                                                SpUtil.setStringSharedPerference(sp, "offlineBlastTime", "");
                                                fillingConfirmAction();
                                            }
                                        })
                                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                // Declining here restarts the client; the offline
                                                // coordinates and time stay in the fields until a
                                                // new fix overwrites the coordinates.
                                                locationClient.start();
                                            }
                                        })
                                        .setIcon(android.R.drawable.alert_light_frame)
                                        .show();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            // Declining the offline data keeps the live coordinates and the time
                            // from the field.
                            public void onClick(DialogInterface dialog, int whichButton) {
                                new AlertDialog.Builder(mContext)
                                        .setTitle("请确认您的操作")
                                        .setMessage("请确认炸材装填数量：\n" + info + "预计起爆时间：" + planBlastingTimeString)
                                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                fillingConfirmAction();
                                            }
                                        })
                                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                            }
                                        })
                                        .setIcon(android.R.drawable.alert_light_frame)
                                        .show();
                            }
                        })
                        .setIcon(android.R.drawable.alert_light_frame)
                        .show();
            } else {
                new AlertDialog.Builder(mContext)
                        .setTitle("请确认您的操作")
                        .setMessage("请确认炸材装填数量：\n" + info + "预计起爆时间：" + planBlastingTimeString)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                fillingConfirmAction();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .setIcon(android.R.drawable.alert_light_frame)
                        .show();
            }
        }
    }

    /**
     * Builds a new picker each time, starting from the field's current value; if that text does
     * not match the pattern, the calendar keeps the current time.
     */
    public void focus(){
        View timepickerview = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelMain = new WheelMain(timepickerview);
        // The picker needs the screen height before it is initialized.
        wheelMain.screenheight = screenInfo.getHeight();
        String time = planBlastingTime.getText().toString();
        Calendar calendar = Calendar.getInstance();
        if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm:ss"))
        {
            try
            {
                calendar.setTime(dateFormat.parse(time));
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar months start at 0 for January, and this value is passed to the picker
        // unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);
        wheelMain.initDateTimePicker(year, month, day, hour, minute,sec);
        new AlertDialog.Builder(this).setTitle("选择时间").setView(timepickerview)
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Only the positive button writes the picked time back; cancelling leaves
                        // the field as it was.
                        planBlastingTime.setText(wheelMain.getTime());
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        }).show();
    }

    /**
     * Sends the filled amounts; it relies on showInfo having built the id and amount strings and
     * on the coordinates and time it chose.
     */
    private void fillingConfirmAction(){
        String strToken = "";
        try {
            // If decoding throws GeneralSecurityException, the token stays empty and the request
            // is still sent.
            strToken = AppEncode.decode(Base64.decode4Token(user.getUserToken()));
        } catch (GeneralSecurityException e1) {
            e1.printStackTrace();
            System.err.print("strToken 解密出错！");
        }
        RequestParams rp = new RequestParams();
        rp.put("userID", user.getUserId());
        rp.put("strToken", strToken);
        rp.put("blastingTaskId", taskDetail.getBlasting_task_id());
        // Comma-joined strings, each entry ending with a comma, paired by position.
        rp.put("blastingMaterialIds",blastingMaterialIds);
        rp.put("blastingMaterialAmounts",blastingMaterialAmounts);
        // Longitude is sent as locationX and latitude as locationY, both in the bd09ll system set
        // in initLocation.
        rp.put("locationX",longitude);
        rp.put("locationY",latitude);
        rp.put("estimatedTime", planBlastingTimeString);

        TwitterRestClient.get("/v1/blastoperator/UsageAmountManage.app", rp,new MyJsonHandler(mContext){
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // STATUS is a string; only "true", ignoring case, counts as success, and
                    // anything else is handled through the INFO code.
                    if(!Boolean.parseBoolean(response.getString("STATUS"))){
                        String stateMarker = response.getString("INFO");
                        // Codes 1 and 2 send the user to login and close every activity; the other
                        // known codes only show a message, and unknown codes show INFO as is.
                        if(stateMarker.equals("1")){
                            L.longToast(mContext, "该Token不存在,请重新登录");
                            Intent intent = new Intent(mContext, LoginAcitivity.class);
                            startActivity(intent);
                            AppManager.getAppManager().finishAllActivity();
                        } else if(stateMarker.equals("2")){
                            L.longToast(mContext, "该Token已经过期,请重新登录");
                            Intent intent = new Intent(mContext, LoginAcitivity.class);
                            startActivity(intent);
                            AppManager.getAppManager().finishAllActivity();
                        } else if(stateMarker.equals("3")){
                            L.longToast(mContext, "参数异常");
                        }  else if(stateMarker.equals("4")){
                            L.longToast(mContext, "该用户无权限");
                        }  else if(stateMarker.equals("5")){
                            L.longToast(mContext, "已装填");
                        } else if(stateMarker.equals("99")){
                            L.longToast(mContext, "系统出错");
                        } else {
                            L.longToast(mContext,stateMarker);
                        }
                    } else {
                        // On success the screen finishes and restarts with its own intent, which
                        // still holds taskItem, so the details are fetched again.
                        fillingconfirm.setClickable(false);
                        L.longToast(mContext, "操作成功！");
                        FillingConfirm.this.finish();
                        startActivity(getIntent());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The built strings are cleared after any reply handled here, including one
                    // that throws JSONException, so the next confirmation builds them again.
                    info = "";
                    blastingMaterialIds = "";
                    blastingMaterialAmounts = "";
                }
            }
        });
    }

    /**
     * Requests the details for taskItem; only a successful reply sets taskDetail and triggers
     * initUi, while error codes leave the screen unfilled.
     */
    private void getBlastingTaskDetails(){
        String strToken = "";
        try {
            // Same token decoding as in fillingConfirmAction; a failure leaves the token empty.
            strToken = AppEncode.decode(Base64.decode4Token(user.getUserToken()));
        } catch (GeneralSecurityException e1) {
            e1.printStackTrace();
            System.err.print("strToken 解密出错！");
        }
        RequestParams rp = new RequestParams();
        rp.put("userID",user.getUserId());
        rp.put("strToken",strToken);
        rp.put("taskId",taskItem.getBlasting_task_id());
        TwitterRestClient.get("/v1/blastoperator/BlastingTaskDetails.app", rp,new MyJsonHandler(mContext){
            @Override
            public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if(!Boolean.parseBoolean(response.getString("STATUS"))){
                        String stateMarker = response.getString("INFO");
                        if(stateMarker.equals("1")){
                            L.longToast(mContext, "该Token不存在,请重新登录");
                            Intent intent = new Intent(mContext, LoginAcitivity.class);
                            startActivity(intent);
                            AppManager.getAppManager().finishAllActivity();
                        } else if(stateMarker.equals("2")){
                            L.longToast(mContext, "该Token已经过期,请重新登录");
                            Intent intent = new Intent(mContext, LoginAcitivity.class);
                            startActivity(intent);
                            AppManager.getAppManager().finishAllActivity();
                        } else if(stateMarker.equals("3")){
                            L.longToast(mContext, "参数异常");
                        } else if(stateMarker.equals("4")){
                            L.longToast(mContext, "无权限");
                        }  else if(stateMarker.equals("99")){
                            L.longToast(mContext, "系统出错");
                        } else {
                            L.longToast(mContext, stateMarker);
                        }
                    } else {
                        // The details object is read with the date-aware gson field, not the plain
                        // Gson used in onCreate.
                        JSONObject listInfo = response.getJSONObject("taskDetails");
                        taskDetail = gson.fromJson(listInfo.toString(), BlastOperatorTaskDetail.class);
                        // Goes through mHandler, whose what 0 case calls initUi.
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

    /**
     * Adds one row to fillingInfoLayout, which must already be assigned; both the plan and actual
     * amounts start at the delivered amount.
     */
    private void bindDynamicInfo(String id,String name,String amount){
        LinearLayout itemLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.blastoperator_filling_confirm_explosive_release_item,null);
        TextView materialId = (TextView) itemLayout.findViewById(R.id.materal_id);
        TextView materialName = (TextView) itemLayout.findViewById(R.id.material_name);
        TextView planReleaseAmount = (TextView)itemLayout.findViewById(R.id.plan_release_amount);
        EditText actualReleaseAmount = (EditText)itemLayout.findViewById(R.id.actual_release_amount);
        TextView unit = (TextView)itemLayout.findViewById(R.id.unit);
        // Integer input is the default; rows for 炸药 and rows whose unit is 米 also allow a decimal
        // point, while 雷管 rows stay integer-only.
        actualReleaseAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
        materialId.setText(id);
        materialName.setText(name);
        planReleaseAmount.setText(amount.toString());
        actualReleaseAmount.setText(amount.toString());
        if(name.contains("炸药")){
            unit.setText("公斤");
            actualReleaseAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }else if(name.contains("雷管")){
            unit.setText("发");
        } else {
            actualReleaseAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            unit.setText("米");
        }
        fillingInfoLayout.addView(itemLayout);
    }

    /**
     * Undoes initLocation: the listener is unregistered and the client stopped, so no callbacks
     * reach a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationClient.unRegisterLocationListener(myListener);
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

    /**
     * Each instance of this screen has its own client and listener, released in onDestroy.
     * Updates arrive every 1000 ms with GPS on and simulated GPS off.
     */
    private void initLocation(){
        myListener = new MyBDLocationListener();
        locationClient = new LocationClient(this.getApplicationContext());
        locationClient.registerLocationListener( myListener );
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Coordinates are requested as bd09ll, and those are the values sent as locationX and
        // locationY.
        option.setCoorType("bd09ll");
        int span=1000;
        option.setScanSpan(span);
        // Address, location description and POI list are requested, but the listener only reads
        // latitude and longitude.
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
     * Each callback overwrites both coordinates, so the latest fix is what showInfo checks and
     * fillingConfirmAction sends.
     */
    private class MyBDLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            longitude = bdLocation.getLongitude();
            latitude = bdLocation.getLatitude();
        }
    }
}

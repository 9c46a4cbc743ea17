/*
 * Shows the details of one engineer's project, taken from intent extras, and lets the engineer end
 * that project through a server call that carries the current position. onCreate starts a location
 * client that refreshes longitude and latitude about once a second. It then reads the logged-in
 * user from shared preferences and fills the text views in initUi. The finish button runs the
 * dialog chain in ShowDialog: it stops while no fix has arrived, can swap in offline coordinates
 * stored in preferences, and calls endProject only after a final confirmation. endProject sends
 * the user id, decoded token, project id and coordinates. On success it closes this screen and the
 * AddBlastingTask screen, and on token errors it sends the app back to login.
 */
package com.galrafen.baopo.activity.engineer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galrafen.baopo.AppManager;
import com.galrafen.baopo.BaseAcitvity;
import com.galrafen.baopo.LoginAcitivity;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.EngineerProject;
import com.galrafen.baopo.model.Material;
import com.galrafen.baopo.model.ProjectDetail;
import com.galrafen.baopo.model.ProjectPerson;
import com.galrafen.baopo.model.User;
import com.galrafen.baopo.util.AppEncode;
import com.galrafen.baopo.util.Base64;
import com.galrafen.baopo.util.DateUtils;
import com.galrafen.baopo.util.L;
import com.galrafen.baopo.util.MyDialogListener;
import com.galrafen.baopo.util.MyJsonHandler;
import com.galrafen.baopo.util.OfflineDataUtils;
import com.galrafen.baopo.util.SpUtil;
import com.galrafen.baopo.util.TwitterRestClient;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MyDialogListener so the finish button goes through ShowDialog. The coordinate fields
 * below are shared by the location listener, the dialog chain and endProject.
 */
public class ProjecDetails extends BaseAcitvity implements MyDialogListener{
    private TextView projectName;
    private TextView contractNumber;
    private TextView projectAddress;
    private TextView finishDate;
    private TextView entrustCompany;
    private TextView managementCompany;
    private TextView unitName;
    private TextView storehouseName;
    private TextView storehouseManager;
    private TextView blastOperator;
    private TextView saftyOfficer;
    private TextView planBlastingMaterial;
    private TextView actualFillingBlastingMateral;
    private TextView blastingTaskCount;
    private TextView percentage;
    private Button finishProject;
    /**
     * Detail object passed in as the projectDetails extra; initUi reads every value it displays
     * from this object.
     */
    private ProjectDetail projectDetail;
    /**
     * Only its project id is used, as the projectId parameter of endProject.
     */
    private EngineerProject projectItem;// 工程师的一个项目
    private String engineerName;
    private Context mContext;
    private SharedPreferences sp;
    /**
     * Logged-in user parsed from the userInfo preference; endProject takes the id and the encoded
     * token from it.
     */
    private User user;
    /**
     * Created in initLocation before the layout is set. The dialog handlers start and stop it, and
     * onDestroy unregisters the listener and stops it.
     */
    private LocationClient locationClient = null;
    public BDLocationListener myListener = null;
    /**
     * Both coordinates at exactly 0.0 mean "no fix yet": ShowDialog will not continue until the
     * listener or the offline data replaces them.
     */
    private double longitude = 0.0;// 当前位置经度
    private double latitude = 0.0;// 当前位置纬度
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Location starts before anything else so fixes can arrive while the screen is built. The
        // listener only writes fields, so no view has to exist yet.
        initLocation();
        setContentView(R.layout.engineer_project_details);
        mContext = this;
        SpUtil.getInstance();
        sp = SpUtil.getSharePerference(mContext);
        // 获取user信息
        Gson gson = new Gson();
        // Nothing checks for a missing userInfo entry here; user is first dereferenced in
        // endProject, when the request is built.
        user = gson.fromJson(sp.getString("userInfo", ""), User.class);
        // Callers must supply projectDetails and projectItem as Serializable extras, plus
        // engineerName; initUi dereferences projectDetail straight away.
        Bundle bundle = getIntent().getExtras();
        projectDetail = (ProjectDetail) bundle
                .getSerializable("projectDetails");
        projectItem = (EngineerProject) bundle
                .getSerializable("projectItem");
        engineerName = bundle.getString("engineerName");
        // initUi must run after setContentView because it looks up views in that layout.
        initUi();
    }

    private void initUi() {
        // 工程名称
        projectName = (TextView) findViewById(R.id.engineer_project_details_project_name);
        // 合同编号
        contractNumber = (TextView) findViewById(R.id.engineer_project_details_contract_number);
        // 项目地址
        projectAddress = (TextView) findViewById(R.id.engineer_project_details_project_address);
        // 完工日期
        finishDate = (TextView) findViewById(R.id.engineer_project_details_finish_date);
        // 委托单位
        entrustCompany = (TextView) findViewById(R.id.engineer_project_details_entrust_company);
        // 管理单位
        managementCompany = (TextView) findViewById(R.id.engineer_project_details_management_company);
        // 施工单位

        unitName = (TextView) findViewById(R.id.engineer_project_details_unit_name);
        // 库房名称
        storehouseName = (TextView) findViewById(R.id.engineer_project_details_storehouse_name);
        // 库房管理员
        storehouseManager = (TextView) findViewById(R.id.engineer_project_details_storehouse_manager);
        // 爆破员
        blastOperator = (TextView) findViewById(R.id.engineer_project_details_blast_operator);
        // 安全员
        saftyOfficer = (TextView) findViewById(R.id.engineer_project_details_safety_officer);
        // 计划领取的爆材数量
        planBlastingMaterial = (TextView) findViewById(R.id.engineer_project_details_plan_blasting_material);
        // 实际填充的爆材数量
        actualFillingBlastingMateral = (TextView) findViewById(R.id.engineer_project_details_actual_filling_blasting_material);
        //已派发给爆破员数量
        blastingTaskCount=(TextView)findViewById(R.id.engineer_project_details_blasting_task_count) ;
        // 进度
        percentage = (TextView) findViewById(R.id.engineer_project_details_percentage);
        // 结束项目按钮
        finishProject=(Button) findViewById(R.id.engineer_add_blasting_task_finish_project);
        // A click only opens the confirmation chain; nothing is sent to the server until the last
        // dialog is confirmed.
        finishProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowDialog();
            }
        });
        projectName.setText(projectDetail.getProject_name());
        contractNumber.setText(projectDetail.getContractNO());
        projectAddress.setText(projectDetail.getProject_add());
        // end_time must hold epoch milliseconds as a decimal string; Long.parseLong throws
        // NumberFormatException for null or non-numeric text, and that aborts the screen setup.
        finishDate.setText(DateUtils.toShortDateString(new Date(Long
                .parseLong(projectDetail.getEnd_time()))));
        entrustCompany.setText(projectDetail.getEntrust_company());
        managementCompany.setText(projectDetail.getManagement_company());
        unitName.setText(projectDetail.getUnit_name());
        storehouseName.setText(projectDetail.getStorehouseName());
        ArrayList<ProjectPerson> projectPersonList = projectDetail
                .getProjectPersonList();
        // Each role starts empty, so a role with no members shows an empty view.
        String storehouseManagerString = "";
        String blastOperatorString = "";
        String saftyOfficerString = "";
        // Sorts members by user type into three views: "5" goes to storehouse manager, "3" to
        // blast operator and "4" to safety officer. Any other code is skipped. Every name gets a
        // trailing space, so type-"3" members A and B give "A B ".
        for (int i = 0; i < projectPersonList.size(); i++) {
            if ("5".equals(projectPersonList.get(i).getUserType())) {
                storehouseManagerString += projectPersonList.get(i)
                        .getUser_name() + " ";
            } else if ("3".equals(projectPersonList.get(i).getUserType())) {
                blastOperatorString += projectPersonList.get(i).getUser_name()
                        + " ";
            } else if ("4".equals(projectPersonList.get(i).getUserType())) {
                saftyOfficerString += projectPersonList.get(i).getUser_name()
                        + " ";
            }
        }
        storehouseManager.setText(storehouseManagerString);
        blastOperator.setText(blastOperatorString);
        saftyOfficer.setText(saftyOfficerString);
        // 计划填充的爆破材料
        ArrayList<Material> planBlastingMaterialList = projectDetail
                .getPlanBlastingMaterialList();
        String planBlastingMaterialString = "";
        // Each material becomes "name：amount unit", one per line. The unit depends on a substring
        // of the name, tested in order: 炸药 gets 公斤, 雷管 gets 发, and anything else gets 米. A name
        // containing both words counts as 炸药. For example, items 炸药/100 and 雷管/50 give
        // "…炸药…：100公斤\n…雷管…：50发". An empty list leaves the view empty.
        for (int i = 0; i < planBlastingMaterialList.size(); i++) {
            // This index test only decides whether a newline follows the entry; both branches
            // apply the same unit rules.
            if (i < planBlastingMaterialList.size() - 1) {
                if (planBlastingMaterialList.get(i).getBlasting_material_name()
                        .contains("炸药")) {
                    planBlastingMaterialString += planBlastingMaterialList.get(
                            i).getBlasting_material_name()
                            + "："
                            + planBlastingMaterialList.get(i)
                            .getExplosiveAmount() + "公斤\n";
                } else if (planBlastingMaterialList.get(i)
                        .getBlasting_material_name().contains("雷管")) {
                    planBlastingMaterialString += planBlastingMaterialList.get(
                            i).getBlasting_material_name()
                            + "："
                            + planBlastingMaterialList.get(i)
                            .getExplosiveAmount() + "发\n";
                } else {// 导爆索
                    planBlastingMaterialString += planBlastingMaterialList.get(
                            i).getBlasting_material_name()
                            + "："
                            + planBlastingMaterialList.get(i)
                            .getExplosiveAmount() + "米\n";
                }
            } else {// 最后一项不加\n
                if (planBlastingMaterialList.get(i).getBlasting_material_name()
                        .contains("炸药")) {
                    planBlastingMaterialString += planBlastingMaterialList.get(
                            i).getBlasting_material_name()
                            + "："
                            + planBlastingMaterialList.get(i)
                            .getExplosiveAmount() + "公斤";
                } else if (planBlastingMaterialList.get(i)
                        .getBlasting_material_name().contains("雷管")) {
                    planBlastingMaterialString += planBlastingMaterialList.get(
                            i).getBlasting_material_name()
                            + "："
                            + planBlastingMaterialList.get(i)
                            .getExplosiveAmount() + "发";
                } else {// 导爆索
                    planBlastingMaterialString += planBlastingMaterialList.get(
                            i).getBlasting_material_name()
                            + "："
                            + planBlastingMaterialList.get(i)
                            .getExplosiveAmount() + "米";
                }
            }
        }
        planBlastingMaterial.setText(planBlastingMaterialString);
        // 已派发的爆破材料
        ArrayList<Material> actualplanBlastingMaterialList = projectDetail
                .getActualplanBlastingMaterialList();
        String actualFillingMaterialString = "";
        // Same formatting as the planned list above, applied to the materials already dispatched;
        // the line-break and unit rules are identical.
        for (int i = 0; i < actualplanBlastingMaterialList.size(); i++) {
            if (i < actualplanBlastingMaterialList.size() - 1) {
                if (actualplanBlastingMaterialList.get(i)
                        .getBlasting_material_name().contains("炸药")) {
                    actualFillingMaterialString += actualplanBlastingMaterialList
                            .get(i).getBlasting_material_name()
                            + "："
                            + actualplanBlastingMaterialList.get(i)
                            .getExplosiveAmount() + "公斤\n";
                } else if (actualplanBlastingMaterialList.get(i)
                        .getBlasting_material_name().contains("雷管")) {
                    actualFillingMaterialString += actualplanBlastingMaterialList
                            .get(i).getBlasting_material_name()
                            + "："
                            + actualplanBlastingMaterialList.get(i)
                            .getExplosiveAmount() + "发\n";
                } else {// 导爆索
                    actualFillingMaterialString += actualplanBlastingMaterialList
                            .get(i).getBlasting_material_name()
                            + "："
                            + actualplanBlastingMaterialList.get(i)
                            .getExplosiveAmount() + "米\n";
                }
            } else {// 最后一项不加\n
                if (actualplanBlastingMaterialList.get(i)
                        .getBlasting_material_name().contains("炸药")) {
                    actualFillingMaterialString += actualplanBlastingMaterialList
                            .get(i).getBlasting_material_name()
                            + "："
                            + actualplanBlastingMaterialList.get(i)
                            .getExplosiveAmount() + "公斤";
                } else if (actualplanBlastingMaterialList.get(i)
                        .getBlasting_material_name().contains("雷管")) {
                    actualFillingMaterialString += actualplanBlastingMaterialList
                            .get(i).getBlasting_material_name()
                            + "："
                            + actualplanBlastingMaterialList.get(i)
                            .getExplosiveAmount() + "发";
                } else {// 导爆索
                    actualFillingMaterialString += actualplanBlastingMaterialList
                            .get(i).getBlasting_material_name()
                            + "："
                            + actualplanBlastingMaterialList.get(i)
                            .getExplosiveAmount() + "米";
                }
            }
        }
        actualFillingBlastingMateral.setText(actualFillingMaterialString);

        blastingTaskCount.setText(projectDetail.getBlastingTaskCount());
        percentage.setText(projectDetail.getPercentage());
    }

    /**
     * The outer safety prompt. Only its positive button continues, and each later step is a dialog
     * opened from the previous handler. So the order is fixed: safety check, fix check, offline
     * choice (when data exists), final confirmation.
     */
    @Override
    public void ShowDialog() {
        new AlertDialog.Builder(mContext)
                .setTitle("安全提示：")
                .setMessage("请确认当前所处区域在警戒线外！")
                .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Exact zero in both fields means no fix has been delivered since
                                // the client started. Restarting the client and returning means
                                // the user must press the finish button again later. A genuine fix
                                // at 0°, 0° would be refused in the same way.
                                if (latitude == 0.0 && longitude == 0.0) {
                                    L.longToast(mContext,
                                            "重新获取地理坐标信息，请稍后重试！");
                                    locationClient.start();
                                    return;
                                }
                                // When stored offline data exists, the user first chooses between
                                // it and the live fix, and only then confirms.
                                if (OfflineDataUtils.isOfflineDataExist(sp)) {
                                    new AlertDialog.Builder(mContext)
                                            .setTitle("请确认您的操作")
                                            .setMessage("是否使用离线签到数据？")
                                            .setPositiveButton(
                                                    android.R.string.yes,
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            // Stored offline coordinates replace the live fix
                                                            // for this request only; the client stops so no
                                                            // live fix overwrites them. Double.valueOf throws
                                                            // NumberFormatException if either key is missing
                                                            // (the default is an empty string) or holds a
                                                            // non-numeric value, so both keys have to be present
                                                            // whenever isOfflineDataExist reports true.
                                                            locationClient.stop();
                                                            latitude = Double
                                                                    .valueOf(sp.getString(
                                                                            "latitude",
                                                                            ""));
                                                            longitude = Double
                                                                    .valueOf(sp.getString(
                                                                            "longitude",
                                                                            ""));
                                                            // Final confirmation with the offline coordinates
                                                            // just loaded; the client stays stopped while this
                                                            // dialog is open.
                                                            new AlertDialog.Builder(
                                                                    mContext)
                                                                    .setTitle(
                                                                            "请确认您的操作")
                                                                    .setMessage(
                                                                            "确认结束此项目？")
                                                                    .setPositiveButton(
                                                                            android.R.string.yes,
                                                                            new DialogInterface.OnClickListener() {

                                                                                @Override
                                                                                public void onClick(
                                                                                        DialogInterface dialog,
                                                                                        int which) {
                                                                                    // Sends the offline coordinates, because no live fix
                                                                                    // has replaced them since the client was stopped.
                                                                                    endProject();
                                                                                }
                                                                            })
                                                                    .setNegativeButton(
                                                                            android.R.string.no,
                                                                            new DialogInterface.OnClickListener() {

                                                                                @Override
                                                                                public void onClick(
                                                                                        DialogInterface dialog,
                                                                                        int which) {
                                                                                    // Declining restarts the stopped client, so live
                                                                                    // fixes overwrite the offline coordinates from here
                                                                                    // on.
                                                                                    locationClient.start();
                                                                                }
                                                                            })
                                                                    .setIcon(
                                                                            android.R.drawable.alert_light_frame)
                                                                    .show();
                                                        }
                                                    })
                                            .setNegativeButton(
                                                    android.R.string.no,
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            // Live data chosen: the client is started so fixes
                                                            // keep replacing the fields, and endProject sends
                                                            // whatever values they hold when confirmed.
                                                            locationClient.start();
                                                            new AlertDialog.Builder(
                                                                    mContext)
                                                                    .setTitle(
                                                                            "请确认您的操作")
                                                                    .setMessage(
                                                                            "确认结束此项目？")
                                                                    .setPositiveButton(
                                                                            android.R.string.yes,
                                                                            new DialogInterface.OnClickListener() {

                                                                                @Override
                                                                                public void onClick(
                                                                                        DialogInterface dialog,
                                                                                        int which) {
                                                                                    // Uses the latest live fix in the fields at the
                                                                                    // moment this button is pressed.
                                                                                    endProject();
                                                                                }
                                                                            })
                                                                    .setNegativeButton(
                                                                            android.R.string.no,
                                                                            new DialogInterface.OnClickListener() {

                                                                                // Declining only closes the dialog; the client keeps
                                                                                // running and the coordinates stay live.
                                                                                @Override
                                                                                public void onClick(
                                                                                        DialogInterface dialog,
                                                                                        int which) {

                                                                                }
                                                                            })
                                                                    .setIcon(
                                                                            android.R.drawable.alert_light_frame)
                                                                    .show();
                                                        }
                                                    })
                                            .setIcon(
                                                    android.R.drawable.alert_light_frame)
                                            .show();
                                } else {
                                    // No offline data: go straight to the final confirmation with
                                    // the live coordinates.
                                    new AlertDialog.Builder(mContext)
                                            .setTitle("请确认您的操作")
                                            .setMessage("确认结束此项目？")
                                            .setPositiveButton(
                                                    android.R.string.yes,
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            // Sends the live coordinates currently held in the
                                                            // fields.
                                                            endProject();
                                                        }
                                                    })
                                            .setNegativeButton(
                                                    android.R.string.no,
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {

                                                        }
                                                    })
                                            .setIcon(
                                                    android.R.drawable.alert_light_frame)
                                            .show();
                                }
                            }
                        })
                .setNegativeButton(android.R.string.no,
                        new DialogInterface.OnClickListener() {

                            // Cancelling the safety prompt does nothing else; location updates
                            // keep running.
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        })
                .setIcon(android.R.drawable.alert_light_frame).show();

    }
    /**
     * Sends a GET to /v1/engineer/EndProject.app and handles the JSON reply asynchronously. The
     * coordinates are copied into the parameters when this method runs, so fixes that arrive later
     * do not change the request.
     */
    public void endProject() {
        // If decoding fails, this empty token is still sent and the failure is only printed; the
        // server's INFO code then decides what the user sees.
        String strToken = "";
        try {
            // 获取strToken
            strToken = AppEncode.decode(Base64.decode4Token(user.getUserToken()));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            System.err.print("strToken 解密出错！");
        }

        // 配置参数
        RequestParams rp = new RequestParams();
        // Requires user to be non-null, which means a userInfo entry must have been stored; its id
        // and token identify the caller.
        rp.put("userID", user.getUserId());
        rp.put("strToken", strToken);
        rp.put("projectId", projectItem.getProjectId());// 项目id
        // locationX carries the longitude and locationY the latitude.
        rp.put("locationX", longitude);// 经度
        rp.put("locationY", latitude);// 纬度
        TwitterRestClient.get("/v1/engineer/EndProject.app",rp,
                new MyJsonHandler(mContext) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            // Boolean.parseBoolean is true only for "true" in any letter case, so
                            // "false", an empty string or any other text takes the failure branch.
                            if (!Boolean.parseBoolean(response
                                    .getString("STATUS"))) {// 失败
                                String info = response
                                        .getString("INFO");
                                // INFO codes: 1 and 2 force a new login, 3, 4 and 99 show fixed
                                // messages, and any other value is shown as message text.
                                if (info.equals("1")) {// token不存在
                                    L.longToast(mContext,
                                            "该Token不存在，请重新登录");
                                    Intent intent = new Intent(
                                            mContext,
                                            LoginAcitivity.class);
                                    // Both token cases open LoginAcitivity first and then ask
                                    // AppManager to finish every activity it tracks.
                                    startActivity(intent);
                                    AppManager
                                            .getAppManager()
                                            .finishAllActivity();
                                } else if (info.equals("2")) {// token过期
                                    L.longToast(mContext,
                                            "该Token已经过期，请重新登录");
                                    Intent intent = new Intent(
                                            mContext,
                                            LoginAcitivity.class);
                                    startActivity(intent);
                                    AppManager
                                            .getAppManager()
                                            .finishAllActivity();
                                } else if (info.equals("3")) {// 参数异常
                                    L.longToast(mContext, "参数异常");
                                } else if (info.equals("4")) {// 无权限
                                    L.longToast(mContext, "无权限");
                                } else if (info.equals("99")) {// 系统异常
                                    L.longToast(mContext, "系统出错");
                                } else {// INFO即是错误信息
                                    L.longToast(mContext, info);
                                }
                            } else {// 成功
                                L.longToast(mContext, "操作成功！");
                                // AddBlastingTask.instance is a static reference to another screen
                                // that is closed along with this one. If that screen was never
                                // created or its reference was cleared, this line fails after the
                                // server has already ended the project.
                                AddBlastingTask.instance.finish();
                                // Closes this screen last; its onDestroy then releases the
                                // location client.
                                finish();
                            }
                        } catch (JSONException e) {
                            // A reply missing STATUS, or missing INFO on failure, ends here: the
                            // stack trace is printed and the user sees no message.
                            e.printStackTrace();
                        }
                    }
                });

    }

    @Override
    protected void leftImageButtonAction() {
        // Closing from the title bar also leads to onDestroy, which stops location updates.
        finish();
    }

    @Override
    protected String getTitleName() {
        // engineerName comes from the intent extras read in onCreate; it stays null until they are
        // read.
        return engineerName;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is unregistered before the client stops, so no later callback writes into
        // this finished instance. Both calls need initLocation to have run in onCreate.
        locationClient.unRegisterLocationListener(myListener);
        locationClient.stop();
    }

    /***
     * 初始化位置配置
     */
    private void initLocation() {
        // The listener writes into the fields of this instance; onDestroy stops the client.
        myListener = new MyBDLocationListener();
        // Built on the application context; the listener registered next is the only one, and it
        // receives every fix.
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
        // Fixes come back as bd09ll latitude and longitude, and endProject sends them as they are.
        option.setCoorType("bd09ll");// 设置返回的定位结果坐标系

        // 1000 ms between requests: while the client is started, the coordinate fields are
        // refreshed about once a second.
        int span = 1000;
        option.setScanSpan(span);// 设置发起定位请求的间隔（毫秒）
        option.setIsNeedAddress(true);// 需要地址信息
        option.setOpenGps(true);// 使用gps
        option.setLocationNotify(true);// gps有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);// 需要位置语义化结果
        option.setIsNeedLocationPoiList(true);// 需要POI结果
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);// 过滤gps仿真结果
        locationClient.setLocOption(option);
        // Starting here lets fixes arrive before the layout is built; ShowDialog calls start again
        // when it finds no fix.
        locationClient.start();
    }

    /**
     * An inner class, so it can write the activity's coordinate fields directly.
     */
    private class MyBDLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Every delivered fix overwrites both fields, with no check on its result type or
            // accuracy, so the latest callback always wins.
            longitude = bdLocation.getLongitude();
            latitude = bdLocation.getLatitude();
        }
    }
}

/*
 * Shows the details of one storehouse alarm that the previous screen passes in as an Alarm under
 * "alarmItem". onCreate reads that alarm and the logged-in User from shared preferences, starts
 * network location updates, then sends the storehouse-alarm request with the user's decoded token
 * and the alarm's storehouse id. A successful reply's "returnList" object is parsed into infos and
 * message 0 is posted to mHandler, which calls initUi to fill the text views; failure codes show a
 * toast and, for token errors, send the user back to login. MyLocationListener shares the
 * longitude and latitude fields with the activity and unregisters itself after the first fix.
 */
package com.galrafen.baopo.activity.leader;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galrafen.baopo.AppManager;
import com.galrafen.baopo.BaseAcitvity;
import com.galrafen.baopo.LoginAcitivity;
import com.galrafen.baopo.UserInfoActivity;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.Alarm;
import com.galrafen.baopo.model.StorehouseAlarmBean;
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
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.security.GeneralSecurityException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen built on BaseAcitvity, which supplies the title bar hooks overridden at the bottom
 * (back button, right button, title text).
 */
public class StorehouseAlarmInfo extends BaseAcitvity {

    private Context mContext;
    /**
     * Used only to parse the server reply into StorehouseAlarmBean; date fields in the reply must
     * match the "yyyy-MM-dd HH:mm:ss" pattern.
     */
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    private SharedPreferences sp;
    private User user ;

    private View blueTitle ;
    private TextView titleText;
    private ImageButton backImage,rightImage;

    private MyLocationListener locationListener;
    LocationManager locationManager;
    /**
     * Both coordinates stay 0.0 until MyLocationListener receives its first non-null fix.
     */
    private double longitude = 0.0;
    private double latitude = 0.0;

    /**
     * Supplies storehouse_id for the request and handle_message for the last text view.
     */
    private Alarm alarmItem;

    /**
     * Rows 1 to 3 of the material name and amount views hold explosives, rows 4 to 6 hold
     * detonators.
     */
    private TextView tv_storehouse_name,storehouse_add,start_time,end_time,company_name,
        assessmentfilenumber,explosive_capacity,detonator_capacity,blasting_material_name1,
        blasting_material_name2,blasting_material_name3,blasting_material_name4,
        blasting_material_name5,blasting_material_name6,
        blastingMaterialAmount1,blastingMaterialAmount2,blastingMaterialAmount3,
        blastingMaterialAmount4,blastingMaterialAmount5,blastingMaterialAmount6,
        handle_message;

    /**
     * Null until the reply arrives, so initUi must not run before onSuccess has set it.
     */
    private StorehouseAlarmBean infos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leader_store_house_alarm);
        mContext = this;

        // The caller must put an Alarm under "alarmItem"; with no extras at all, getExtras returns
        // null and this line throws.
        alarmItem = (Alarm) this.getIntent().getExtras().getSerializable("alarmItem");

        SpUtil.getInstance();
        sp = SpUtil.getSharePerference(mContext);
        // This local Gson shadows the date-formatted field and is used only to read the stored
        // user.
        Gson gson = new Gson();
        // If "userInfo" is missing, fromJson on an empty string gives null. user would then be
        // null and fail in getStorehouseAlarmInfo and getTitleName.
        user = gson.fromJson(sp.getString("userInfo", ""), User.class);

        //获取手机定位位置
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationListener = new MyLocationListener();
        // Network provider, at most one update per 500 ms and only after 5000 metres of movement;
        // without the location permission this call throws SecurityException.
        locationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, 500, (float) 5000.0, locationListener
        );

        // The request is sent before the views below are found; this works because the result
        // reaches initUi only through mHandler, whose messages are handled on the main thread
        // after onCreate returns.
        getStorehouseAlarmInfo();

        blueTitle = findViewById(R.id.leader_task_details_title);
        // The shared title bar is restyled here: white background, black title text and a message
        // icon with 10 dp padding on every side in place of the back arrow.
        blueTitle.setBackgroundColor(getResources().getColor(R.color.white));
        backImage = (ImageButton) blueTitle.findViewById(R.id.general_blue_title_back);
        backImage.setImageResource(R.drawable.message);
        backImage.setPadding(DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 10),
                DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 10));

        titleText = (TextView) blueTitle.findViewById(R.id.general_blue_title_tv);
        titleText.setTextColor(Color.BLACK);
        rightImage = (ImageButton) blueTitle.findViewById(R.id.general_blue_title_right);
        rightImage.setVisibility(View.VISIBLE);

        tv_storehouse_name = (TextView) findViewById(R.id.storehouse_name);
        storehouse_add = (TextView) findViewById(R.id.storehouse_add);
        start_time = (TextView) findViewById(R.id.start_time);
        end_time = (TextView) findViewById(R.id.end_time);
        company_name = (TextView) findViewById(R.id.company_name);
        assessmentfilenumber = (TextView) findViewById(R.id.assessmentfilenumber);
        explosive_capacity = (TextView) findViewById(R.id.explosive_capacity);
        detonator_capacity = (TextView) findViewById(R.id.detonator_capacity);
        blasting_material_name1 = (TextView) findViewById(R.id.blasting_material_name1);
        blasting_material_name2 = (TextView) findViewById(R.id.blasting_material_name2);
        blasting_material_name3 = (TextView) findViewById(R.id.blasting_material_name3);
        blasting_material_name4 = (TextView) findViewById(R.id.blasting_material_name4);
        blasting_material_name5 = (TextView) findViewById(R.id.blasting_material_name5);
        blasting_material_name6 = (TextView) findViewById(R.id.blasting_material_name6);
        blastingMaterialAmount1 = (TextView) findViewById(R.id.blastingMaterialAmount1);
        blastingMaterialAmount2 = (TextView) findViewById(R.id.blastingMaterialAmount2);
        blastingMaterialAmount3 = (TextView) findViewById(R.id.blastingMaterialAmount3);
        blastingMaterialAmount4 = (TextView) findViewById(R.id.blastingMaterialAmount4);
        blastingMaterialAmount5 = (TextView) findViewById(R.id.blastingMaterialAmount5);
        blastingMaterialAmount6 = (TextView) findViewById(R.id.blastingMaterialAmount6);
        handle_message = (TextView) findViewById(R.id.handle_message);
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs on the main
     * looper; what 0 is the only code acted on and any other value is ignored.
     */
    private Handler mHandler = new Handler() {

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
     * Fills the views from infos and alarmItem. It needs infos, explosivesList and detonatorList
     * to be non-null, or it throws. Explosive figures get the "公斤" suffix, detonator ones "发".
     */
    private void initUi() {
        tv_storehouse_name.setText(infos.storehouse_name);
        storehouse_add.setText(infos.storehouse_add);
        start_time.setText(infos.start_time);
        end_time.setText(infos.end_time);
        company_name.setText(infos.company_name);
        assessmentfilenumber.setText(infos.assessmentfilenumber);
        // The unit is appended to whatever the field prints, e.g. a capacity of 2000 shows as
        // "2000公斤".
        explosive_capacity.setText(infos.explosive_capacity+"公斤");
        detonator_capacity.setText(infos.detonator_capacity+"发");

        // Only the first three explosives are shown; for a list of 5, entries 0 to 2 fill rows 1
        // to 3 and the other two are dropped, while a shorter list leaves the unused rows as the
        // layout had them.
        for (int i = 0;i<infos.explosivesList.size();i++){
            StorehouseAlarmBean.ExplosivesListBean info = infos.explosivesList.get(i);
            switch (i){
                case 0:
                    blasting_material_name1.setText(info.blasting_material_name);
                    blastingMaterialAmount1.setText(info.blastingMaterialAmount+"公斤");
                    break;
                case 1:
                    blasting_material_name2.setText(info.blasting_material_name);
                    blastingMaterialAmount2.setText(info.blastingMaterialAmount+"公斤");
                    break;
                case 2:
                    blasting_material_name3.setText(info.blasting_material_name);
                    blastingMaterialAmount3.setText(info.blastingMaterialAmount+"公斤");
                    break;
            }
        }

        // Detonators fill rows 4 to 6 the same way; a list of 2 fills rows 4 and 5 and row 6 stays
        // unchanged.
        for (int i = 0;i<infos.detonatorList.size();i++){
            StorehouseAlarmBean.DetonatorListBean info = infos.detonatorList.get(i);
            switch (i){
                case 0:
                    blasting_material_name4.setText(info.blasting_material_name);
                    blastingMaterialAmount4.setText(info.blastingMaterialAmount+"发");
                    break;
                case 1:
                    blasting_material_name5.setText(info.blasting_material_name);
                    blastingMaterialAmount5.setText(info.blastingMaterialAmount+"发");
                    break;
                case 2:
                    blasting_material_name6.setText(info.blasting_material_name);
                    blastingMaterialAmount6.setText(info.blastingMaterialAmount+"发");
                    break;
            }
        }

        // This text comes from the alarm passed in, not from the server reply.
        handle_message.setText(alarmItem.handle_message);
    }

    /**
     * Builds the request from the stored user and alarm and, on success, stores the parsed details
     * in infos. The token is Base64-decoded and then passed through AppEncode.decode; if that
     * throws GeneralSecurityException, strToken stays empty and the request is still sent.
     */
    private void getStorehouseAlarmInfo() {
        String strToken = "";
        try {
            strToken = AppEncode.decode(Base64.decode4Token(user.getUserToken()));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            System.err.print("strToken 解密出错！");
        }
        RequestParams rp = new RequestParams();
        rp.put("userID", user.getUserId());
        rp.put("strToken", strToken);
        rp.put("storehouseId", alarmItem.storehouse_id);

        // GET to a path relative to TwitterRestClient's base address, with userID, strToken and
        // storehouseId as query parameters.
        TwitterRestClient.get("/v1/alarm/StorehouseAlarmInfo.app", rp, new MyJsonHandler(mContext) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // STATUS is read as a string and only "true", in any letter case, counts as
                    // success; any other value, including "1", takes the error branch and INFO
                    // decides the message.
                    if (!Boolean.parseBoolean(response.getString("STATUS"))) {
                        String stateMarker = response.getString("INFO");
                        // INFO "1" (unknown token) and "2" (expired token) open the login screen
                        // and then close every open activity through AppManager; "3" and "99" only
                        // show a fixed toast; any other INFO text is shown as it is.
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
                        } else if (stateMarker.equals("99")) {
                            L.longToast(mContext, "系统出错");
                        } else {
                            L.longToast(mContext, stateMarker);
                        }
                    } else {
                        // returnList must be a JSON object; if it is missing or an array,
                        // getJSONObject throws and the catch below leaves the screen unfilled.
                        JSONObject listInfo = response.getJSONObject("returnList");
                        infos = gson.fromJson(listInfo.toString(), StorehouseAlarmBean.class);
                        // Going through mHandler makes initUi run on the main thread, whichever
                        // thread this callback runs on.
                        Message message = new Message(); // 通知UI更新数据
                        message.what = 0;
                        mHandler.sendMessage(message);
                    }

                } catch (JSONException e) {
                    // A missing STATUS, INFO or returnList ends here: the trace is printed and the
                    // user gets no message.
                    e.printStackTrace();
                }
            }

        });
    }


    /**
     * Records only the first non-null fix, then stops updates, so later movement does not change
     * longitude and latitude.
     */
    private class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {//取得位置后停止定位
                longitude = location.getLongitude();
                latitude = location.getLatitude();
                // Unregistering inside the callback ends updates after one fix, leaving
                // onDestroy's removal as a second call.
                locationManager.removeUpdates(locationListener);
            } else {//位置为空时提示获取失败
                // A null location leaves the listener registered, so a later fix can still be
                // recorded.
                L.longToast(mContext, "获取位置信息失败！");
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without a fix the listener is still registered; it must not outlive the screen.
        locationManager.removeUpdates(locationListener);
    }

    // 左侧图片点击事件
    @Override
    protected void leftImageButtonAction() {
        // The left button closes only this screen, even though its icon was changed to the message
        // image in onCreate.
        finish();
    }

    // 右侧图片点击事件
    @Override
    protected void rightImageButtonActoion() {
        // Opens the user profile on top of this screen without finishing it, so pressing back
        // returns here.
        Intent intent = new Intent(mContext, UserInfoActivity.class);
        startActivity(intent);
    }

    @Override
    protected String getTitleName() {
        // The title bar shows the logged-in user's name rather than a screen title.
        return user.getUserName();
    }



}

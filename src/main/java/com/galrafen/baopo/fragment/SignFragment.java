/*
 * Shows the current user's sign-in screen: name and organisation from the stored user record, a
 * saved map image, today's date and time, and the place the sign-in will be recorded at. Two
 * sources write that place into poiInfo. The location listener fills it from the first usable fix,
 * and onResume takes a place from the host activity's intent, which replaces it. The sign button
 * forwards poiInfo to SignActivity, and the address link opens MapActivity. The location client is
 * started in onCreateView and stopped in onDestroyView.
 */
package com.galrafen.baopo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.galrafen.baopo.activity.MapActivity;
import com.galrafen.baopo.activity.SignActivity;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.User;
import com.galrafen.baopo.util.ImageMapUtil;
import com.galrafen.baopo.util.SpUtil;
import com.galrafen.baopo.util.ToastUtil;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class SignFragment extends Fragment {

    private TextView mSignNumber;

    private TextView mUsername;

    private TextView mCompany;

    private TextView mAddressChange;

    private ImageView mMapImage;

    private TextView mMapCompany;

    private TextView mMapAddress;

    private ImageButton mStartSign;

    private TextView mSignDate;

    private TextView mSignTime;

    /**
     * Weekday label produced by showTime and shown in front of the date.
     */
    private String weekString;

    private SharedPreferences sp;

    private User user;

    public BDLocationListener myListener;
    private LocationClient locationClient = null;

    /**
     * The place used for signing in. It stays null until a fix with POIs arrives or a place is
     * passed in the host intent, and while it is null the sign button only shows a toast.
     */
    private PoiInfo poiInfo;

    private boolean getLocation = false;

    /**
     * Re-read in both initData and onResume. It is decoded only when the file exists; otherwise
     * the ImageView keeps what it already shows.
     */
    private File mapFile;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_sign, null);
        mSignNumber = (TextView) rootView.findViewById(R.id.tv_online_sign_number);
        mUsername = (TextView) rootView.findViewById(R.id.tv_online_name);
        mCompany = (TextView) rootView.findViewById(R.id.tv_online_sign_company);
        mAddressChange = (TextView) rootView.findViewById(R.id.tv_change_address);
        mMapImage = (ImageView) rootView.findViewById(R.id.iv_online_map);
        mMapCompany = (TextView) rootView.findViewById(R.id.tv_online_map_company);
        mMapAddress = (TextView) rootView.findViewById(R.id.tv_online_map_address);
        mStartSign = (ImageButton) rootView.findViewById(R.id.ib_sign);
        mSignDate = (TextView) rootView.findViewById(R.id.tv_online_date);
        mSignTime = (TextView) rootView.findViewById(R.id.tv_online_time);

        // The views must be found before these calls, because initData and showTime write to them
        // and location callbacks write to the map labels.
        initLocation();
        initData();
        showTime();
        return rootView;
    }

    private void initLocation() {
        // The listener is kept in a field so onDestroyView can unregister the same instance.
        myListener = new MyBdlocationListener();
        // 声明LocationClient类
        locationClient = new LocationClient(getActivity().getApplicationContext());
        // 注册监听函数
        locationClient.registerLocationListener(myListener);
        //配置定位参数
        LocationClientOption option = new LocationClientOption();
        //可选，设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置返回的坐标类型
        option.setCoorType("bd09ll");
        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效
        int span = 1000;
        // A non-zero span makes the client keep reporting about once a second until it is stopped,
        // rather than locating once. The listener uses only the first fix that has POIs.
        option.setScanSpan(span);
        //可选，设置是否使用gps，默认false
        //使用高精度和仅用设备两种定位模式的，参数必须设置为true
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        // Needed by the listener, which reads the first entry of getPoiList together with
        // getAddrStr from the address request above.
        option.setIsNeedLocationPoiList(true);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
        // Fixes arrive asynchronously after start, so poiInfo may still be null when the user
        // first taps the sign button.
        locationClient.start();
    }

    /**
     * 显示时间
     */
    private void showTime() {
        // The calendar is read once, so the labels show the moment the view was created; nothing
        // in this class updates them afterwards.
        final Calendar cal = Calendar.getInstance(); //获取日历实例

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. A Wednesday, for example, gives 4,
        // which selects the fourth label.
        int week = cal.get(Calendar.DAY_OF_WEEK);
        switch (week) {
            case 1:
                weekString = "星期日";
                break;
            case 2:
                weekString = "星期一";
                break;
            case 3:
                weekString = "星期二";
                break;
            case 4:
                weekString = "星期三";
                break;
            case 5:
                weekString = "星期四";
                break;
            case 6:
                weekString = "星期五";
                break;
            case 7:
                weekString = "星期六";
                break;
            default:
                break;
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        // The date line is the weekday label, three spaces, then the yyyy.MM.dd date. The time
        // line below uses the 24-hour HH:mm:ss pattern.
        mSignDate.setText(weekString + "   " + simpleDateFormat.format(cal.getTime()));

        SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm:ss");
        mSignTime.setText(simpleTimeFormat.format(cal.getTime()));
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The User object is parsed from the userInfo JSON kept in shared preferences, and its
        // name and organisation fill the header labels.
        SpUtil.getInstance();
        sp = SpUtil.getSharePerference(getActivity());
        Gson gson = new Gson();
        user = gson.fromJson(sp.getString("userInfo", ""), User.class);

        // The map image is drawn only when its file exists. onResume repeats this, so a file
        // written while the fragment was paused appears on return.
        mapFile = ImageMapUtil.getMapFile();

        if (mapFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(mapFile.getAbsoluteFile().toString());
            mMapImage.setImageBitmap(bitmap);
        }

        mUsername.setText(user.getUserName());

        mCompany.setText(user.getOrgName());

        mAddressChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MapActivity.class);
                startActivity(intent);
            }
        });

        // Signing requires a place, which is passed as a Parcelable under the poiInfo key.
        mStartSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (poiInfo != null) {
                    Intent intent = new Intent(getActivity(), SignActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("poiInfo", poiInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    ToastUtil.show(getActivity(), "请重新调整位置信息");
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        mapFile = ImageMapUtil.getMapFile();

        if (mapFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(mapFile.getAbsoluteFile().toString());
            mMapImage.setImageBitmap(bitmap);
        }

        // Any exception while reading the extra or setting the labels is printed and ignored, and
        // the previous labels stay.
        try {
            // This reads the host activity's own launch intent, not a result. A poiInfo extra
            // there replaces any place the listener found; without one, the current place is kept
            // and shown again.
            Intent intent = getActivity().getIntent();
            PoiInfo pickedPoiInfo = intent.getParcelableExtra("poiInfo");
            if (pickedPoiInfo != null) {
                poiInfo = pickedPoiInfo;
            }
            if (poiInfo != null) {
                mMapCompany.setText(poiInfo.name);
                mMapAddress.setText(poiInfo.address);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (locationClient != null) {
            // Each view starts its own client in onCreateView, so it is stopped with the view.
            locationClient.unRegisterLocationListener(myListener);
            locationClient.stop();
        }
    }

    /**
     * Receives the fixes from the client registered in initLocation.
     */
    private class MyBdlocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Only the first callback carrying a non-empty POI list sets poiInfo. Later fixes, and
            // fixes after a place came from the intent, are ignored because poiInfo is no longer
            // null. The name comes from the first POI, the address from the fix, and the
            // coordinates use the bd09ll type set in initLocation.
            List<Poi> poiList = bdLocation.getPoiList();
            if (poiInfo == null && poiList != null && !poiList.isEmpty()) {
                poiInfo = new PoiInfo();
                mMapCompany.setText(poiList.get(0).getName());
                mMapAddress.setText(bdLocation.getAddrStr());
                poiInfo.name = poiList.get(0).getName();
                poiInfo.address = bdLocation.getAddrStr();
                poiInfo.location = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            }
        }
    }
}

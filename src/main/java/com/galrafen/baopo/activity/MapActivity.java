/*
 * Lets the user pick a sign-in place. The Baidu location client reports the device position with a
 * list of nearby points of interest, and each one is shown as a name and address row. Tapping a
 * row saves a picture of the map area and reopens OnlineSignActivity with the chosen PoiInfo. The
 * location listener fills poiInfoList and rows together, and the click handler reads them.
 */
package com.galrafen.baopo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.galrafen.baopo.BaseAcitvity;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.util.ImageMapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 调整签到位置：列出当前定位附近的地点，选中后保存地图截图，并带着 "poiInfo" 重新打开签到页面。
 */
public class MapActivity extends BaseAcitvity {

    private View mMapFrame;
    private ListView mAddressList;
    /**
     * Kept index-aligned with rows: entry i here is the PoiInfo behind list row i, which is how a
     * click position finds its place.
     */
    private ArrayList<PoiInfo> poiInfoList = new ArrayList<PoiInfo>();
    /**
     * Backing data of the SimpleAdapter; each map holds "name" and "address", bound to the two
     * text views of address_list_item.
     */
    private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

    private LocationClient locationClient;
    private BDLocationListener myListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        mMapFrame = findViewById(R.id.fl_map);
        mAddressList = (ListView) findViewById(R.id.lv_address);
        mAddressList.setAdapter(new SimpleAdapter(this, rows, R.layout.address_list_item,
                new String[]{"name", "address"}, new int[]{R.id.tv_map_name, R.id.tv_map_address}));
        mAddressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picture is written before the sign page is started, so the file at
                // ImageMapUtil.getMapFile() is already updated when that page opens.
                saveMapFile();
                Intent intent = new Intent(MapActivity.this, OnlineSignActivity.class);
                // 签到页面从自己的 intent 读取 "poiInfo"，所以要重新创建它
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("poiInfo", poiInfoList.get(position));
                startActivity(intent);
                finish();
            }
        });
        initLocation();
    }

    private void initLocation() {
        myListener = new MyBdlocationListener();
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        // The listener relies on getAddrStr and getPoiList, which setIsNeedAddress and
        // setIsNeedLocationPoiList below ask the SDK to fill.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setIsNeedLocationPoiList(true);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * 把地图区域画成图片，签到页面从 ImageMapUtil.getMapFile() 显示它。
     */
    private void saveMapFile() {
        // Before layout the frame is 0 by 0, and Bitmap.createBitmap throws on a zero size, so the
        // save is skipped.
        if (mMapFrame.getWidth() == 0 || mMapFrame.getHeight() == 0) {
            return;
        }
        // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 800 frame needs about 3.5 MB in memory
        // before JPEG compression at quality 80.
        Bitmap bitmap = Bitmap.createBitmap(mMapFrame.getWidth(), mMapFrame.getHeight(), Bitmap.Config.ARGB_8888);
        mMapFrame.draw(new Canvas(bitmap));
        File mapFile = ImageMapUtil.getMapFile();
        // Creates the folder if needed; the result is ignored, and a write failure surfaces as the
        // IOException below, which is only printed.
        mapFile.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(mapFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the listener is removed, so no later fix reaches this finished activity's lists.
        locationClient.unRegisterLocationListener(myListener);
    }

    @Override
    protected void leftImageButtonAction() {
        finish();
    }

    @Override
    protected String getTitleName() {
        return "调整位置";
    }

    private class MyBdlocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A fix without a POI list adds nothing.
            List<Poi> poiList = bdLocation.getPoiList();
            if (poiList == null) {
                return;
            }
            // Every callback appends: rows from an earlier fix are kept and repeats are not
            // merged. Each entry takes the POI's name but the device's own address string and
            // coordinates, so all rows from one fix share one LatLng.
            for (Poi poi : poiList) {
                PoiInfo poiInfo = new PoiInfo();
                poiInfo.name = poi.getName();
                poiInfo.address = bdLocation.getAddrStr();
                poiInfo.location = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                poiInfoList.add(poiInfo);
                Map<String, String> row = new HashMap<String, String>();
                row.put("name", poiInfo.name);
                row.put("address", poiInfo.address);
                rows.add(row);
            }
            ((SimpleAdapter) mAddressList.getAdapter()).notifyDataSetChanged();
        }
    }
}

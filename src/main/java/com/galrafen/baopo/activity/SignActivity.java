/*
 * Lets a user sign in at a chosen point of interest by uploading a photo and then posting a
 * sign-in record. initData reads the saved user JSON and the PoiInfo extra, shows the project,
 * address, organisation and current time, and wires the photo and commit taps. Commit runs two
 * requests in sequence. The photo upload's returned imageId goes through mHandler to userSign,
 * which posts the record and closes the screen on success. The photo file, the decoded token and
 * the imageId are fields shared across these steps.
 */
package com.galrafen.baopo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.galrafen.baopo.BaseAcitvity;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.User;
import com.galrafen.baopo.util.AppEncode;
import com.galrafen.baopo.util.Base64;
import com.galrafen.baopo.util.MyJsonHandler;
import com.galrafen.baopo.util.SpUtil;
import com.galrafen.baopo.util.ToastUtil;
import com.galrafen.baopo.util.TwitterRestClient;
import com.galrafen.baopo.widget.SavePhotoActivity;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SignActivity extends BaseAcitvity {

    private SharedPreferences sp;
    private User user;

    private PoiInfo poiInfo;
    private String weekString;
    /**
     * Decoded token, set in the commit handler and reused by userSign; it stays empty if decoding
     * throws.
     */
    private String strToken;
    /**
     * Server id for the uploaded photo, written by the upload callback just before mHandler is
     * messaged, then read by userSign.
     */
    private String imageId;

    private TextView mTVTime, mTVPro, mTVAddress, mTVPro2;
    private EditText mETRemark;
    private ImageView mIVPhoto;
    private String mFilePath;
    private Button mBTCommit;

    /**
     * Fixed file under external storage; its existence is the only check the commit button makes,
     * and showPhoto displays it.
     */
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);

        // initView must run first because initData fills in and wires the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        mTVTime = (TextView) findViewById(R.id.tv_online_time);
        mTVPro = (TextView) findViewById(R.id.tv_pro);
        mTVAddress = (TextView) findViewById(R.id.tv_sign_address);
        mETRemark = (EditText) findViewById(R.id.et_remark);
        mIVPhoto = (ImageView) findViewById(R.id.iv_photo);
        mTVPro2 = (TextView) findViewById(R.id.tv_pro_name);
        mBTCommit = (Button) findViewById(R.id.bt_commit);
    }

    private void initData() {

        sp = SpUtil.getInstance().getSharePerference(this);
        Gson gson = new Gson();
        // Gson builds a User from the JSON saved under "userInfo"; the getOrgName and getUserId
        // calls below assume such a record was stored.
        user = gson.fromJson(sp.getString("userInfo", ""), User.class);
        // The launching intent must carry a "poiInfo" extra; its name, address and location feed
        // both the display and both requests.
        poiInfo = getIntent().getParcelableExtra("poiInfo");
        mTVPro.setText(poiInfo.name); //项目
        mTVAddress.setText(poiInfo.address);//地址
        mTVPro2.setText(user.getOrgName());//项目
        mFilePath = Environment.getExternalStorageDirectory() + "/BaoPoOffline/photo/blastPhoto.jpg";
        file = new File(mFilePath);
        // Opens SavePhotoActivity; onResume calls showPhoto, so the preview is refreshed on return
        // if the file then exists.
        mIVPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignActivity.this, SavePhotoActivity.class);
                startActivity(intent);
            }
        });

        mBTCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the photo's presence is checked; the remark is optional.
                if (file.exists() == false) {
                    ToastUtil.show(SignActivity.this, "请先拍摄你要上传的照片");
                } else {
                    /*
                     * Token的验证
                     */
                    strToken = "";
                    try {
                        // The stored token is Base64-decoded and then decrypted by AppEncode; on
                        // GeneralSecurityException strToken stays the empty string and the request
                        // still goes out.
                        strToken = AppEncode.decode(Base64.decode4Token(user.getUserToken()));
                    } catch (GeneralSecurityException e1) {
                        e1.printStackTrace();
                        System.err.print("strToken 解密出错！");
                    }

                    RequestParams rp = new RequestParams();
                    rp.put("userID", user.getUserId());

                    rp.put("strToken", strToken);
                    rp.put("locationX", poiInfo.location.longitude);
                    rp.put("locationY", poiInfo.location.latitude);
                    try {
                        // A FileNotFoundException here is only logged, and the upload request is
                        // still sent.
                        rp.put("image", file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    // 先上传照片，成功后再用返回的imageId签到
                    TwitterRestClient.post("/v1/sign/SignImage.app", rp,
                            new MyJsonHandler(SignActivity.this) {
                                @Override
                                public void onSuccess(int statusCode,
                                                      Header[] headers,
                                                      JSONObject response) {
                                    super.onSuccess(statusCode, headers, response);
                                    try {
                                        boolean isSuccess = Boolean
                                                .parseBoolean(response.getString("STATUS"));
                                        if (isSuccess) {
                                            imageId = response.getString("imageId");
                                            System.out.println("imageId:" + imageId);
                                            // The second request is started through mHandler
                                            // message 0 rather than directly; handleMessage then
                                            // calls userSign with the stored imageId.
                                            mHandler.sendMessage(mHandler.obtainMessage(0));
                                        } else {
                                            ToastUtil.show(SignActivity.this, "图片上传失败，请重新签到");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });


                }
            }
        });

        showPhoto();
        showTime();
    }

    /**
     * Sends the sign-in record, reusing strToken and the location from the upload step, plus a
     * "name:address" label and the imageId; e.g. name "A" and address "B" give signAdd "A:B".
     */
    private void userSign(String imageId) {

        RequestParams rp = new RequestParams();

        rp.put("userID", user.getUserId());

        rp.put("strToken", strToken);
        rp.put("locationX", poiInfo.location.longitude);
        rp.put("locationY", poiInfo.location.latitude);
        rp.put("signAdd", poiInfo.name + ":" + poiInfo.address);
        rp.put("image", imageId);

        // A blank or whitespace-only remark is sent as an empty string; otherwise the trimmed text
        // is sent.
        if (TextUtils.isEmpty(mETRemark.getText().toString().trim())) {
            rp.put("signMes", "");
        } else {
            rp.put("signMes", mETRemark.getText().toString().trim());
        }

        TwitterRestClient.post("/v1/sign/UserSign.app", rp,
                new MyJsonHandler(SignActivity.this) {
                    @Override
                    public void onSuccess(int statusCode,
                                          Header[] headers,
                                          JSONObject response) {

                        super.onSuccess(statusCode, headers, response);
                        try {
                            boolean isSuccess = Boolean
                                    .parseBoolean(response.getString("STATUS"));
                            System.out.println("isSuccess1 upload img result: " + isSuccess + ":" + response);
                            // Only a true STATUS shows the success toast and closes the screen;
                            // otherwise the user stays here with no message.
                            if (isSuccess) {
                                ToastUtil.show(SignActivity.this, "签到成功");
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }
        );

    }

    /**
     * Created without a Looper argument while the activity is being constructed, so it binds to
     * that thread's looper, which for an activity is the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 0 is the only handled message; any other what value is ignored.
            switch (msg.what) {
                case 0:
                    userSign(imageId);
                    break;
            }

        }
    };


    private void showTime() {

        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the cases cover every value.
        int week = calendar.get(Calendar.DAY_OF_WEEK);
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
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
        // The shown text comes from the second pattern: date and time to the second, taken once
        // when the screen is created.
        mTVTime.setText(simpleDateFormat1.format(calendar.getTime()));
    }

    /**
     * Decodes the whole file into a bitmap and shows it centre-cropped; if the file is absent, the
     * view is left as it was.
     */
    private void showPhoto() {
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsoluteFile().toString());
            mIVPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mIVPhoto.setImageBitmap(bitmap);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-reading the file here makes a photo written to the path while another screen was in
        // front appear on return.
        showPhoto();
    }

    @Override
    protected void leftImageButtonAction() {
        super.leftImageButtonAction();
        finish();
    }

    @Override
    protected String getTitleName() {
        return "签到";
    }

}

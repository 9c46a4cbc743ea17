/*
 * Shows a leader's summary of blasting resources for the logged-in user's organisation: staff
 * counts by grade and role, the storehouse count, and stock and usage bars for explosives and
 * detonators. onAttach loads the saved user from shared preferences and at once requests the
 * summary from the server. A successful reply is parsed into resourceInfo and a what-0 message is
 * posted to mHandler, which fills the views and then attaches the click listeners. Views are
 * looked up only at that point, so both steps need resourceInfo and the inflated view to be set.
 * Each clickable label opens a list screen with extras that say which label was tapped.
 */
package com.galrafen.baopo.activity.leader;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrafen.baopo.AppManager;
import com.galrafen.baopo.LoginAcitivity;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.LeaderAllResourceInfo;
import com.galrafen.baopo.model.User;
import com.galrafen.baopo.util.AppEncode;
import com.galrafen.baopo.util.Base64;
import com.galrafen.baopo.util.L;
import com.galrafen.baopo.util.MyJsonHandler;
import com.galrafen.baopo.util.SpUtil;
import com.galrafen.baopo.util.TwitterRestClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.security.GeneralSecurityException;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 资源具体内容
 */

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ResourceDetailFragment extends Fragment {
    private TextView organizationName;
    private TextView engineerAmount;
    private TextView engineer4Amount;
    private TextView engineer3Amount;
    private TextView engineer2Amount;
    private TextView engineer1Amount;
    private TextView storeHouseAmount;
    private TextView wareHouseManagerAmount;
    private TextView blastOperatorAmount;
    private TextView safetyAmount;
    private TextView storeHouseAlert;
    private ProgressBar explosiveCapacityPercent;
    private TextView explosiveCapacityAmount;
    private ProgressBar explosiveUsagePercent;
    private TextView explosiveUsageAmount;
    private ProgressBar detonatorCapacityPercent;
    private TextView detonatorCapacityAmount;
    private ProgressBar detonatorUsagePercent;
    private TextView detonatorUsageAmount;
    private Context mContext;
    private SharedPreferences sp;
    private View view;
    private User user;
    /**
     * Formats every tonne and 万发 figure with exactly two decimals, so 2500 kg shows as 2.50.
     */
    DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Parses the resourceBaseInfo object; the date pattern applies to any date fields of
     * LeaderAllResourceInfo.
     */
    private Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    /**
     * Null until a successful reply is parsed; initUi and every click listener read it, so neither
     * may run before the response arrives.
     */
    private LeaderAllResourceInfo resourceInfo;

    /**
     * Inflates without a parent, so no container applies the root's layout attributes. The result
     * is kept in view because initUi looks up its children later, after the network reply.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 初始化视图
        view = inflater.inflate(R.layout.leader_resource_detail_fragment,
                null);
        return view;
    }

    /**
     * Starts the data load as soon as the fragment is attached, before onCreateView runs. The user
     * must already be stored as JSON under userInfo; Gson returns null for the empty default, and
     * getAllResourceInfo then has no id or token to read.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        SpUtil.getInstance();
        sp = SpUtil.getSharePerference(mContext);
        // A plain local Gson shadows the date-configured field for this one parse.
        Gson gson = new Gson();
        user = gson.fromJson(sp.getString("userInfo", ""),
                User.class);

        getAllResourceInfo();

    }

    /**
     * Bound to the thread that creates the fragment, so initUi and initEvent run there. Only what
     * 0, sent after a successful parse, triggers them; any other code is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // initUi must run first, because initEvent attaches listeners to the widget
                    // fields it assigns.
                    initUi();
                    initEvent();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 初始化
     */
    private void initUi() {
        // Each lookup goes through view rather than the activity, so it works only after
        // onCreateView has stored the inflated root.
        organizationName = (TextView) view.findViewById(R.id.leader_resource_detail_organization_name);
        engineerAmount = (TextView) view.findViewById(R.id.leader_resource_detail_engineer_amount);
        engineer4Amount = (TextView) view.findViewById(R.id.leader_resource_detail_engineer4_amount);
        engineer3Amount = (TextView) view.findViewById(R.id.leader_resource_detail_engineer3_amount);
        engineer2Amount = (TextView) view.findViewById(R.id.leader_resource_detail_engineer2_amount);
        engineer1Amount = (TextView) view.findViewById(R.id.leader_resource_detail_engineer1_amount);
        storeHouseAmount = (TextView) view.findViewById(R.id.leader_resource_detail_storehouse_amount);
        storeHouseAlert = (TextView) view.findViewById(R.id.leader_resource_detail_storehouse_alert);
        wareHouseManagerAmount = (TextView) view.findViewById(R.id.leader_resource_detail_storehouse_manager_amount);
        blastOperatorAmount = (TextView) view.findViewById(R.id.leader_resource_detail_blast_operator_amount);
        safetyAmount = (TextView) view.findViewById(R.id.leader_resource_detail_safety_officer_amount);
        explosiveCapacityPercent = (ProgressBar) view.findViewById(R.id.leader_resource_detail_explosive_capacity_percent);
        explosiveCapacityAmount = (TextView) view.findViewById(R.id.leader_resource_detail_explosive_capacity_amount);
        explosiveUsagePercent = (ProgressBar) view.findViewById(R.id.leader_resource_detail_explosive_usage_percent);
        explosiveUsageAmount = (TextView) view.findViewById(R.id.leader_resource_detail_explosive_usage_amount);
        detonatorCapacityPercent = (ProgressBar) view.findViewById(R.id.leader_resource_detail_detonator_capacity_percent);
        detonatorCapacityAmount = (TextView) view.findViewById(R.id.leader_resource_detail_detonator_capacity_amount);
        detonatorUsagePercent = (ProgressBar) view.findViewById(R.id.leader_resource_detail_detonator_usage_percent);
        detonatorUsageAmount = (TextView) view.findViewById(R.id.leader_resource_detail_detonator_usage_amount);
        // The organisation name comes from the cached login user, not from the server reply.
        organizationName.setText(user.getOrgName());
        engineerAmount.setText("爆破工程技术人员" + "\n" + resourceInfo.getEngineerAllSum() + "人");
        engineer4Amount.setText("高级/A" + "  " + resourceInfo.getEngineer4Sum() + "人");
        engineer3Amount.setText("高级/B" + "  " + resourceInfo.getEngineer3Sum() + "人");
        engineer2Amount.setText("中级/C" + "  " + resourceInfo.getEngineer2Sum() + "人");
        engineer1Amount.setText("初级/D" + "  " + resourceInfo.getEngineer1Sum() + "人");
        storeHouseAmount.setText("库房" + resourceInfo.getStorehouseCount() + "个");
        wareHouseManagerAmount.setText("保管员" + resourceInfo.getStorehousePersonSum() + "人");
        blastOperatorAmount.setText("爆破员" + "\n" + resourceInfo.getBasblastingPersonSum() + "人");
        safetyAmount.setText("安全员" + "\n" + resourceInfo.getSecurityOfficerPsersonSum() + "人");

        // Server values arrive as strings. A missing value counts as zero, and a non-numeric one
        // would make Double.valueOf throw NumberFormatException.
        double capacity = 0;
        if (resourceInfo.getExplosiveCapacity() != null)
            capacity = Double.valueOf(resourceInfo.getExplosiveCapacity()); //库房炸药额定总容量 单位 kg
        double amount = 0;
        if (resourceInfo.getExplosiveAmount() != null)
            amount = Double.valueOf(resourceInfo.getExplosiveAmount());  //库房炸药 库存总量 单位 kg
        int percent = 0;
        // Zero capacity yields 0% instead of dividing by zero. Otherwise the share is truncated:
        // 2500 kg in 10000 kg gives 25, and 3333 in 10000 gives 33.
        if (capacity == 0) {
            percent = 0;
        } else {
            percent = (int) (amount / capacity * 100);
        }
        explosiveCapacityPercent.setProgress(percent);
        // Stock is shown in tonnes: 2500 kg / 1000 formats as 2.50吨.
        explosiveCapacityAmount.setText(df.format(amount / 1000) + "吨");

        double useAmount = 0;
        if (resourceInfo.getUseExplosiveAmount() != null)
            useAmount = Double.valueOf(resourceInfo.getUseExplosiveAmount()); //库房炸药 使用量 单位 kg
        // Usage is measured against current stock, not capacity: 500 kg used of 2500 kg in stock
        // gives 20%, and zero stock gives 0%. A use larger than the stock gives more than 100,
        // which ProgressBar caps at its maximum.
        if (amount == 0) {
            percent = 0;
        } else {
            percent = (int) (useAmount / amount * 100);
        }
        explosiveUsagePercent.setProgress(percent);
        explosiveUsageAmount.setText(df.format(useAmount / 1000) + "吨");

        // Detonators are counted in 发 and follow the same zero-guarded, truncated ratio as
        // explosives.
        double detonatorCapacity = 0;
        if (resourceInfo.getDetonatorCapacity() != null)
            detonatorCapacity = Double.valueOf(resourceInfo.getDetonatorCapacity()); //库房雷管额定总容量 单位 发
        double detonatorStockAmount = 0;
        if (resourceInfo.getDetonatorAmount() != null)
            detonatorStockAmount = Double.valueOf(resourceInfo.getDetonatorAmount());  //库房雷管 库存总量 单位 发
        if (detonatorCapacity == 0) {
            percent = 0;
        } else {
            percent = (int) (detonatorStockAmount / detonatorCapacity * 100);
        }
        detonatorCapacityPercent.setProgress(percent);
        // Divides by 10000 to show 万发: 35000 发 becomes 3.50万发.
        detonatorCapacityAmount.setText(df.format(detonatorStockAmount / 10000) + "万发");

        double detonatorUseAmount = 0;
        if (resourceInfo.getUseDetonatorAmount() != null)
            detonatorUseAmount = Double.valueOf(resourceInfo.getUseDetonatorAmount()); //库房雷管 使用量 单位 发
        // Detonator usage is likewise relative to stock: 7000 used of 35000 gives 20%.
        if (detonatorStockAmount == 0) {
            percent = 0;
        } else {
            percent = (int) (detonatorUseAmount / detonatorStockAmount * 100);
        }
        detonatorUsagePercent.setProgress(percent);
        detonatorUsageAmount.setText(df.format(detonatorUseAmount / 10000) + "万发");

    }

    /**
     * 点击事件
     */
    private void initEvent() {
        // The total label opens EngineerList with an empty engineerType, and each grade label
        // below passes 4, 3, 2 or 1 instead. All five send the same four grade sums, read from
        // resourceInfo at click time.
        engineerAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EngineerList.class);
                Bundle bundle = new Bundle();
                bundle.putString("engineerType", "");
                bundle.putString("engineer4sum", resourceInfo.getEngineer4Sum());
                bundle.putString("engineer3sum", resourceInfo.getEngineer3Sum());
                bundle.putString("engineer2sum", resourceInfo.getEngineer2Sum());
                bundle.putString("engineer1sum", resourceInfo.getEngineer1Sum());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


        engineer4Amount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EngineerList.class);
                Bundle bundle = new Bundle();
                bundle.putString("engineerType", "4");
                bundle.putString("engineer4sum", resourceInfo.getEngineer4Sum());
                bundle.putString("engineer3sum", resourceInfo.getEngineer3Sum());
                bundle.putString("engineer2sum", resourceInfo.getEngineer2Sum());
                bundle.putString("engineer1sum", resourceInfo.getEngineer1Sum());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


        engineer3Amount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EngineerList.class);
                Bundle bundle = new Bundle();
                bundle.putString("engineerType", "3");
                bundle.putString("engineer4sum", resourceInfo.getEngineer4Sum());
                bundle.putString("engineer3sum", resourceInfo.getEngineer3Sum());
                bundle.putString("engineer2sum", resourceInfo.getEngineer2Sum());
                bundle.putString("engineer1sum", resourceInfo.getEngineer1Sum());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        engineer2Amount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EngineerList.class);
                Bundle bundle = new Bundle();
                bundle.putString("engineerType", "2");
                bundle.putString("engineer4sum", resourceInfo.getEngineer4Sum());
                bundle.putString("engineer3sum", resourceInfo.getEngineer3Sum());
                bundle.putString("engineer2sum", resourceInfo.getEngineer2Sum());
                bundle.putString("engineer1sum", resourceInfo.getEngineer1Sum());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        engineer1Amount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EngineerList.class);
                Bundle bundle = new Bundle();
                bundle.putString("engineerType", "1");
                bundle.putString("engineer4sum", resourceInfo.getEngineer4Sum());
                bundle.putString("engineer3sum", resourceInfo.getEngineer3Sum());
                bundle.putString("engineer2sum", resourceInfo.getEngineer2Sum());
                bundle.putString("engineer1sum", resourceInfo.getEngineer1Sum());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // The keeper, safety officer and blast operator labels share WarehouseManagerList and
        // differ only in userType: 5 here, then 4 and 3 below.
        wareHouseManagerAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WarehouseManagerList.class);
                Bundle bundle = new Bundle();
                bundle.putInt("userType", 5);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        safetyAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WarehouseManagerList.class);
                Bundle bundle = new Bundle();
                bundle.putInt("userType", 4);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        blastOperatorAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WarehouseManagerList.class);
                Bundle bundle = new Bundle();
                bundle.putInt("userType", 3);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // The storehouse count opens StoreRoomList with no extras.
        storeHouseAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, StoreRoomList.class);
                startActivity(intent);
            }
        });

        // Opens the alarm list with overInventory set to 1 and empty project and task ids;
        // StoreHouseAlarmList_Activity reads these three keys and passes them to each of its tabs.
        storeHouseAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, StoreHouseAlarmList_Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("overInventory", "1");
                bundle.putString("blastingTaskId", "");
                bundle.putString("projectId", "");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


    }

    /**
     * Both overrides only defer to the superclass; loading starts in onAttach and the views are
     * filled from mHandler.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 爆破长资源各方资源信息
     */
    private void getAllResourceInfo() {

        // Sends userID and the decoded token as query parameters to the AllResourceBaseInfo
        // endpoint. If decoding throws GeneralSecurityException, the error is printed and the
        // request still goes out with strToken left empty.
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
        TwitterRestClient.get("/v1/leader/AllResourceBaseInfo.app", rp, new MyJsonHandler(mContext) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // MyJsonHandler's own onSuccess runs first, before the checks below.
                super.onSuccess(statusCode, headers, response);
                if (getActivity() == null) return; // the screen was left before the answer came

                try {
                    // STATUS is read as a string and parsed, so only the text true, in any letter
                    // case, counts as success; anything else takes the error branch keyed by INFO.
                    if (!Boolean.parseBoolean(response.getString("STATUS"))) {
                        String stateMarker = response.getString("INFO");
                        // INFO 1 and 2 both end the session: a toast, the login screen, then
                        // AppManager closes all activities. Codes 3, 4 and 99 only show a fixed
                        // message, and any other INFO text is shown as it is.
                        if (stateMarker.equals("1")) {
                            L.longToast(mContext, "该Token不存在，请重新登录！");
                            Intent intent = new Intent(mContext,
                                    LoginAcitivity.class);
                            startActivity(intent);
                            AppManager.getAppManager().finishAllActivity();
                        } else if (stateMarker.equals("2")) {
                            L.longToast(mContext, "该Token已经过期，请重新登录！");
                            Intent intent = new Intent(mContext,
                                    LoginAcitivity.class);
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
                        // The summary sits under resourceBaseInfo and is turned back into a string
                        // so the date-aware Gson can map it onto LeaderAllResourceInfo.
                        JSONObject listInfo = response.getJSONObject("resourceBaseInfo");
                        resourceInfo = gson.fromJson(listInfo.toString(), LeaderAllResourceInfo.class);
                        // Rendering is handed to mHandler instead of calling initUi directly here.
                        Message message = new Message();
                        message.what = 0;
                        mHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    // A missing STATUS, INFO or resourceBaseInfo key lands here; the stack trace
                    // is printed and the screen stays unfilled.
                    e.printStackTrace();
                }

            }
        });

    }

}

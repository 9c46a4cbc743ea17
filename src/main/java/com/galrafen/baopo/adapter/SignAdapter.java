/*
 * Renders sign-in records as list rows. Each row shows the record's date and weekday, its time,
 * its location split into two parts, a remark chosen by record type, and an optional photo.
 * getView derives all date text from the record's gmt_create epoch-millisecond string. It compares
 * that date with the previous record's so the date header appears only where the day changes.
 * Records of one day therefore share a header only when they are adjacent in the list. Tapping a
 * photo opens ShowPhotoActivity with the full image URL.
 */
package com.galrafen.baopo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrafen.baopo.BaoPoApplication;
import com.galrafen.baopo.activity.ShowPhotoActivity;
import com.galrafen.baopo.guizhou.R;
import com.galrafen.baopo.model.SignBean;
import com.galrafen.baopo.model.User;
import com.galrafen.baopo.util.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SignAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<SignBean> mSignList = null;
	private User mUser;
	/**
	 * Formatted date plus weekday of the row most recently bound; it is rewritten on every getView
	 * call.
	 */
	private String date = "";
	/**
	 * Created lazily on the first getView and then reused for every row, including for the
	 * previous record's date comparison.
	 */
	private Calendar calendar;
	/**
	 * Chinese weekday name for the current row; it carries over between calls and is only replaced
	 * when the weekday switch matches.
	 */
	private String weekString;

	public SignAdapter(Context context, ArrayList<SignBean> SignList, User user) {
		mContext = context;
		this.mSignList = SignList;
		this.mUser = user;
	}

	@Override
	public int getCount() {
		return mSignList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSignList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the adapter provides no stable ids.
		return 0;
	}

	/**
	 * Builds each row from scratch: it inflates a new item_sign_list view on every call instead of
	 * reusing convertView, so the Holder stays local and is never stored as a tag. The method is
	 * synchronized on the adapter while it writes the shared calendar, weekString and date fields,
	 * so calls run one at a time over that state.
	 */
	@Override
	public synchronized View getView(int position, View convertView, ViewGroup parent) {

		final SignBean info = mSignList.get(position);
		// Stays null for position 0, so the first row always shows its date header.
		SignBean lastInfo = null;
		if(position > 0){
			 lastInfo = mSignList.get(position - 1);
		}

		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		// gmt_create is read as epoch milliseconds; a null or non-numeric value makes
		// Long.parseLong throw NumberFormatException out of getView.
		calendar.setTime(new Date(Long.parseLong(info.gmt_create)));
		// DAY_OF_WEEK runs from Calendar.SUNDAY (1) to Calendar.SATURDAY (7); for example 2 equals
		// Calendar.MONDAY and selects 星期一.
		int week = calendar.get(Calendar.DAY_OF_WEEK);
		switch (week) {
			case Calendar.MONDAY:
				weekString = "星期一";
				break;
			case Calendar.TUESDAY:
				weekString = "星期二";
				break;
			case Calendar.WEDNESDAY:
				weekString = "星期三";
				break;
			case Calendar.THURSDAY:
				weekString = "星期四";
				break;
			case Calendar.FRIDAY:
				weekString = "星期五";
				break;
			case Calendar.SATURDAY:
				weekString = "星期六";
				break;
			case Calendar.SUNDAY:
				weekString = "星期日";
			default:
				break;
		}

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
		// The result is the year, month and day joined by dots, then two spaces, then the weekday
		// name.
		date = simpleDateFormat.format(calendar.getTime()) + "  " + weekString;

		Holder holder = null;
		View view = View.inflate(mContext, R.layout.item_sign_list, null);
		holder = new Holder();
		holder.signTime = (TextView) view.findViewById(R.id.sign_item_time);
		holder.signPro = (TextView) view.findViewById(R.id.sign_item_pro);
		holder.signAddress = (TextView) view.findViewById(R.id.sign_item_address);
		holder.signType = (TextView) view.findViewById(R.id.sign_item_type);
		holder.signImage = (ImageView) view.findViewById(R.id.sign_item_image);
		holder.signDate = (TextView) view.findViewById(R.id.tv_sign_time);

		holder.signDate.setText(date);
		if (lastInfo != null) {
			// This moves the shared calendar to the previous record's time. Later steps parse
			// gmt_create again, so they do not depend on the calendar.
			calendar.setTime(new Date(Long.parseLong(lastInfo.gmt_create)));
			// This string reuses the current row's weekString, so both strings end with the same
			// suffix and the equality test compares only the year.month.day part.
			String lastdate = simpleDateFormat.format(calendar.getTime()) + "  " + weekString;
			if (!lastdate.equals(date)) {
				// Visibility is only ever raised here. Because the row is freshly inflated, rows
				// on the same day as the one above keep the layout's default visibility.
				holder.signDate.setVisibility(View.VISIBLE);
			}
		} else {
			holder.signDate.setVisibility(View.VISIBLE);
		}
		// For example, "A:B" puts A in signPro and B in signAddress, and "A:B:C" drops C. With no
		// colon, add has one element, add[1] throws ArrayIndexOutOfBoundsException, and the catch
		// shows the whole text as signPro with an empty address.
		String[] add = info.sign_add.split(":");
		try {
			holder.signPro.setText(add[0]);
			holder.signAddress.setText(add[1]);
		} catch (Exception e) {
			holder.signPro.setText(info.sign_add);
			holder.signAddress.setText("");
		}

		// Types 1 to 4 each fall back to a fixed remark when sign_mes is null or empty; otherwise
		// sign_mes follows the 签到备注: prefix. Any other type leaves signType as inflated.
		switch (info.sign_type){
			case "1":
				if(TextUtils.isEmpty(info.sign_mes)) {
					holder.signType.setText("签到备注:上班签到");
					break;
				}
				holder.signType.setText("签到备注:"+info.sign_mes);
				break;
			case "2":
				if(TextUtils.isEmpty(info.sign_mes)) {
					holder.signType.setText("签到备注:下班签到");
					break;
				}
				holder.signType.setText("签到备注:"+info.sign_mes);
				break;
			case "3":
				if(TextUtils.isEmpty(info.sign_mes)) {
					holder.signType.setText("签到备注:任务签到");
					break;
				}
				holder.signType.setText("签到备注:"+info.sign_mes);
				break;
			case "4":
				if(TextUtils.isEmpty(info.sign_mes)) {
					holder.signType.setText("签到备注:无");
					break;
				}
				holder.signType.setText("签到备注:"+info.sign_mes);
				break;

		}

		// A null or empty path shows a transparent image and registers no click listener.
		// Otherwise the image loads from Constants.IMAGE_HOST plus the path, and that same URL is
		// passed to ShowPhotoActivity under the key "path".
		if (TextUtils.isEmpty(info.path)) {
			holder.signImage.setImageResource(R.color.general_transparent);
		} else {
			ImageLoader.getInstance().displayImage(Constants.IMAGE_HOST + info.path, holder.signImage, BaoPoApplication.options);
			holder.signImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ShowPhotoActivity.class);
					intent.putExtra("path", Constants.IMAGE_HOST + info.path);
					mContext.startActivity(intent);
				}
			});
		}

		SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm");
		// Shows the 24-hour time, parsed again from gmt_create, in the device's default time zone.
		holder.signTime.setText(simpleTimeFormat.format(new Date(Long.parseLong(info.gmt_create))));
		return view;
	}

	class Holder {
		TextView signTime;
		TextView signDate;

		TextView signPro;
		TextView signAddress;
		TextView signType;
		ImageView signImage;
	}

}

package com.baidu.mapapi.search.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's PoiInfo, which no registry serves: a place (name, address,
 * location) that goes into intents as a Parcelable.
 */
public class PoiInfo implements Parcelable {
	public String name;
	public String address;
	public LatLng location;

	public PoiInfo() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(address);
		dest.writeInt(location == null ? 0 : 1);
		if (location != null) {
			dest.writeDouble(location.latitude);
			dest.writeDouble(location.longitude);
		}
	}

	public static final Creator<PoiInfo> CREATOR = new Creator<PoiInfo>() {
		@Override
		public PoiInfo createFromParcel(Parcel source) {
			PoiInfo poiInfo = new PoiInfo();
			poiInfo.name = source.readString();
			poiInfo.address = source.readString();
			if (source.readInt() == 1) {
				poiInfo.location = new LatLng(source.readDouble(), source.readDouble());
			}
			return poiInfo;
		}

		@Override
		public PoiInfo[] newArray(int size) {
			return new PoiInfo[size];
		}
	};
}

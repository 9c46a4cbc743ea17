package com.galrafen.baopo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	/**
	 * Verifies if the device has Internet connectivity or it's connecting.
	 * 
	 * @param context
	 *            The context (normally your activity or service).
	 * @return true if the device is connected or connecting to Internet.
	 */
	public static boolean isNetworkAvailable(Context context) {
		// 获得网络状态管理器
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// 建立网络数组
		NetworkInfo[] net_info = new NetworkInfo[2];

		boolean isMOBILE;
		boolean isWIFI;
		// 获取wi-fi和移动网络的连接信息
		net_info[0] = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		net_info[1] = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// 设备可能不支持某种网络，此时信息为null
		isWIFI = net_info[0] != null && net_info[0].isConnectedOrConnecting();
		isMOBILE = net_info[1] != null && net_info[1].isConnectedOrConnecting();

		return (isMOBILE | isWIFI);
	}

	/**
	 * Looks only at the active network and, unlike isNetworkAvailable, does not count a link that
	 * is still connecting.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = conn.getActiveNetworkInfo();

		return (info != null && info.isConnected());
	}

}

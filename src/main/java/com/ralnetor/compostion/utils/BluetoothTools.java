package com.ralnetor.compostion.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.net.ConnectivityManager;

public class BluetoothTools {

	/**
	 * 查看bluetooth在线状态
	 * <p>
	 * 
	 * @param context
	 * @return *
	 *         <ul>
	 *         <li>-1 bluetooth未开启</li>
	 *         <li>-2 bluetooth不存在（设备不支持）</li>
	 *         <li>-3 存在蓝牙网络，但没有已连接的A2DP或耳机设备</li>
	 *         <li>0 没有蓝牙网络</li>
	 *         <li>1 A2DP设备已连接</li>
	 *         <li>2 耳机设备已连接</li>
	 *         </ul>
	 */
	public static final int bluetoothState(Context context) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// 判断该设备是否支持蓝牙
		if( adapter == null){
			return -2; //该设备尚不支持蓝牙
		}
		// 判断该设备蓝牙是否开启
		if (!adapter.isEnabled()) {
			return -1;
		}
		// 返回bluetooth连接状态
		// 判断与蓝牙设备的连接状态
		if(BluetoothProfile.STATE_CONNECTED
				== adapter.getProfileConnectionState(BluetoothProfile.A2DP)) {
			return 1;
		} else if (BluetoothProfile.STATE_CONNECTED
				== adapter.getProfileConnectionState(BluetoothProfile.HEADSET)) {
			return 2;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH) == null) {
			return 0;
		}
		return -3;
	}

	/**
	 * 检测是否有已连接的蓝牙设备
	 * <p>
	 * 
	 * @param context
	 * @return <b>true</b> A2DP或耳机设备已连接<br>
	 *         <b>false</b> 未连接
	 */
	public static final boolean isBluetoothConnected(Context context) {
		return bluetoothState(context) > 0;
	}
}

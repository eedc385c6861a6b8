/*
 * Reacts to ACL disconnect broadcasts. When the print manager reports a connection, it posts a
 * disconnect request if the dropped device is the connected one or if the broadcast names no
 * device.
 */
package com.evsatro.boolthprint;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

public class BluetoothActionBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		 
		String buletooth_action = intent.getAction();
		// The literal equals the value of BluetoothDevice.ACTION_ACL_DISCONNECTED.
		if(buletooth_action.equals("android.bluetooth.device.action.ACL_DISCONNECTED"))
		{
			// 只处理连接中状态
			if(!BlueToothPrintManagerThread.isConnected())
			{
				return;
			}
			
			// 断开了某个设备,判断是否就是当前连接设备
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			String address = null;
			if(device != null)
			{
				address = device.getAddress();
			}
		
			// getInstance creates and starts the manager thread if none exists.
			BlueToothPrintManagerThread mManagerThread = BlueToothPrintManagerThread.getInstance();
			
			if(mManagerThread != null)
			{
				// The match ignores case. A missing device extra is treated as the connected
				// device, and the request runs later on the manager thread through sendMsg.
				if(address == null || (address != null && (address.equalsIgnoreCase(mManagerThread.getConnectedDeviceAddress()))))
				{
					// 调用管理器断开连接处理
					Message msg = Message.obtain();
					msg.what = EvsaTroPrintConstant.cDisconnectBTPrinter;
					mManagerThread.sendMsg(msg);
				}
			}
			
		}
	}
}

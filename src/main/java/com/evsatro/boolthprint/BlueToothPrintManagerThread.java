/*
 * Runs one background thread with its own Looper that owns the printer link and handles print,
 * connect, auto-connect, restart-and-retry, disconnect and quit requests one at a time as
 * Messages. Callers get the singleton from getInstance and post requests with sendMsg. Messages
 * posted before run() has built mHandler wait in mPendingMsgs and are flushed in order once it
 * exists. Connect outcomes are copied to every Handler registered through addSubscribeHandler. The
 * static connected flag and the connected address are read from other threads through synchronized
 * accessors, while all printer I/O goes through one BTPrinterCommunication instance.
 */
package com.evsatro.boolthprint;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * @Description :蓝牙打印机管理
 * @ClassName : BlueToothPrintManagerThread.java
 */
public class BlueToothPrintManagerThread extends Thread {
	/**
	 * Cleared by quit, so the next getInstance builds and starts a fresh thread.
	 */
	private static volatile BlueToothPrintManagerThread mInstance = null;
	/**
	 * Static so that callers such as the broadcast receiver can read the state without creating
	 * the thread.
	 */
	private static volatile boolean mIsConnected = false;

	private String mConnectedDeviceName = null;// 已连接设备名称
	private String mConnectedDeviceAddress = null;// 已连接设备地址
	private Looper mLooper;
	/**
	 * Holds messages that sendMsg received while mHandler was still null, or while older ones were
	 * still waiting. Guarded by this object's monitor.
	 */
	private final ArrayList<Message> mPendingMsgs = new ArrayList<Message>();
	private Handler mHandler = null;

	/**
	 * Static, so subscribers outlive a quit and a restart of the thread. It is guarded by the
	 * class monitor, which both the static synchronized add/del methods and notifyHandlers take.
	 */
	private static ArrayList<Handler> mSubscribeHandlers = new ArrayList<Handler>();
	private BTPrinterCommunication mBTPrinterCommunication = null;

	private BlueToothPrintManagerThread() {
		mBTPrinterCommunication = new BTPrinterCommunication();
		// The thread starts inside the constructor, so run() may begin before getInstance returns.
		// sendMsg covers that window with the pending list.
		this.start();
	}

	public static synchronized BlueToothPrintManagerThread getInstance() {
		if (mInstance == null) {
			mInstance = new BlueToothPrintManagerThread();
		}
		return mInstance;
	}

	public static synchronized void quitThread() {
		if (mInstance != null) {
			mInstance.quit();
		}
	}

	public static synchronized boolean isConnected() {
		return mIsConnected;
	}

	private static synchronized void setConnect(boolean connect) {
		mIsConnected = connect;
	}

	@Override
	public void run() {
		// Only requests the radio on, without waiting, and the result code is ignored.
		BlueToothUtils.openBlueTooth(false);
		Looper.prepare();
		mLooper = Looper.myLooper();
		// Created after Looper.prepare on this thread, so every handleMessage call runs here, in
		// arrival order.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case EvsaTroPrintConstant.cPrintData:// 打印数据
				{
					Bundle bundle = msg.getData();
					String text = bundle.getString("data");// 获取传递过来的数据
					// Each print request ends with a line break, e.g. "ABC" is parsed as "ABC\n".
					text = text + "\n";
                    mBTPrinterCommunication.parseText(text);
					// If the link dropped while printing, the shared flag and address are cleared
					// so that isConnected reports false.
					if (!mBTPrinterCommunication.isConnected()) {
						disconnectBTPrinter();
					}
				}
				break;
				//-----------------------------------------------------------------------------
				case EvsaTroPrintConstant.cAutoConnectBTRinter:// 自动连接设备
				{
					// 未连接且蓝牙已打开(或能成功打开)时才连接
					if (!isConnected() && (BlueToothUtils.isOpen() || EvsaTroPrintConstant.cOpenBT == BlueToothUtils.openBlueTooth(true))) {
						// obj carries the address string. A null address makes autoConnectBT do
						// nothing.
						String address = (String) msg.obj;
						autoConnectBT(address);
					}
				}
					break;
				//-----------------------------------------------------------------------------
				case EvsaTroPrintConstant.cDisconnectBTPrinter:// 断开设备
				{
					disconnectBTPrinter();
				}
					break;
				//-----------------------------------------------------------------------------
				case EvsaTroPrintConstant.cConnectBTPrinter://连接设备请求
				{
					Bundle bundle = msg.getData();
					final String address = bundle.getString("address");
					final String deviceName = bundle.getString("name");

					Message sentMessage = Message.obtain();

					// 先断开已连接设备
                    boolean connectTo = true;
					// Asking again for the address already connected replies success without
					// reconnecting. A different address drops the current link first.
					if(isConnected())
					{
						// 同站点
						if(address != null && address.equals(mConnectedDeviceAddress))
                        {
                            connectTo = false;
                        }
						else
                        {
                            disconnectBTPrinter();
                        }
					}

					if (connectTo)
					{
						int rlst = connectBTPrinter(deviceName, address);
						if (EvsaTroPrintConstant.cConnectSuccess == rlst)
						{
							sentMessage.what = EvsaTroPrintConstant.cConnectSuccess;
						}
						else
                        {
                            // The failure reply uses the cTryConnectBTPrinter code and carries the
                            // same "name" and "address" keys that the cTryConnectBTPrinter case
                            // below reads.
                            sentMessage.what = EvsaTroPrintConstant.cTryConnectBTPrinter;
                        }
					}
					else
					{ // 已连接到目标设备
						sentMessage.what = EvsaTroPrintConstant.cConnectSuccess;
					}

					Bundle bundleTo = new Bundle();
					bundleTo.putString("name", deviceName);
					bundleTo.putString("address", address);
					sentMessage.setData(bundleTo);
					notifyHandlers(sentMessage);
				}
				break;
				//-----------------------------------------------------------------------------
				case EvsaTroPrintConstant.cTryConnectBTPrinter:// 重启蓝牙后重连
				{
					if (!isConnected())
					{
						// Disables the radio, sleeps 3000 ms, then re-enables it while waiting up
						// to about 4.8 s before connecting. Other queued requests wait for all of
						// this because it runs on this thread.
						BlueToothUtils.closeBluetooth();
						try {
							Thread.sleep(3000);
						} catch (Exception e) {

						}
						BlueToothUtils.openBlueTooth(true);
						Bundle bundlerq = msg.getData();
						String rqaddress = bundlerq.getString("address");
						String rqdeviceName = bundlerq.getString("name");

						int rlst = connectBTPrinter(rqdeviceName, rqaddress);
						Message sentMessage = Message.obtain();
						if (EvsaTroPrintConstant.cConnectSuccess == rlst)
						{
							sentMessage.what = EvsaTroPrintConstant.cConnectSuccess;
							Bundle bundleTo = new Bundle();
							bundleTo.putString("name", rqdeviceName);
							bundleTo.putString("address", rqaddress);
							sentMessage.setData(bundleTo);
						}
						else
                        {
                            // The failure reply carries no name or address bundle.
                            sentMessage.what = EvsaTroPrintConstant.cConnectFail;
                        }
						notifyHandlers(sentMessage);
					}
				}
				break;
				//-----------------------------------------------------------------------------
				case EvsaTroPrintConstant.cQuitThread:// 退出线程
				{
					if (isConnected()) {
						disconnectBTPrinter();
					}
					if (mLooper != null) {
						// Ends Looper.loop(), so run() returns and the thread finishes. Messages
						// still queued are discarded.
						mLooper.quit();
					}
				}
				break;
				//-----------------------------------------------------------------------------
				default:
					break;
				}
			}
		};

		// Flushes under the same lock that sendMsg holds, so no new message can reach mHandler
		// ahead of older pending ones.
		synchronized (this) {
			for (int i = 0; i < mPendingMsgs.size(); i++) {
				mHandler.sendMessage(mPendingMsgs.get(i));
			}
			mPendingMsgs.clear();
		}
		Looper.loop();
	}

	/**
	 * 
	 * @Description: 退出线程
	 */
	private void quit() {
        // Quit goes through the queue, so the disconnect runs on this thread after earlier
        // requests. mInstance is cleared at once, so a later getInstance makes a new thread.
        sendMsg(Message.obtain(null, EvsaTroPrintConstant.cQuitThread));
        mInstance = null;
	}

	/**
	 * @Description: 自动连接蓝牙打印机
	 * @param
	 * @return
	 */
	private void autoConnectBT(String address) {
		// With no adapter the device has no Bluetooth, so nothing is attempted.
		BluetoothAdapter blueToothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (blueToothAdapter == null) {
			return;
		}

		if (address != null) {
			// getRemoteDevice throws IllegalArgumentException for an address that is not a valid
			// Bluetooth address.
			BluetoothDevice btdevice = blueToothAdapter.getRemoteDevice(address);
			String name = btdevice.getName();
			connectBTPrinter(name, address);
		}
	}

	public int connectBTPrinter(String deviceName, String address) {
        int resultCode = mBTPrinterCommunication.connect(address) ? EvsaTroPrintConstant.cConnectSuccess : EvsaTroPrintConstant.cConnectFail;

        if (resultCode == EvsaTroPrintConstant.cConnectSuccess) {
            setConnect(true);
            if (deviceName != null) {
                // A label is picked by a case-sensitive address prefix only when a name was
                // supplied. For example, "8C:DE:52:11:22:33" with a name gets the second label,
                // while a null name always gets the generic one.
                if (address.startsWith("00:02:0A")) {
                    mConnectedDeviceName = "MPT蓝牙打印机";
                } else if (address.startsWith("8C:DE:52")) {
                    mConnectedDeviceName = "佳博蓝牙打印机";
                }else {
                    mConnectedDeviceName = "蓝牙打印机";
                }
            } else {
                mConnectedDeviceName = "蓝牙打印机";
            }

            setConnectedDeviceAddress(address);
        }

		return resultCode;
	}

	private void disconnectBTPrinter() {
		// The flag and the address are cleared before the link is closed, so readers see the
		// disconnected state even while disconnect() is still running.
		setConnect(false);
		mConnectedDeviceName = null;
		setConnectedDeviceAddress(null);
		mBTPrinterCommunication.disconnect();
	}

	
	/**
	 * @Description: 发送消息到订阅消息的handler
	 * @param
	 * @return
	 */
	private void notifyHandlers(Message msg) {
		
		if(mSubscribeHandlers != null)
		{
			synchronized (BlueToothPrintManagerThread.class)
			{
			for(int i = 0; i < mSubscribeHandlers.size(); i ++)
			{
				// Each subscriber gets its own copy, because one Message instance can only be
				// queued once.
				Message msgTo = Message.obtain(msg);
				mSubscribeHandlers.get(i).sendMessage(msgTo);
			}
			}
		}
	}
	
	/**
	 * 
	 * @Description: 添加消息接收者 
	 * @param 
	 * @return 
	 */
	public static synchronized void addSubscribeHandler(Handler handler)
	{
		if(mSubscribeHandlers != null)
		{
			if(!mSubscribeHandlers.contains(handler))
			{
				mSubscribeHandlers.add(handler);
			}
		}
	}

	/**
	 * 
	 * @Description: 删除消息接收者
	 * @param
	 * @return
	 */
	public static synchronized void delSubscribeHandler(Handler handler)
	{
		if(mSubscribeHandlers != null)
		{
			if(mSubscribeHandlers.contains(handler))
			{
				mSubscribeHandlers.remove(handler);
			}
		}
	}
	
	/**
	 * @Description: 接收消息并放入到消息队列
	 * @param
	 * @return
	 */
	public synchronized void sendMsg(Message msg) {
		// Sends directly only when the handler exists and nothing is pending, which keeps the
		// order first in, first out. For example, A and B posted before run() go to the list and
		// are flushed as A then B.
		if (mHandler != null && mPendingMsgs.isEmpty()) {
			mHandler.sendMessage(msg);
		} else {
			mPendingMsgs.add(msg);
		}
	}
	

	/**
	 * @Description: 获取当前连接的蓝牙设备名称
	 * @return 设备名称
	 */
	public String getConnectedDeviceName() {
		return mConnectedDeviceName;
	}

	/**
	 * @Description: 获取当前连接的蓝牙设备地址
	 * @return 设备地址
	 */
	public synchronized String getConnectedDeviceAddress() {
		if (mConnectedDeviceAddress != null) {
			return mConnectedDeviceAddress;
		}
		return null;
	}

	/**
	 * @Description: 设置当前连接的蓝牙设备
	 * @return
	 */
	private synchronized void setConnectedDeviceAddress(
			String connectedDeviceAddress) {
		this.mConnectedDeviceAddress = connectedDeviceAddress;
	}
}

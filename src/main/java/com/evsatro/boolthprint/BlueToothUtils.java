/*
 * Static helpers around the default BluetoothAdapter: turning the radio on (optionally waiting for
 * it), turning it off, checking whether it is on, and reflective calls to pairing methods. Each
 * pairing helper looks a method up by name on the supplied class and invokes it on the device.
 * openBlueTooth and closeBluetooth share the class monitor, so only one of them runs at a time.
 */
package com.evsatro.boolthprint;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;
import java.util.Date;

/**
 * @Description :蓝牙设备工具
 * @ClassName : BlueToothUtils.java
 */
public class BlueToothUtils {


	/**
	 * 与设备配对
	 * 
	 * @param clsShow
	 * @param device
	 */
	public static boolean createBond(Class<?> clsShow, BluetoothDevice device)
			throws Exception {
		// getMethod finds only public methods, inherited ones included. A missing name throws
		// NoSuchMethodException to the caller.
		Method createBondMethod = clsShow.getMethod("createBond");
		return (Boolean) createBondMethod.invoke(device);
	}

	/**
	 * 与设备解除配对
	 * 
	 * @param clsShow
	 * @param device
	 */
	public static boolean removeBond(Class<?> clsShow, BluetoothDevice device)
			throws Exception {
		Method removeBondMethod = clsShow.getMethod("removeBond");
		return (Boolean) removeBondMethod.invoke(device);
	}

	public static boolean setPin(Class<?> clsShow, BluetoothDevice device,
			String str) throws Exception {
		try {
			// Unlike the other helpers, this looks only at methods declared on clsShow itself, and
			// any failure returns false instead of throwing. The PIN string is converted with the
			// platform default charset.
			Method removeBondMethod = clsShow.getDeclaredMethod("setPin",
					new Class[] { byte[].class });
			removeBondMethod.invoke(device, new Object[] { str.getBytes() });

		} catch (SecurityException e) {
			return false;
		} catch (Exception e) {
			return false;
		}
		
		return true;
	}

	// cancelPairingUserInput
	public static boolean cancelPairingUserInput(Class<?> clsShow,
			BluetoothDevice device) throws Exception {
		Method createBondMethod = clsShow.getMethod("cancelPairingUserInput");
		return (Boolean) createBondMethod.invoke(device);
	}

	// cancelBondProcess
	public static boolean cancelBondProcess(Class<?> clsShow,
			BluetoothDevice device) throws Exception {
		Method createBondMethod = clsShow.getMethod("cancelBondProcess");
		return (Boolean) createBondMethod.invoke(device);
	}

	/**
	 * @Description: 开启蓝牙(在非UI线程中调用，可能会阻塞)
	 * @return 1:蓝牙已打开(不等待时为已发出打开请求)；2：不支持蓝牙，3：打开失败或超时 ,4:其它
	 */
	public synchronized static int openBlueTooth(boolean bWait)
	{
		// Starts as cOpenBT, so an adapter that is already enabled returns this code unchanged.
		int resultCode = EvsaTroPrintConstant.cOpenBT;
		BluetoothAdapter blueToothAdapter = null;
		try {

			blueToothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (blueToothAdapter == null) {
				resultCode = EvsaTroPrintConstant.cNotBlueToothFunction;
			} else {
				if (!blueToothAdapter.isEnabled()) {
					// 发出打开蓝牙请求
					boolean result = blueToothAdapter.enable();
					if (result) {
						long startTime = 0;
						long endTime = 0;
						startTime = new Date().getTime();

						if (bWait) {
							// Busy-polls isEnabled without sleeping. If the radio is still off
							// 4800 ms after the request, the result is cNotCanOpenBT.
							while (true) {
								if (blueToothAdapter.isEnabled()) {
									// 成功打开
									resultCode = EvsaTroPrintConstant.cOpenBT;
									break;
								}
								endTime = new Date().getTime();
								if ((endTime - startTime) >= 4800) {
									// 超时
									resultCode = EvsaTroPrintConstant.cNotCanOpenBT;
									break;
								}

							}
						} else {
							// Without waiting, success only means that the enable request was
							// accepted.
							resultCode = EvsaTroPrintConstant.cOpenBT;
						}

					} else {
						resultCode = EvsaTroPrintConstant.cNotCanOpenBT;
					}
				}
			}
		} catch (Exception e) {
			// Any exception, such as a SecurityException when the Bluetooth permission is missing,
			// becomes cBtExcepton.
			resultCode = EvsaTroPrintConstant.cBtExcepton;
		}

		return resultCode;
	}

	public synchronized static void closeBluetooth() {
		BluetoothAdapter blueToothAdapter = BluetoothAdapter
				.getDefaultAdapter();

		if (blueToothAdapter != null) {
			if (blueToothAdapter.isEnabled()) {
				// disable() is asynchronous, so the radio may still be on when this returns.
				blueToothAdapter.disable();
			}
		}

	}
	
	/**
	 * 是否已打开
	 * @return
	 */
	public static boolean isOpen() {
	    // False both when there is no adapter and when the adapter is off.
	    boolean open = false;
	    BluetoothAdapter blueToothAdapter = BluetoothAdapter.getDefaultAdapter();
	    if (blueToothAdapter == null) {
	        open = false;
	    } else {
	        if (blueToothAdapter.isEnabled()) {
	            open = true;
	        }
	    }
	    return open;
	}
}

/*
 * Lets the user choose a Bluetooth printer and connect to it or disconnect from it. The activity
 * lists either bonded devices or devices found by a live scan, and BluetoothSearchReceiver fills
 * the list during the scan. A row click sends a connect request to BlueToothPrintManagerThread.
 * Results come back to mHandler, which is subscribed to that thread: it switches between the
 * connected view and the search view and saves or removes the printer address in the settings
 * file. mPairingAddress is shared by the click path, the handler and the receiver, so only the
 * chosen device gets its pairing request answered automatically.
 */
package com.evsatro.boolthprint;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jiuyi.distributor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EvsaTroBTPrinterManagerActivity extends Activity implements AdapterView.OnItemClickListener
{
	/**
	 * Keys shared by each row map and by the SimpleAdapter "from" array in init; each key feeds
	 * the row view at the same index in the "to" array.
	 */
	public final static String ICON						= "ICON";
	public final static String PRINTERNAME				= "PRINTERNAME";
	public final static String PRINTERMAC				= "PRINTERMAC";
	public final static String BTTEXTVIEW				= "BTTEXTVIEW";
	private ProgressBar 		mProgressBarSearchStatus= null;
	private ProgressDialog 		mDialog 				= null;
	private ListView 			mListView 				= null;
	/**
	 * Backing list of mDataAdapter; rows are added here and then notifyDataSetChanged is called.
	 * It is set to null in onDestroy, which is why the receiver and both loaders check it for
	 * null.
	 */
	private List<Map<String, Object>> mBoundedPrinters 	= null;
	private BroadcastReceiver 	mBroadcastReceiver 		= null;
	private TextView 			mTextView 				= null;
	private SimpleAdapter 		mDataAdapter 			= null;
	/**
	 * Static, so it outlives a single activity instance; it is cleared only when a discovery
	 * starts, and isExist uses it to drop repeat ACTION_FOUND broadcasts for one address.
	 */
	private static ArrayList<String> mAddressList		= new ArrayList<String>();
	/**
	 * The receiver answers this action with a PIN, but only for the device in mPairingAddress.
	 */
	private String 				mRequestPairedAction	= BluetoothDevice.ACTION_PAIRING_REQUEST;
	/**
	 * ARGB colours; the selected colour marks which of the search and paired buttons was pressed
	 * last.
	 */
	private int					mButtonDefaultBGColor	= 0xffdce0de;
	private int					mButtonSelectedColor	= 0xfff5d9c7;
	private Button 				mPairedButton 			= null;
	private Button 				mSearchButton 			= null;	
	private Button 				mBTPrinterDisconnectButton = null;
	private Handler 			mHandler 				= null;
	private Button 				mBackButton 			= null;
	/**
	 * Address of the device the user last asked to connect to; set by connectBTPrinter and by the
	 * retry case in the handler.
	 */
	private String 				mPairingAddress 		= null;

	/**
	 * Non-static inner class, so it can use the activity's list, adapter, progress bar and
	 * mPairingAddress directly.
	 */
	class BluetoothSearchReceiver extends BroadcastReceiver
	{
		/**
		 * PIN passed to setPin when a pairing request arrives for the device being connected.
		 */
		private String strPw = "0000"; 
		/**
		 * Stays 0 until this receiver sees a discovery start, which keeps the "no printer found"
		 * toast from appearing on a stray finish broadcast.
		 */
		private long 			startSearchTime 		= 0; 

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// After onDestroy nulls these, any late broadcast is ignored.
			if (mBoundedPrinters == null || mDataAdapter == null)
			{
				return;
			}
			String action = intent.getAction();
    		BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
    		if(BluetoothDevice.ACTION_FOUND.equals(action))
			{
    			if (device == null)
    			{
    				return;
    			}
    			String address = device.getAddress();
    			// isExist also records the address, so the first broadcast for a device passes and
    			// later ones for the same device return here.
    			if (isExist(address))			// 防止重复添加
    			{
    				return;
    			}

    			String name = device.getName();
    			// Two address prefixes count as printers whatever their device class, and they get
    			// fixed display names. Other devices are dropped only if their major class is
    			// phone, so any other non-printer device is still listed under its own name.
    			boolean isPrinter = address.startsWith("00:02:0A") || address.startsWith("8C:DE:52");
    			if (isPrinter)
    			{
    				name = address.startsWith("00:02:0A")?"MPT蓝牙打印机":"佳博蓝牙打印机";
    			}
    			else if (device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.PHONE)
    			{
    				return; 				// 忽略手机类蓝牙设备
    			}
    			// A device whose name is not resolved yet reports null, and its row then shows the
    			// fixed unknown-device label.
    			if (name == null)
    			{
    				name = "未知设备";
    			}
    			
				Map<String, Object> listItem = new HashMap<String, Object>();  
  
				listItem.put(ICON, android.R.drawable.stat_sys_data_bluetooth);  
				listItem.put(PRINTERNAME, name);  
				listItem.put(PRINTERMAC, address);  
				listItem.put(BTTEXTVIEW, "连接");

				// Rows are appended in discovery order, and onItemClick relies on that order
				// because it reads the row by list position.
				mBoundedPrinters.add(listItem);
				mDataAdapter.notifyDataSetChanged();
			} 
			else if (intent.getAction().equals(mRequestPairedAction)) 
			{
				device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Example: the user tapped a device with address AA:BB:CC:DD:EE:FF, and a pairing
				// request arrives from 11:22:33:44:55:66; it returns here, so the system handles
				// that request unanswered.
				if (device == null || mPairingAddress == null || !mPairingAddress.equalsIgnoreCase(device.getAddress()))
				{
					return;
				}
				
				// Any failure in setPin is swallowed, and the pairing then goes on without an
				// automatic PIN.
				try {  
					BlueToothUtils.setPin(device.getClass(), device, strPw);  
				} catch (Exception e) {  
				}  
			}
    		else if(BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action))
			{
				startSearchTime = System.currentTimeMillis();
				// Clearing the seen addresses lets devices from an earlier scan be listed again;
				// getSearchBTDevice has already emptied the rows.
				mAddressList.clear();
				mProgressBarSearchStatus.setVisibility(View.VISIBLE);
				mProgressBarSearchStatus.setIndeterminate(true);
				Toast.makeText(EvsaTroBTPrinterManagerActivity.this, "正在搜索蓝牙打印机，请稍等...", Toast.LENGTH_SHORT).show();
			}
			else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
			{
				mProgressBarSearchStatus.setIndeterminate(false);
				mProgressBarSearchStatus.setVisibility(View.GONE);
				// The toast shows only if no rows were found and the scan ran longer than 11000
				// ms. A scan that finishes empty 4000 ms after it starts stays silent; one that
				// finishes empty after 12000 ms shows the toast.
				if (mBoundedPrinters.size() == 0 && startSearchTime != 0)
				{
					if (System.currentTimeMillis() - startSearchTime > 11000)
					{
						Toast.makeText(EvsaTroBTPrinterManagerActivity.this, "未搜索到蓝牙打印机", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is set, and init calls setContentView,
		// so this line has to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The list has to exist before init wraps it in the SimpleAdapter.
		mBoundedPrinters = new ArrayList<Map<String, Object>>();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) 
		{
			mDialog = new ProgressDialog(this);
		}
		else
		{
			mDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
		}
		
		// init finds the views that the listeners below use, initHandler subscribes to the manager
		// thread, and initBroadcast registers the scan receiver, in that order.
		init();
		initHandler();

		initBroadcast();
		mSearchButton.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				mPairedButton.setBackgroundColor(mButtonDefaultBGColor);
				mSearchButton.setBackgroundColor(mButtonSelectedColor);
				// The lookup is posted to run later on the main looper, so the click handler
				// returns after changing the button colours.
				Handler handler = new Handler();  
				handler.postDelayed(new	Runnable()
				{
					public void run()
					{
						mListView.setVisibility(View.VISIBLE);
						getSearchBTDevice();
					}
				}, 1); 
			}
			
		});
		mPairedButton.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				mPairedButton.setBackgroundColor(mButtonSelectedColor);
				mSearchButton.setBackgroundColor(mButtonDefaultBGColor);
				Handler handler = new Handler();
				handler.postDelayed(new	Runnable()
				{
					public void run()
					{
						mListView.setVisibility(View.VISIBLE);
						getBoundedPrinters();
					}
				}, 1); 
			}
			
		});

		mBTPrinterDisconnectButton.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				// Disconnect removes the saved printer address, asks the manager thread to
				// disconnect, and returns the screen to the state with the search and paired
				// buttons.
				Message msg = Message.obtain();
				msg.what = EvsaTroPrintConstant.cDisconnectBTPrinter;			// 断开蓝牙打印机
		        
		        SharedPreferences settingfile = getSharedPreferences(EvsaTroPrintConstant.cEvsaTroSettingFileName, Context.MODE_PRIVATE);
		        SharedPreferences.Editor editor=settingfile.edit();
		        editor.remove(EvsaTroPrintConstant.cBTPrinterDeviceAddrees);
		        editor.commit();

				BlueToothPrintManagerThread.getInstance().sendMsg(msg);
				
				mSearchButton.setVisibility(View.VISIBLE);
				mPairedButton.setVisibility(View.VISIBLE);
				mSearchButton.setBackgroundColor(mButtonDefaultBGColor);
				mPairedButton.setBackgroundColor(mButtonDefaultBGColor);
				mBTPrinterDisconnectButton.setVisibility(View.GONE);
				mTextView.setVisibility(View.GONE);
			}
			
		});

		mBackButton.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				finish();	
			}
			
		});
		mListView.setAdapter(mDataAdapter);

		mListView.setOnItemClickListener(this);
		// Tries to switch Bluetooth on when it is off; the status cNotBlueToothFunction means the
		// device has no Bluetooth module, and the user is told so.
		if (!BlueToothUtils.isOpen())
		{
			int nStatus = BlueToothUtils.openBlueTooth(false);
			if (EvsaTroPrintConstant.cNotBlueToothFunction == nStatus)
			{
				Toast.makeText(this, "设备没有蓝牙模块，不能使用蓝牙打印", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Builds the adapter over mBoundedPrinters and sets the first view. If the manager thread
	 * reports a connection, only the status text and the disconnect button show; otherwise only
	 * the search and paired buttons show.
	 */
	public void init()
	{
		setContentView(R.layout.activity_evsatro_btprinter_manager);
		mTextView 				= (TextView) findViewById(R.id.evsatroBTPrinterConnectedTextView);
		mListView 				= (ListView) findViewById(R.id.evsatroBTDeviceListView);
		mProgressBarSearchStatus= (ProgressBar) findViewById(R.id.evsatroProgressBar);
		mSearchButton 			= (Button)findViewById(R.id.evsatroSearchButton);
		mPairedButton           = (Button)findViewById(R.id.evsatroPariedButton);
		mBTPrinterDisconnectButton = (Button)findViewById(R.id.evsatroBTPrinterDisconnectButton);
		mBackButton				= (Button)findViewById(R.id.lingdianprint_back_button);
		mDataAdapter 			= new SimpleAdapter(this, mBoundedPrinters, R.layout.evsatro_list_printernameandmac,
                     new String[]{ICON, PRINTERNAME, PRINTERMAC, BTTEXTVIEW},
                     new int[]{R.id.evsatroBTPrinterIcon,R.id.evsatroBTPrinterName,R.id.evsatroBTPrinterMac,R.id.evsatroBTConnectTextView});

		mBTPrinterDisconnectButton.setVisibility(View.GONE);
		mSearchButton.setVisibility(View.GONE);
		mPairedButton.setVisibility(View.GONE);

		mSearchButton.setBackgroundColor(mButtonDefaultBGColor);
		mPairedButton.setBackgroundColor(mButtonDefaultBGColor);
		mBTPrinterDisconnectButton.setBackgroundColor(mButtonDefaultBGColor);
		mProgressBarSearchStatus.setVisibility(View.GONE);
		mTextView.setVisibility(View.GONE);
		if (BlueToothPrintManagerThread.isConnected())
		{
			BlueToothPrintManagerThread mgr = BlueToothPrintManagerThread.getInstance();
			if (mgr != null)
			{
				String btname = mgr.getConnectedDeviceName();
				String address = mgr.getConnectedDeviceAddress();
				// With no address the status text is left unset, but it is still made visible
				// below.
				if (address != null)
				{
					mTextView.setText("已连接"+btname+"("+address+")");
				}

			}
			mTextView.setVisibility(View.VISIBLE);
			mBTPrinterDisconnectButton.setVisibility(View.VISIBLE);
		} 
		else
		{
			mSearchButton.setVisibility(View.VISIBLE);
			mPairedButton.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("NewApi")
	public void initHandler()
	{
		// Created on the main thread in onCreate, so the handler runs there and can touch views
		// directly. It handles three result codes from the manager thread.
		mHandler = new Handler()
		{

			@Override
			public void handleMessage(Message msg) 
			{
				switch( msg.what ) {
					// On success the screen switches to the connected state, and the address is
					// saved under the same key that the disconnect button removes.
					case EvsaTroPrintConstant.cConnectSuccess:															// 打印机连接成功
						mTextView.setVisibility(View.VISIBLE);							// 显示已连接蓝牙打印机提示
						mBTPrinterDisconnectButton.setVisibility(View.VISIBLE);			// 显示断开蓝牙打印机按钮
						mSearchButton.setVisibility(View.GONE);							// 不显示搜索蓝牙打印机按钮
						mPairedButton.setVisibility(View.GONE);							// 不显示paired蓝牙打印机按钮
						mListView.setVisibility(View.GONE);								// 不显示已找到的蓝牙列表
						if (mDialog != null)
						{
							mDialog.dismiss();
						}

						Bundle bundle = msg.getData();
						String btname = bundle.getString("name");
						String address = bundle.getString("address");
						// Example: name null and address 00:11:22:33:44:55 gives the generic
						// printer label followed by (00:11:22:33:44:55).
						if (btname != null)
						{
							mTextView.setText("已连接"+btname+"("+address+")");
						}
						else
						{
							mTextView.setText("已连接蓝牙打印机("+address+")");
						}

				        SharedPreferences settingfile = getSharedPreferences(EvsaTroPrintConstant.cEvsaTroSettingFileName, Context.MODE_PRIVATE);
				        SharedPreferences.Editor editor=settingfile.edit();
				        editor.putString(EvsaTroPrintConstant.cBTPrinterDeviceAddrees, address);
				        editor.commit();
						Toast.makeText(EvsaTroBTPrinterManagerActivity.this, EvsaTroPrintConstant.cBTPrinterConnectSuccess, Toast.LENGTH_LONG).show();
						break;
					// On failure the progress dialog is closed and an alert is shown; the two
					// branches differ only in the dialog theme used from API 11 on.
					case EvsaTroPrintConstant.cConnectFail:															// 打印机连接失败
						if (mDialog != null)
						{
							mDialog.dismiss();
						}
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) 
						{
							new AlertDialog.Builder(EvsaTroBTPrinterManagerActivity.this)
							.setTitle("提示")
							.setMessage(EvsaTroPrintConstant.cBTPrinterConnectFail)
							.setPositiveButton("确定",new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
								}
							})
							.setOnCancelListener(new DialogInterface.OnCancelListener()
							{
								@Override
								public void onCancel(DialogInterface dialog) 
								{
									dialog.dismiss();
								}
							})
							.show();
						}
						else
						{
							new AlertDialog.Builder(EvsaTroBTPrinterManagerActivity.this,AlertDialog.THEME_HOLO_LIGHT)
							.setTitle("提示")
							.setMessage(EvsaTroPrintConstant.cBTPrinterConnectFail)
							.setPositiveButton("确定",new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
								}
							})
							.setOnCancelListener(new DialogInterface.OnCancelListener()
							{
								@Override
								public void onCancel(DialogInterface dialog) 
								{
									dialog.dismiss();
								}
							})
							.show();
						}
						break;
					// On retry the address becomes mPairingAddress, so the receiver answers that
					// device's pairing request, and the same name and address are sent back to the
					// manager thread under the same code.
					case EvsaTroPrintConstant.cTryConnectBTPrinter:														// 重新连接蓝牙打印机
						if (mDialog != null)
						{
							mDialog.dismiss();
						}

						Bundle bundle1 = msg.getData();
						String name = bundle1.getString("name");
						String address1 = bundle1.getString("address");
						mPairingAddress = address1;
						
						Bundle retryData = new Bundle();
						retryData.putString("name", name);
						retryData.putString("address", address1);
						// A new Message is built rather than resending msg, because the looper
						// still owns msg while this method handles it.
						Message msg1 = Message.obtain();
						msg1.what = EvsaTroPrintConstant.cTryConnectBTPrinter;
						msg1.setData(retryData);
						BlueToothPrintManagerThread.getInstance().sendMsg(msg1);
						
						Toast.makeText(EvsaTroBTPrinterManagerActivity.this, EvsaTroPrintConstant.cRetryConnectBTPrinter, Toast.LENGTH_LONG).show();
						break;
					default:
						break;
				}
			}
		};

		// Subscribes so the manager thread can deliver results here; the subscription is removed
		// in onDestroy.
		BlueToothPrintManagerThread.addSubscribeHandler(mHandler);
	}
    @Override
    protected void onDestroy() {
    	// The receiver is unregistered before the list and adapter are set to null, so no
    	// broadcast can reach them after that.
    	uninitBroadcast();
    	mDataAdapter = null;
    	mDialog = null;
    	mBoundedPrinters.clear();
    	mBoundedPrinters = null;
    	BlueToothPrintManagerThread.delSubscribeHandler(mHandler);
    	super.onDestroy();
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// With no adapter there is nothing to connect to. Any running scan is cancelled before the
		// connect request is sent.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) 
		{
			return;
		}
		adapter.cancelDiscovery();
		// The position indexes mBoundedPrinters directly, because the adapter shows that list in
		// the same order.
		String address = (String)mBoundedPrinters.get(position).get(PRINTERMAC);
		String name = (String)mBoundedPrinters.get(position).get(PRINTERNAME);
		connectBTPrinter(name, address);
	}

	private void connectBTPrinter(String name, String address)
	{
		// Set before the request goes out, so a pairing request that arrives during the connect is
		// answered.
		mPairingAddress = address;
		mDialog.setMessage("正在连接： "+name);
		mDialog.setIndeterminate(true);
		// The dialog cannot be cancelled by the user; only the handler's success, failure or retry
		// cases dismiss it.
		mDialog.setCancelable(false);
		mDialog.show();
		BlueToothPrintManagerThread mgr = BlueToothPrintManagerThread.getInstance();
		if (mgr != null)
		{
			Message msg = Message.obtain();
			
			Bundle bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("address", address);

			msg.what = EvsaTroPrintConstant.cConnectBTPrinter;			// 连接蓝牙打印机
			msg.setData(bundle);
			mgr.sendMsg(msg);
		}
	}

	/**
	 * Linear scan over the seen addresses: it returns true for an address already seen, and
	 * otherwise records the address and returns false. On an empty list, for example, the address
	 * is added and false is returned.
	 */
	private boolean isExist(String target)
	{
		int size = mAddressList.size();
		for (int i = 0; i < size; i++)
		{
			if (mAddressList.get(i).equals(target))
			{
				return true;
			}
		}
		mAddressList.add(target);
		return false;
	}

	/**
	 * Lists bonded devices filtered to printers. Addresses with the first two prefixes get fixed
	 * names, addresses with the third prefix keep their own name, and all other devices are
	 * skipped.
	 */
	private void getBoundedPrinters()
	{
		if (!BlueToothUtils.isOpen())
		{
			Toast.makeText(this, "请打开蓝牙", Toast.LENGTH_LONG).show();
			return;
		}
		mProgressBarSearchStatus.setVisibility(View.GONE);
		if (mBoundedPrinters == null || mDataAdapter == null)
		{
			return;
		}
		mBoundedPrinters.clear();
		mDataAdapter.notifyDataSetChanged();
		
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Cancelling a running scan keeps ACTION_FOUND rows from mixing into the bonded list.
		adapter.cancelDiscovery();
		Set<BluetoothDevice> paired = adapter.getBondedDevices();
		// The toast covers only an empty bond set. If there are bonded devices but none are
		// printers, the list stays empty with no message.
		if (paired.size() > 0)
		{
			
			for (BluetoothDevice device:paired)
			{
				boolean isPrinter = true;
				Map<String, Object> listItem = new HashMap<String, Object>();
  
				listItem.put(ICON, android.R.drawable.stat_sys_data_bluetooth);
				String name = device.getName();
				String addres = device.getAddress();
				if (addres.startsWith("00:02:0A") || addres.startsWith("8C:DE:52"))
				{
					name = addres.startsWith("00:02:0A")?"MPT蓝牙打印机":"佳博蓝牙打印机";
				}
				else if (addres.startsWith("98:D3:31"))
				{
					// 也是打印机，保留设备原名
				}
				else
				{
					isPrinter = false;
				}
				listItem.put(PRINTERNAME, name);
				listItem.put(PRINTERMAC, device.getAddress());
				listItem.put(BTTEXTVIEW, "连接");

				if (isPrinter)
				{
					mBoundedPrinters.add(listItem);
					mDataAdapter.notifyDataSetChanged();
				}
			}
		}
		else
		{
			Toast.makeText(this, "没有已配对的蓝牙打印机，请点击   搜索并连接蓝牙打印机  按钮", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Clears the rows and starts a new scan; results come in through BluetoothSearchReceiver.
	 */
	private void getSearchBTDevice()
	{
		if (!BlueToothUtils.isOpen())
		{
			Toast.makeText(this, "请打开蓝牙", Toast.LENGTH_LONG).show();
			return;
		}
		if (mBoundedPrinters == null || mDataAdapter == null)
		{
			return;
		}
		mBoundedPrinters.clear();
		mDataAdapter.notifyDataSetChanged();

		mProgressBarSearchStatus.setVisibility(View.VISIBLE);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// A running scan is cancelled first, so startDiscovery begins a new one.
		adapter.cancelDiscovery();
		adapter.startDiscovery();
	}
	
	/**
	 * Registers one receiver for found devices, pairing requests, and scan start and finish.
	 */
	private void initBroadcast()
	{
		mBroadcastReceiver = new BluetoothSearchReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(mRequestPairedAction);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(mBroadcastReceiver, filter);
	}
	
	private void uninitBroadcast()
	{
		// The null check plus the reset makes a second call do nothing.
		if (mBroadcastReceiver != null)
		{
			this.unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}

}

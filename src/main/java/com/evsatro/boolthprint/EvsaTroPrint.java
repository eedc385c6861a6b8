/*
 * Wraps Bluetooth printing for one Activity: printInit reads the saved printer address from shared
 * preferences, registers a receiver for ACL disconnect broadcasts once, and asks the shared
 * BlueToothPrintManagerThread to auto-connect. Text printing is posted to that thread as a
 * message. Bitmap printing builds a byte buffer and hands it straight to BTPrinterCommunication.
 * When no printer is connected, both print paths instead show a dialog that can open the printer
 * connection Activity. printUninit undoes printInit by disconnecting, unregistering the receiver
 * and quitting the thread, so the two are meant to be called as a pair.
 */
package com.evsatro.boolthprint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class EvsaTroPrint
{
   /**
    * The Activity serves as the Context for preferences and receiver registration, hosts the
    * dialogs and starts the connection Activity.
    */
   private Activity mContext;
   
   private BTPrinterCommunication mBtPrinterCommunication;
   
   /**
    * Stays null until printInit registers it, and printUninit resets it to null, so a later
    * printInit registers a fresh receiver.
    */
   private BluetoothActionBroadcastReceiver mBTActionBroadcastReceiver = null;
   
   public EvsaTroPrint(Activity ctx)
   {
      mContext = ctx;
      mBtPrinterCommunication = new BTPrinterCommunication();
   }
   
   //在使用之前调用此函数
   //在函数里面负责尝试连接蓝牙打印机
   public void printInit()
   {
      String strBTPrinterDeviceAddress = getBTPrinterDeviceAddress(mContext);
      
      // The null check makes repeated printInit calls register the receiver only once.
      if( null == mBTActionBroadcastReceiver )
      {
         mBTActionBroadcastReceiver = new BluetoothActionBroadcastReceiver();
         
         IntentFilter filter = new IntentFilter();
         filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
         mContext.registerReceiver(mBTActionBroadcastReceiver, filter);
      }
      
      //发送AutoConnectBTPrinter消息
      if( null != strBTPrinterDeviceAddress )
      {
         // Reached only when an address was saved; otherwise printInit only registers the receiver
         // and no connect attempt is sent.
         BlueToothPrintManagerThread.getInstance();
         
         Message msg = Message.obtain();
         msg.what = EvsaTroPrintConstant.cAutoConnectBTRinter;
         msg.obj = strBTPrinterDeviceAddress;
         
         if( null != BlueToothPrintManagerThread.getInstance() )
            BlueToothPrintManagerThread.getInstance().sendMsg(msg);
      }
   }
   
   //终止蓝牙线程,在退出应用的时候调用函数来终止蓝牙线程
   public void printUninit()
   {
      // Disconnect is only requested while connected, but the unregister and thread quit below run
      // either way.
      if( BlueToothPrintManagerThread.isConnected() )
      {
         BlueToothPrintManagerThread th = BlueToothPrintManagerThread.getInstance();
         
         if( null != th )
         {
            //发送DisconnectBlueToothPrinter消息
            Message msg = Message.obtain();
            msg.what = EvsaTroPrintConstant.cDisconnectBTPrinter;
            th.sendMsg( msg );
         }
      }
      
      if( null != mBTActionBroadcastReceiver )
      {
         // Unregistering uses the same Activity that registered the receiver, and clearing the
         // field lets printInit register again.
         mContext.unregisterReceiver( mBTActionBroadcastReceiver );
         mBTActionBroadcastReceiver = null;
      }
      
      BlueToothPrintManagerThread.quitThread();
   }
   
   //直接发送打印数据
   public void sendPrintData( String str )
   {
      //如果蓝牙连接成功,直接通过打印蓝牙发送打印字符串
      if( true == BlueToothPrintManagerThread.isConnected() )
      { 
         // The string travels under the "data" key of the message bundle rather than in msg.obj.
         Bundle bundle = new Bundle();
         bundle.putString("data", str); 
         
         Message msg = Message.obtain();
         msg.what = EvsaTroPrintConstant.cPrintData;
         msg.setData( bundle );
         
         BlueToothPrintManagerThread.getInstance().sendMsg(msg);
      }
      else
      {
         if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) 
         {
            AlertDialog.Builder builder  = new AlertDialog.Builder(mContext);
         }
         else
         {
            // The prompt offers to open the connection Activity, while cancel or back only
            // dismisses it, and in every case the text is not kept for later.
            AlertDialog.Builder builder  = new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT); 
            
            builder.setTitle("提示");
            builder.setMessage( EvsaTroPrintConstant.cNotConnectBTPrinter );
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() 
            {
               public void onClick(DialogInterface dialog, int which) 
               {
                  dialog.dismiss();
                  
                  startBTPrinterActivity();
               }
            });
            
            builder.setNegativeButton("取消", null);
            builder.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
               @Override
               public void onCancel(DialogInterface dialog) 
               {
                  dialog.dismiss();
               }
            });
            
            builder.show();
         }
      }
   }

   //通过打印机打印图片,bitmap为打印的图片,可以是屏幕截屏,也可以用代码产生bitmap
   public void sendMessage( Bitmap bitmap )
   {
     //如果蓝牙连接成功,直接通过打印蓝牙发送图片打印数据
      if( true == BlueToothPrintManagerThread.isConnected() )
      {
         // The header goes in front of the image data, and this path writes to
         // BTPrinterCommunication directly instead of going through the manager thread's message
         // queue.
         byte[] hex = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x1b, 0x40, 0x1b, 0x33, 0x00, 0x1b, 0x61, 0x31 };

         // A null bitmap while connected sends nothing and shows no dialog.
         if (bitmap != null)
         {
            byte[] bt = PicFromPrintUtils.draw2PxPoint(bitmap);

            byte[] end = new byte[] { 0x1D, 0x4C, 0x1F, 0x00 };//打印左边空白距离
            // The buffer holds header, image and footer plus 128 spare bytes, and the eight bytes
            // written after the footer use part of that space. The remaining zeros are sent too,
            // because the whole array is passed. For example, a 1000-byte image gives 16 + 1000 +
            // 4 + 128 = 1148 bytes.
            byte[] newBt = new byte[hex.length + bt.length + end.length + 128];
            int idx = 0;
            
            for( int i=0; i<hex.length; i++ )
               newBt[idx++] = hex[i];
            
            for( int i=0; i<bt.length; i++ )
               newBt[idx++] = bt[i];
            
            for( int i=0; i<end.length; i++ )
               newBt[idx++] = end[i];
            
            newBt[idx++]=(byte)27;
            newBt[idx++]=(byte)64;
            
            newBt[idx++]=(byte)28;
            newBt[idx++]=(byte)38;
            
            newBt[idx++]=(byte)0x0D;
            newBt[idx++]=(byte)0x0A;      
            
            newBt[idx++]=(byte)0x0D;
            newBt[idx++]=(byte)0x0A;      
            
            mBtPrinterCommunication.sendPrintData(newBt);   
         }
      }
      else
      {
         if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) 
         {
            AlertDialog.Builder builder  = new AlertDialog.Builder(mContext);
         }
         else
         {
            // This is the same connect prompt as in sendPrintData, and the bitmap is not printed
            // after the user connects.
            AlertDialog.Builder builder  = new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT); 
            
            builder.setTitle("提示");
            builder.setMessage( EvsaTroPrintConstant.cNotConnectBTPrinter );
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() 
            {
               public void onClick(DialogInterface dialog, int which) 
               {
                  dialog.dismiss();
                  
                  startBTPrinterActivity();
               }
            });
            
            builder.setNegativeButton("取消", null);
            builder.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
               @Override
               public void onCancel(DialogInterface dialog) 
               {
                  dialog.dismiss();
               }
            });
            builder.show();
         }
      }
   }

   /**
    * Returns the bitmap compressed as JPEG at quality 100, which is separate from the printer byte
    * format built by sendMessage. Closing a ByteArrayOutputStream has no effect, so toByteArray
    * still returns the bytes afterwards.
    */
   public byte[] getBitmapByte(Bitmap bm1) 
   {
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      bm1.compress(Bitmap.CompressFormat.JPEG, 100, localByteArrayOutputStream);

      try
      {
         localByteArrayOutputStream.flush();
         localByteArrayOutputStream.close();
      } 
      catch (IOException localIOException)
      {
         localIOException.printStackTrace();
      }

      return localByteArrayOutputStream.toByteArray();
   }
   
   public void openConnectBTPrinterPage()
   {
      startBTPrinterActivity();
   }
   
   //获取蓝牙打印机地址
   private String getBTPrinterDeviceAddress( Context ctx )
   {
      SharedPreferences prefSettings = 
            ctx.getSharedPreferences( EvsaTroPrintConstant.cEvsaTroSettingFileName, Activity.MODE_PRIVATE); 
      
      // "test" is the default for a missing key and counts as no saved address. The value is
      // trimmed first, so a stored " test " also gives null.
      String strBTPrinterDeviceAddress = prefSettings.getString( EvsaTroPrintConstant.cBTPrinterDeviceAddrees, "test").trim();
      
      if( strBTPrinterDeviceAddress.equals( "test" ) )
         return null;
      else
         return strBTPrinterDeviceAddress;
   }
   
   //启动连接蓝牙打印机的Activity
   public void startBTPrinterActivity()
   {
      // mContext is an Activity, so the connection Activity starts without a new-task flag.
      Intent newIntent = new Intent( mContext, EvsaTroBTPrinterManagerActivity.class);
      mContext.startActivity( newIntent );
   }
}

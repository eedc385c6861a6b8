package com.evsatro.updatehelper;

import com.jiuyi.distributor.R;
import com.evsatro.application.RunFastApplication;

public class Global {
	//用户id
	public static String u_id = "";
	//上传坐标失败时是否检查返回结果
	public static boolean isConsiderUploadLocationFails = true;
	//控制debug模式
	public static boolean debug = false;
	//app的名字，与资源相关
	public static final String appName = RunFastApplication.getAppInstance().getResources().getString(R.string.simple_app_name);
	
	public static final String resorceSaveSegmentPath = "kitchen";
	
	public static final String SDNotAccess = "手机上的存储卡不能访问";
    public static final String netDisconnectHint = "请连接网络，\""+ appName +"\"正常工作需要网络";
    
    public static final String imageFormatNotSupport = "不支持这种图片格式，请选择jpg格式的图片";
    
	//更新的msgwhat
	public static final int CHECKNOTHASNEWSVERSION = 2012;
	public static final int CHECKHASNEWSVERSION = 2011;
	public static final int NOTENOUGHSTORAGESPACE = 2010;
    public static final int DOWNLOADUPDATEFAIL = 2009;
    public static final int DOWNLOADUPDATESUCCESS = 2008;
    public static final int NOT_CONNECTE_NETWORK = 1009;

    public static final int PROGRESSUPDATE = 2014;
}

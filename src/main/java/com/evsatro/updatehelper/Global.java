package com.evsatro.updatehelper;

public class Global {
	//用户id
	public static String u_id = "";
	//上传坐标失败时是否检查返回结果
	public static boolean isConsiderUploadLocationFails = true;
}

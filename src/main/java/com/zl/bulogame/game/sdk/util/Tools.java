/*
 * Static helpers used across the SDK: network and device queries, directory creation, timestamp
 * formatting, MD5 hashing, a phone-number check, and a small text file in the app's private files
 * directory. The file helpers form a pair: writeInstallationFile stores a string, and
 * readInstallationFile reads it back. readCookieValue wraps the read so any failure yields an
 * empty string. The class has no fields, so no state is kept between calls.
 */
package com.zl.bulogame.game.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 提供一些工具方法（按照static方法）
 * 
 */
public class Tools {
	public static boolean hasInternetConnection(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// True only when a connectivity service exists and its active network is both available
		// and connected; with no active network the result is false.
		return conMgr != null
				&& conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected();
	}
	/**
	 * 判断路径path是否存在，如果不存在就创建该目录
	 * 
	 */
	public static boolean isFolderExist(String path) {
		// Returns true if the path already exists, even when it is a plain file rather than a
		// directory; otherwise returns the result of mkdirs, which also creates missing parents.
		File f=new File(path);
		if (!f.exists()) {
			return f.mkdirs();
		} 
		return true;
	}
	
	public static String obtainDirPath(Context activity, String name) {
		String path = null;
		// With external storage mounted, a non-empty name maps to bulogame_sdk/name under the
		// storage root, and an empty name returns the root itself; otherwise the app's private
		// getDir directory is used. Null comes back only when the directory cannot be created.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (!"".equals(name)) {
				path = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/bulogame_sdk/" + name;
				if (isFolderExist(path) == true) {
					return path;
				}
			} else {
				return Environment.getExternalStorageDirectory()
						.getAbsolutePath();
			}
		} else {
			File fx = activity.getDir(name, Context.MODE_PRIVATE);
			if (isFolderExist(fx.getAbsolutePath())){
				return fx.getAbsolutePath();
			}
		}
		return null;
	}

	
	/**
	 * 按照格式返回系统时间
	 * 
	 * @param fullFormat
	 *            如果为true，则时间格式为yyyy/MM/dd HH:mm，如果为false，按与当前时间的远近选择格式
	 */
	public static String formatTimeStampString(Context context,
			long when, boolean fullFormat) {

		String formatString = "";
		// The timestamp is in seconds and is scaled to milliseconds, so 1700000000 becomes
		// 1700000000000.
		Date then = new Date(when * 1000);
		Date now = new Date();
		if (fullFormat) {
			SimpleDateFormat fullFormatter = new SimpleDateFormat(
					"yyyy/MM/dd HH:mm");
			formatString = fullFormatter.format(then);
		} else {

			// getYear, getMonth and getDay are the deprecated Date getters; getDay is the weekday
			// from 0 (Sunday) to 6, not the day of the month.
			if (then.getYear() != now.getYear()) {
				SimpleDateFormat formatter = new SimpleDateFormat("yy/MM/dd");
				formatString = formatter.format(then);
			} else if (then.getMonth() != now.getMonth()) {// 年份相同，月份不同
				// Yesterday is found by weekday arithmetic within one week: then on Saturday (6)
				// and now on Sunday (0) gives (6 + 1) % 7 == 0. The constant 1000*60*60*24*7 is
				// 604800000 ms and fits in an int.
				if ((then.getDay() + 1) % 7 == now.getDay()
						&& now.getTime() - then.getTime() < 1000 * 60 * 60 * 24 * 7) {
					SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
					formatString = "昨天 " + formatter.format(then);
				} else if ((then.getDay() + 2) % 7 == now.getDay()
						&& now.getTime() - then.getTime() < 1000 * 60 * 60 * 24 * 7) {
					SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
					formatString = "前天 " + formatter.format(then);
				} else {
					SimpleDateFormat formatter = new SimpleDateFormat(
							"MM/dd HH:mm");
					formatString = formatter.format(then);
				}
			} else if (then.getDay() == now.getDay()) {
				if (now.getTime() - then.getTime() < 1000 * 60 * 60 * 24 * 7) {
					SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
					formatString = "今天 " + formatter.format(then);

				} else {
					SimpleDateFormat formatter = new SimpleDateFormat(
							"MM/dd HH:mm");
					formatString = formatter.format(then);
				}
			} else {
				if ((then.getDay() + 1) % 7 == now.getDay()
						&& now.getTime() - then.getTime() < 1000 * 60 * 60 * 24 * 7) {
					SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
					formatString = "昨天 " + formatter.format(then);
				} else if ((then.getDay() + 2) % 7 == now.getDay()
						&& now.getTime() - then.getTime() < 1000 * 60 * 60 * 24 * 7) {
					SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
					formatString = "前天 " + formatter.format(then);
				} else {
					SimpleDateFormat formatter = new SimpleDateFormat(
							"MM/dd HH:mm");
					formatString = formatter.format(then);
				}
			}
		}
		return formatString;
	}
	/**
	 * 按照格式返回系统时间
	 * 
	 * @param fullFormat
	 *            如果为true，则时间格式为yyyy/MM/dd HH:mm，如果为false，非本年为yy/MM/dd，否则为MM/dd HH:mm
	 */
	public static String formatTimeStampStringSim(Context context,long when, boolean fullFormat) {
		String formatString = "";
		Date then = new Date(when * 1000);
		Date now = new Date();
		if (fullFormat) {
			SimpleDateFormat fullFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			formatString = fullFormatter.format(then);
		} else {
			// Unlike formatTimeStampString, every same-year branch here yields MM/dd HH:mm, so
			// only the year comparison changes the output.
			if (then.getYear() != now.getYear()) {
				SimpleDateFormat formatter = new SimpleDateFormat("yy/MM/dd");
				formatString = formatter.format(then);
			} else if (then.getMonth() != now.getMonth()) {// 年份相同，月份不同
				SimpleDateFormat formatter = new SimpleDateFormat("MM/dd HH:mm");
				formatString = formatter.format(then);
			} else if (then.getDay() == now.getDay()) {
				SimpleDateFormat formatter = new SimpleDateFormat("MM/dd HH:mm");
				formatString = formatter.format(then);
			} else {
				SimpleDateFormat formatter = new SimpleDateFormat("MM/dd HH:mm");
				formatString = formatter.format(then);
			}
		}
		return formatString;
	}

	/**
	 * 获取设备ID（ANDROID_ID）
	 */
	public static String getDeviceID(Context context) {
		String ID = Settings.Secure.getString(context.getContentResolver(), 
                Settings.Secure.ANDROID_ID);
		return ID;
	}
	
	/***
	 * 获取手机IMEI
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context){
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String IMEI = telephonyManager.getDeviceId();
		return IMEI;
	}
	
	/**
	 * 获取mac地址
	 * @param context
	 * @return
	 */
	public static String getLocalMacAddress(Context context) {
		 String macAddress;  
	     WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
	     // Null is returned when there is no Wi-Fi service or no connection info; otherwise the
	     // address reported by WifiInfo is returned.
	     WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());  
	     if (null != info) {  
	         macAddress = info.getMacAddress(); 
	     }else{
	    	 macAddress = null;
	     }
	     return macAddress;
	}
	
	/**
	 * 获取手机厂商
	 * @return
	 */
	public static String getManufacturer(){
		return android.os.Build.MANUFACTURER;
	}
	
	/**
	 * 获取手机系统版本
	 */
	public static String getPhoneOSVersion(){
		String model = android.os.Build.VERSION.RELEASE;
		return model;
	}
	
	/**
	 * 获取手机型号
	 */
	public static String getPhoneType(){
		String model = android.os.Build.MODEL;
		return model;
	}
	
	/***
	 * 获取应用版本号
	 * @param Context context
	 * @return String
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			// A missing or empty version name and any lookup failure both give an empty string, so
			// callers never get null.
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
			return "";
		}
		return versionName;
	}
	
	/***
	 * MD5摘要
	 * @param String str
	 * @return String
	 */
	 public static String MD5(String md5) {  
	        try {  
	            java.security.MessageDigest md = java.security.MessageDigest  
	                    .getInstance("MD5");  
	            // A null input skips hashing and is returned as null; otherwise the UTF-8 bytes
	            // are hashed.
	            if(md5!=null){
		            try {  
		                md.update(md5.getBytes("UTF-8"));  
		            } catch (UnsupportedEncodingException e) {  
		                CrashHandler.e(e);  
		            }  
		            byte[] result = md.digest();  
		            // BigInteger drops leading zero digits, so the loop pads back to 32 hex
		            // characters: a digest starting with byte 0x0a prints as 31 characters and
		            // gets one leading 0.
		            BigInteger intResult = new BigInteger(1, result);  
		            md5 = intResult.toString(16);  
		            
		            while(md5.length() < 32){
		            	md5 = "0" + md5;  
		            } 
	            }
	            return md5;  
	        } catch (NoSuchAlgorithmException e) {  
	        	CrashHandler.e(e);  
	            return null;  
	        }
	 }

	/**
	 * 读取Cookie，读取失败时返回空字符串
	 */
	public static String readCookieValue(Context cxt) {
		String value;
		try {
			// Any failure, including a missing file in the unmounted branch, becomes an empty
			// string.
			value = readInstallationFile(cxt);
		} catch (Exception e) {
			e.printStackTrace();
			value = "";
		}
		return value;
	}

	/**
	 * 读取Cookie，从应用私有文件中读取，
	 * 不放在SDCard上，其他应用读不到。
	 */
	public static String readInstallationFile(Context cxt) throws IOException {
		String state = Environment.getExternalStorageState();
		String fileName = "gamesdk_guobaosanguo_sdf8d8YdsfSK3i99dP8f.uid";
		// Both branches read the same file, since openFileInput and getFilesDir both use the app's
		// private files directory. Without mounted external storage, a missing file throws
		// FileNotFoundException; with it, a missing file yields an empty string. Bytes are decoded
		// with the platform default charset.
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			FileInputStream fis = cxt.openFileInput("gamesdk_guobaosanguo_sdf8d8YdsfSK3i99dP8f.uid");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = fis.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			baos.close();
			fis.close();
		    return new String(baos.toByteArray());
		} else {
			String FILENAME_DIR = fileName;

			File dir = cxt.getFilesDir();
			File file = new File(dir, FILENAME_DIR);
			String installation = "";
			if (file.exists()) {
				RandomAccessFile f = new RandomAccessFile(file, "r");
				byte[] bytes = new byte[(int) f.length()];
				f.readFully(bytes);
				f.close();
				installation = new String(bytes);// 封装到String并且返回
			}
			return installation;
		}
	}
	
	/**
	 * 保存Cookie到应用私有文件中，
	 * 不放在SDCard上，其他应用读不到。
	 */
	public static void writeInstallationFile(Context cxt, String cookieValue) {
		String state = Environment.getExternalStorageState();
		String fileName = "gamesdk_guobaosanguo_sdf8d8YdsfSK3i99dP8f.uid";
		try {
			String PATH = "";
			// Either branch writes the same private file and replaces its contents, using the
			// default charset that the read side also uses. Failures are logged and not passed on
			// to the caller.
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				// have SD card
				PATH = new StringBuilder(
						cxt.getFilesDir().toString())
						.append("/").append(fileName).toString();
				FileOutputStream fos = new FileOutputStream(PATH);
				try {
					fos.write(cookieValue.getBytes());
				} finally {
					fos.close();
				}
			} else {
				FileOutputStream fos = cxt.openFileOutput(
						fileName,
						Context.MODE_PRIVATE);
				try {
					fos.write(cookieValue.getBytes());// 将字符串转化成字节,写入
				} finally {
					fos.close();// 关闭输出流
				}
			}
		} catch (Exception e) {
			CrashHandler.e(e);
			e.printStackTrace();
		}
	}


	public static boolean isMobileNO(String mobiles){  
        // Matches the whole string: 11 digits, a leading 1, then 3, 5 or 8 as the second digit;
        // null or empty input is rejected before matching.
        String telRegex = "[1][358]\\d{9}";
        if (TextUtils.isEmpty(mobiles))   
            return false;  
        else   
            return mobiles.matches(telRegex);
	}
}

/*
 * Static Android helpers for sharing a file through a chooser, escaping characters in URLs,
 * reading the screen size, and converting between dp and px. Others pick a palette colour from a
 * number, draw random integers, look up installed packages and the app version, decode a raw
 * bitmap resource, show toasts and test for blank strings. The methods keep no state and do not
 * call one another.
 */
package com.norsario.xueban.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.ralnetor.compostion.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class Tools {

	/** 分享文件 */
	public static final void shareFile(Activity context, File file) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		sendIntent.setType("*/*");
		context.startActivity(Intent.createChooser(sendIntent, context.getResources().getString(R.string.app_name) + "文件分享"));
	}

	/** 处理URL */
	public static final String handerUrl(String url){
		// Spaces become "%20" first, then [ ] , and " are replaced by their percent forms, so 'a
		// b,[1]' becomes 'a%20b%2C%5B1%5D'. The replacements bring in only '%' and hex digits,
		// none of which is replaced again. Every other character is left as it is.
		String str=url.replaceAll(" ","%20");
		try {
			String tagStart = URLEncoder.encode("[","utf-8");
			String tagEnd = URLEncoder.encode("]","utf-8");
			String comma  = URLEncoder.encode(",","utf-8");
			String quote = URLEncoder.encode("\"","utf-8");
			str=str.replace("[",tagStart);
			str=str.replace("]",tagEnd);
			str=str.replace(",",comma);
			str=str.replace("\"",quote);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}


	/**
	 * 得到设备屏幕的宽度
	 */
	public static int getScreenWidth(Activity context) {
		DisplayMetrics metrics = new DisplayMetrics();
		// widthPixels follows the current orientation, so width and height swap when the screen
		// rotates.
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	/**
	 * 得到设备屏幕的高度
	 */
	public static int getScreenHeight(Activity context) {
		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}

	/** 将dip转换成px */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds non-negative results to the nearest integer. At
		// density 1.5, 7dp gives 10.5 + 0.5 = 11.0, which is 11px.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 将px转换成dip */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Converts back the same way: at density 1.5, 11px gives 7.33 + 0.5 = 7.83, which
		// truncates to 7dp.
		return (int) (pxValue / scale + 0.5f);
	}



	public static int getColorByNameLength(int length){

		 // The colour depends only on the last decimal digit. Length 13 gives 3, which is (138,
		 // 143, 211). Cases 0 and 8 give the same green. A negative length leaves a negative
		 // remainder, so -3 falls to the default.
		 switch (length%10) {
		case 0:
			return Color.argb(255, 38, 203, 111);
		case 1:
			return Color.argb(255, 173, 61, 205);
		case 2:
			return Color.argb(255, 80, 197, 230);
		case 3:
			return Color.argb(255, 138, 143, 211);
		case 4:
			return Color.argb(255, 223, 143, 43);
		case 5:
			return Color.argb(255, 38, 143, 111);
		case 6:
			return Color.argb(255, 182, 203, 143);
		case 7:
			return Color.argb(255, 227, 43, 63);
		case 8:
			return Color.argb(255, 38, 203, 111);
		case 9:
			return Color.argb(255, 198, 219, 47);
		default:
			return Color.argb(255, 195, 91, 31);
		}

	}


    public static final int createRandom(int Min,int Max){
        // Math.random lies in [0, 1), and truncation gives Min to Max inclusive. With Min 3 and
        // Max 5 the product lies in [0, 3), giving 0, 1 or 2, and so 3, 4 or 5. Max must not be
        // below Min.
        return (int)( Math.random() * (Max-Min+1)) + Min;
    }

    /**
     * 判断某个apk是否已经安装在本地（通过包名判断）
     */
    public static boolean checkInstall(final Activity ctx, String packName) {
        // Every installed package is fetched with flags 0 and compared by exact name. A null
        // packName throws when equals is called.
        List<PackageInfo> packages = ctx.getPackageManager().getInstalledPackages(0);
        boolean installed = false;
        for (PackageInfo packageInfo : packages) {

            if (packName.equals(packageInfo.packageName)) {
                installed = true;
                break;
            }
        }
        return installed;
    }



    public static Bitmap readBitMap(Context context, int resId){
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel and has no alpha channel, which halves memory compared
		// with ARGB_8888.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		//获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(is,null,opt);
		try {
			// The stream is closed after decoding whether or not the decode worked; decodeStream
			// returns null for data it cannot decode.
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}




	public static String getString(Activity mActivity, int resId) {
		return mActivity.getResources().getString(resId);
	}







	public static void showToastLong(Context mActivity, String msg) {
		// Toast.makeText needs a thread with a Looper, normally the main thread, and this holds
		// for all four toast helpers.
		Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
	}

	public static void showToastLong(Context mActivity, int resId) {
		Toast.makeText(mActivity, resId, Toast.LENGTH_LONG).show();
	}

	public static void showToastShort(Context mActivity, String msg) {
		Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
	}


	public static void showToastShort(Context mActivity, int resId) {
		Toast.makeText(mActivity, resId, Toast.LENGTH_SHORT).show();
	}






    /**
     * 获得版本名称
     */
    public static String getVersionName(Context context) throws Exception {
 // 获取packagemanager的实例
 PackageManager packageManager = context.getPackageManager();
 // getPackageName()是当前应用的包名
 PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
 // getPackageInfo throws NameNotFoundException for an unknown package, and the throws clause
 // passes it to the caller.
 return packInfo.versionName;
    }

    public static boolean isEmpty(String text) {
        // Whitespace-only text counts as empty, so "  " gives true, as null does.
        return text == null || text.trim().length() == 0;
    }
}

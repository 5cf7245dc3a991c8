/*
 * Converts sizes between dp, sp and pixels and reports screen size. Every value is read from the
 * display metrics of BaseApplication.getINSTANCE(), or of a given Context in the overloads that
 * take one. Each conversion multiplies or divides by a metric, adds 0.5 and casts to int, which
 * rounds to nearest for non-negative values. instance() creates one shared object on its first
 * call and returns that same object afterwards, while the static methods need no instance.
 */
package com.gallerix.lfg.old.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.gallerix.lfg.base.BaseApplication;

import java.lang.reflect.Field;

public class ScreenTools {

	private static ScreenTools mScreenTools;

	
	public static ScreenTools instance() {
		if (mScreenTools == null) {
			mScreenTools = new ScreenTools();
		}
		return mScreenTools;
	}

	public int getScreenWidth() {//屏幕宽度
		return BaseApplication.getINSTANCE().getResources().getDisplayMetrics().widthPixels;
	}
	
	public int getScreenHeight() {//屏幕高度
		return BaseApplication.getINSTANCE().getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Example: 10 dp at density 1.5 gives 15 + 0.5 = 15.5, which truncates to 15; at density 2.0
	 * the result is 20.
	 */
	public int dip2px(int dip) {//dp转px
		return (int) (dip * getDensity() + 0.5);
	}

	/**
	 * Adding 0.5 after the division rounds to nearest, as the static px2dip further below does, e.g.
	 * 15 px at density 1.5 gives 10.
	 */
	public int px2dip(int px) {//px转dp
		return (int) (px / getDensity() + 0.5);
	}
	
	public static int px2sp(float pxValue) {//px转sp
		final float fontScale = BaseApplication.getINSTANCE().getResources().getDisplayMetrics().scaledDensity;
		// This divides by scaledDensity, which includes the user's font scale, so 28 px at a
		// scaledDensity of 2 gives 14 sp.
		return (int) (pxValue / fontScale + 0.5f);
	}

	public static int sp2px(float spValue) {//sp转px
		final float fontScale =BaseApplication.getINSTANCE().getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	private float getDensity() {//屏幕密度
		return BaseApplication.getINSTANCE().getResources().getDisplayMetrics().density;
	}

	public String getDisplayMetrics(Context ctx) {
		DisplayMetrics dm = new DisplayMetrics();
		int widthPixels = 0;
		int heightPixels = 0;
		float density;
		float NoPixelsX;
		float NoPixelsY;
		// A null ctx falls back to the application's metrics. Otherwise the method goes through
		// the context's application context, so both branches read application-level resources.
		if (ctx == null) {
			dm = BaseApplication.getINSTANCE().getResources().getDisplayMetrics();
		} else {
			dm = ctx.getApplicationContext().getResources().getDisplayMetrics();
		}
		widthPixels = dm.widthPixels;
		heightPixels = dm.heightPixels;
		density = dm.density;
		NoPixelsX = dm.xdpi;
		NoPixelsY = dm.ydpi;
		String result = "The absolute width:" + String.valueOf(widthPixels)
				+ "pixels" + "\n";
		result += "The absolute heightin:" + String.valueOf(heightPixels)
				+ "pixels" + "\n";
		result += "The logical density of the display.:"
				+ String.valueOf(density) + "" + "\n";
		result += "X dimension :" + String.valueOf(NoPixelsX) + "pixels per inch"
				+ "\n";
		result += "Y dimension :" + String.valueOf(NoPixelsY) + "pixels per inch"
				+ "\n";
		return result;
	}
	
	public int getScal(){
		// The result is the screen width as a truncated percentage of 480 px: 720 px gives 150 and
		// 1080 px gives 225.
		return getScreenWidth()*100/480;
	}
	
	public int get480Height(int height){//按照480的比例计算高度
		// Multiplying before dividing keeps precision until the last step: 100 at width 720 gives
		// 72000 / 480 = 150.
		return height*getScreenWidth()/480;
	}
	
	/**
	 * 获取系统顶部状态栏高度,获取失败时返回0
	 */
	public int getStatusBarHeight() {
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0, sbar = 0;
		try {
			// Reflection reads the status_bar_height field of the class named
			// com.android.internal.R$dimen. Its value is a resource id, which
			// getDimensionPixelSize then turns into pixels.
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			sbar = BaseApplication.getINSTANCE().getResources().getDimensionPixelSize(x);
		} catch(Exception e1) {
			e1.printStackTrace();
		}
		return sbar;
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context,float pxValue) {
		float scale;
		// A null context uses the application's density, with the same +0.5 rounding as the
		// instance px2dip.
		if(context==null) {
			scale = BaseApplication.getINSTANCE().getResources().getDisplayMetrics().density;
		}else{
			scale = context.getResources().getDisplayMetrics().density;
		}
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context,float dpValue) {
		float scale;
			// A null context uses the application's density, so 10 dp at density 3 gives 30.5,
			// which truncates to 30.
			if(context==null) {
				scale = BaseApplication.getINSTANCE().getResources().getDisplayMetrics().density;
			}else{
				scale = context.getResources().getDisplayMetrics().density;
			}
			return (int) (dpValue * scale + 0.5f);
	}

}

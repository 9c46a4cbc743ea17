/*
 * Sets up the whole app process when it starts: it starts JPush push messaging with debug logging
 * off and initialises the shared ImageLoader singleton with its default configuration. The static
 * display options let screens cache images in memory and on disc and decode them as RGB_565.
 */
package com.galrafen.baopo;

import android.app.Application;
import android.graphics.Bitmap;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class BaoPoApplication extends Application {
	private static final String TAG = "JPush";
	/**
	 * Static and mutable, so any class can read or overwrite it; it starts as an empty string.
	 */
	public static String storehouse_id="";
	
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
											.cacheInMemory(true)
											.cacheOnDisc(true)
											.considerExifParams(true)
											.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
											.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码配置，消耗内存
											.resetViewBeforeLoading(true)//设置图片在下载前是否重置，复位
													.build();
	
	
	
	@Override
	public void onCreate() {
		System.out.println("JPush"+" [BaoPoApplication] onCreate");
		System.out.println("getPackageName:"+getPackageName());
		super.onCreate();
		
		JPushInterface.setDebugMode(false); 	//设置开启日志,发布时请关闭日志
	    JPushInterface.init(this);
		
	    // The ImageLoader singleton must be initialised here, before any screen asks it to display
	    // an image.
	    ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
		ImageLoader.getInstance().init(configuration);
	}
}

/*
 * Wraps a single keyguard lock obtained from the system service so callers can turn the lock
 * screen off and back on. It also offers a static helper that decodes an image file downsampled
 * toward a requested size. The lock is created only by getInstance; an instance from the public
 * constructor has a null lock.
 */
package com.fentalix.controler.tools.system;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class KeyguardHelper{
	private static KeyguardHelper instance;
	private KeyguardManager.KeyguardLock keyguardLock = null;
	public KeyguardHelper(){}
	private KeyguardHelper(Context context){
		KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);  
		keyguardLock = keyguardManager.newKeyguardLock("mobi.screensaver");
	}
	/**
	 * The first Context passed creates the lock and later calls reuse it; access is not
	 * synchronised.
	 */
	public static KeyguardHelper getInstance(Context context){
		if(instance == null){
			instance = new KeyguardHelper(context);
		}
		return instance;
	}
	/**
	 * Call reenableKeyguard afterwards on the same instance to restore the lock screen.
	 */
	public void disableKeyguard(){
		keyguardLock.disableKeyguard();
	}
	public void reenableKeyguard(){
		keyguardLock.reenableKeyguard();
	}
	
	public static Bitmap decodeSampledBitmap(String path,int requestWidth,int requestHeight){
		Bitmap bitmap = null;
		try{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path,options);
			// -1 for either requested size disables sampling
			int width=-1, height=-1;
			if(width != requestWidth && height != requestHeight){
	    		int inSampleSize = 1;
	    		width = options.outWidth;
	    		height = options.outHeight;
	    		// Sampling follows the image's shorter side: a 4000x3000 image requested at
	    		// 800x600 is wider than tall, so inSampleSize = round(3000/600) = 5. An image
	    		// already within the request keeps a factor of 1.
	    		if (height > requestHeight || width > requestWidth) {
	    			if (width > height) {
	    				inSampleSize = Math.round((float) height / (float) requestHeight);  
	    			} else {  
	    				inSampleSize = Math.round((float) width / (float) requestWidth); 
	    			}  
	    		}  
	    		options.inSampleSize = inSampleSize;
	    	}
			options.inJustDecodeBounds = false;
			// RGB_565 uses two bytes per pixel instead of four and drops alpha; decode failures,
			// including running out of memory, return null.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeFile(path,options);
		}catch(OutOfMemoryError e){
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();		
		}
		return bitmap;
	}
}

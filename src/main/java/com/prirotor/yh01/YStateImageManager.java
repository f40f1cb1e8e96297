/*
 * Keeps one shared registry of toolbar button images keyed by integer id and decodes each image
 * lazily on first request. getBitmap finds the entry, loads it from an absolute path or from the
 * app's assets, and stretches it to the stored size. That size is in pixels, multiplied by the
 * screen density read once in the constructor, so setImageSize only affects bitmaps decoded after
 * the call.
 */
package com.prirotor.yh01;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class YStateImageManager {
	private static YStateImageManager _instance = null;
	
	private int _imageWidth;
	private int _imageHeight;
	/**
	 * densityDpi over the 160 dpi baseline, e.g. 480 dpi gives 3.0.
	 */
	private float _dpiScale;
	private List<YStateImage> _stateImages;
	
	private YStateImage findStateImage(int id) {
		for(int i = 0; i < _stateImages.size(); ++i) {
			if (_stateImages.get(i).getId() == id)
				return _stateImages.get(i);
		}
		
		return null;
	}
	
	private YStateImageManager() {
		_imageWidth = 20;
		_imageHeight = 20;
		_dpiScale = 1.0f;
		
		// Without a Unity activity the error is swallowed and the scale stays 1.0.
		try {
			DisplayMetrics metrics = UnityPlayer.currentActivity.getResources().getDisplayMetrics();
			_dpiScale = (float)metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
		
		} catch (Exception e){}
		
	    _stateImages = new ArrayList<YStateImage>();
	    // Routes the 20x20 default through the density, e.g. 60x60 pixels at a scale of 3.0.
	    setImageSize(20, 20);
	}
	
	public synchronized static YStateImageManager sharedInstance() {
		if (_instance == null)
			_instance = new YStateImageManager();
		
		return _instance;
	}
	
	/**
	 * A replaced id is removed and re-appended, which drops its cached bitmap and moves it last,
	 * changing the order getIds reports.
	 */
	public void addStateImage(int id, String imageFile) {
		for(int i = 0; i < _stateImages.size(); ++i) {
			if (_stateImages.get(i).getId() == id) {
				_stateImages.remove(i);
				break;
			}
		}
		
		YStateImage image = new YStateImage(id, imageFile);
		_stateImages.add(image);
	}
	
	public Bitmap getBitmap (Context context, int id) {
		YStateImage image = findStateImage(id);
		return image == null ? null : image.getImage(context);
	}
	
	public int[] getIds() {
		int[] result = new int[3];
		for(int i = 0; i < result.length; ++i)
			result[i] = -1;
		
		int count = 0;
		// The defaults give 300, 100, 200 in registration order; a fourth distinct button id is
		// ignored.
		for(int i = 0; i < _stateImages.size(); ++i) {
			// Image ids are encoded as buttonId * 10 + state
			int buttonId = _stateImages.get(i).getId() / 10;
			boolean found = false;
			for(int j = 0; j < count; ++j) {
				if (result[j] == buttonId) {
					found = true;
					break;
				}
			}
			
			if (found)
				continue;
			
			result[count] = buttonId;
			count++;
			
			if (count >= result.length)
				break;
		}
		return result;
	}
	
	public int getImageHeight () {
		return _imageHeight;
	}
	
	public int getImageWidth () {
		return _imageWidth;
	}
	
	public boolean hasBitmap (Context context, int id) {
		return getBitmap(context, id) != null;
	}
	
	public void setDefaultStateImage () {
		// State digits are 0 normal, 1 pressed and 3 disabled; 3000 / 10 is the stop button id
		// 300.
		addStateImage(3000, "stop_n.png");
		addStateImage(3001, "stop_p.png");
		addStateImage(3003, "stop_d.png");
		
		addStateImage(1000, "forward_n.png");
		addStateImage(1001, "forward_p.png");
		addStateImage(1003, "forward_d.png");
		
		addStateImage(2000, "back_n.png");
		addStateImage(2001, "back_p.png");
		addStateImage(2003, "back_d.png");
	}
	
	public void setImageSize(int imageWidth, int imageHeight) {
		_imageWidth = (int) ((float)imageWidth * _dpiScale);
		_imageHeight = (int) ((float)imageHeight * _dpiScale);
	}
	
	private static class YStateImage {
		private int _id;
		private Bitmap _image;
		private String _imageFile;
		
		public YStateImage (int id, String imageFile) {
			_id = id;
			_imageFile = imageFile;
			_image = null;
		}
		
		private Bitmap scaleBitmap(Bitmap bitmap) {
			Bitmap newBitmap = null;
			
			try{
			    int width = bitmap.getWidth();
			    int height = bitmap.getHeight();
			    
			    // Each axis is stretched independently, so the aspect ratio is not kept.
			    int newWidth = YStateImageManager.sharedInstance().getImageWidth();
			    int newHeight = YStateImageManager.sharedInstance().getImageHeight();
	
			    float xscale = (float) newWidth / width;
			    float yscale = (float) newHeight / height;
	
			    Matrix matrix = new Matrix();
			    matrix.postScale(xscale, yscale);
			    newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
			    
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return newBitmap;
		}
		
		public int getId () {
			return _id;
		}
		
		public Bitmap getImage (Context context) {
			// A failed load leaves _image null, so the next call tries again.
			if (_image != null)
				return _image;

			try {
				InputStream is = null;
				// Absolute paths are read from disk, any other name from the assets folder.
				if (_imageFile.startsWith("/"))
					is = new FileInputStream(new File(_imageFile));
				else
					is = context.getAssets().open(_imageFile);
				_image = scaleBitmap(BitmapFactory.decodeStream(is));
				is.close();
				return _image;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
		}
	}
}

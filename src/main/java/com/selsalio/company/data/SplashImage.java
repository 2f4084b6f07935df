/*
 * Splash-image record with an id, description, URL, date range and a drawable. save writes the
 * drawable's bitmap as a JPEG file named qidongtu under a save path from FileOperation, and
 * loadBitmap decodes that file back into a drawable.
 */
package com.selsalio.company.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.selsalio.company.utils.FileOperation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;

public class SplashImage implements Serializable {
	private static final long serialVersionUID = 1446390985555290054L;
	public static final String IMGTIMEID="imgtimeid";
	public static final String HASNEWIMAGE = "hasNewImage";
	public static final String STAREDATE = "startDate";
	public static final String ENDDATE = "endDate";
	public BitmapDrawable bitmapDrawable;
	public boolean hasNewImage;
	public String imgtimeid;
	public String description;
	public String ImgUrl;
	public String startDate;
	public String endDate;

	private FileOperation fo;

	public void save(Context context) {
		// bitmapDrawable must be set before save is called. This line runs outside the try, so a
		// null drawable throws to the caller instead of being logged.
		Bitmap bmp = bitmapDrawable.getBitmap();
		fo = new FileOperation();
		try {
			String path = fo.getSavePath(context, "img/qidongtu/");
			File fileSaveDir = new File(path);
			if (!fileSaveDir.exists()) {
				fileSaveDir.mkdirs();
				if (!fileSaveDir.exists()) {
				}
			}
			File file = new File(fileSaveDir, "qidongtu");
			FileOutputStream writer = new FileOutputStream(file);
			try {
				// Quality 100 asks the JPEG encoder for its highest quality. The finally closes
				// the stream even when compression throws.
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, writer);
			} finally {
				writer.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static BitmapDrawable loadBitmap(Context context){
		BitmapDrawable drawable ;
		try{
			FileOperation fo = new FileOperation();
			// The directory is created if absent, but a missing qidongtu file still makes
			// FileInputStream throw, and the catch turns that into a null result.
			String path = fo.getSavePath(context, "img/qidongtu");
			File fileSaveDir = new File(path);
			if (!fileSaveDir.exists()) {
				fileSaveDir.mkdirs();
				if (!fileSaveDir.exists()) {
				}
			}
			File file = new File(fileSaveDir, "qidongtu");
			FileInputStream istream = new FileInputStream(file);
			Bitmap bmp = BitmapFactory.decodeStream(istream);
			istream.close();
			// A file that does not decode gives no bitmap and so no drawable
			drawable = bmp == null ? null : new BitmapDrawable(bmp);
		}catch (Exception e){
			e.printStackTrace();
			drawable = null;
		}
		return drawable;
	}
}

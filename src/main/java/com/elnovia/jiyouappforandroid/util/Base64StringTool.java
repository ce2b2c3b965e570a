/*
 * Turns a file's raw bytes, a downscaled JPEG re-encoding of an image file, or an in-memory Bitmap
 * into Base64 text using Android's DEFAULT flag, so the results carry line breaks. Each method
 * builds a byte array in a ByteArrayOutputStream and encodes it in one call, and nothing is kept
 * between calls.
 */
package com.elnovia.jiyouappforandroid.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 转换成base64
 */
@SuppressWarnings("deprecation")
public class Base64StringTool {
	/**
	 * Reads the whole file into memory before encoding. Base64.DEFAULT inserts line breaks every
	 * 76 output characters, so callers get multi-line text. A file that can't be opened gives "".
	 */
	public static String fileToBase64(String filepath) {
		// 读取文件得到二进制流
		FileInputStream inStream = null;
		try {
			inStream = new FileInputStream(filepath);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return "";
		}
		byte[] buffer = new byte[1024];
		int len = -1;

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		try {
			// Copies the file in 1 KB chunks until read returns -1; if a read fails, the bytes
			// gathered before the failure are still encoded, so the result is then a truncated
			// file rather than an error.
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] data = outStream.toByteArray();
		// 关闭流
		try {
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			if (inStream != null) {
				inStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 对byte[]进行Base64编码
		return Base64.encodeToString(data, Base64.DEFAULT);
	}

	/**
	 * 读取图片为流并转码为base64，压缩图片
	 * @param filepath
	 * @param width
	 *            压缩后的宽度
	 * @param height
	 *            压缩后的高度
	 * @param reTime
	 *            缩小系数
	 * @return 返回字符串
	 */
	public static String fileToBase64(String filepath, int width, int height,
			int reTime) {
		try {
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			// With inJustDecodeBounds set, this decode fills only outWidth and outHeight and
			// returns no pixels, so the size is known before any large allocation.
			bmOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filepath, bmOptions);
			int photoW = bmOptions.outWidth;
			int photoH = bmOptions.outHeight;

			int scaleFactor;
			// Scales by the longer side: a 4000x3000 photo with width 800 gives 4000/800 = 5.
			if (photoW > photoH) {
				scaleFactor = photoW / width;
			} else {
				scaleFactor = photoH / height;
			}
			/* Set bitmap options to scale the image decode target */
			bmOptions.inJustDecodeBounds = false;
			// reTime adds to the factor; with 5 + 0 the decoder rounds the sample size down to a
			// power of two, 4, giving about 1000x750.
			bmOptions.inSampleSize = scaleFactor + reTime;
			bmOptions.inPurgeable = true;

			Bitmap bitmap = BitmapFactory.decodeFile(filepath, bmOptions);

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// A file that can't be decoded gives a null bitmap, an empty array and so an empty
			// string.
			if (bitmap != null) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
			}
			byte[] data = bos.toByteArray();
			try {
				bos.close();
				if (bitmap != null) {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						bitmap.recycle();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			return Base64.encodeToString(data, Base64.DEFAULT);
		} catch (OutOfMemoryError e) {
			// 内存不足时加大缩小系数重试
			return fileToBase64(filepath, width, height, reTime + 1);
		}
	}

	/**
	 * A null bitmap or any exception during compression returns ""; quality 100 only matters for
	 * lossy formats such as JPEG.
	 */
	public static String bitmapToBase64(Bitmap bm, Bitmap.CompressFormat format) {
		String result = "";
		ByteArrayOutputStream bos = null;
		try {
			if (bm != null) {
				bos = new java.io.ByteArrayOutputStream();
				bm.compress(format, 100, bos);// 将图片压缩到流中
				byte[] bitmapByte = bos.toByteArray();// 转换成 字节数组
				result = Base64.encodeToString(bitmapByte, Base64.DEFAULT);// 转换为base 64 位
																// ；
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

}

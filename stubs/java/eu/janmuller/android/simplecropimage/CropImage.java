// Stand-in for the CropImage activity of simple-crop-image-lib
// (eu.janmuller.android.simplecropimage), written for this build; not part of the app.
// It has no crop frame to drag: it takes the centre of the picture at the asked aspect ratio.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Crops a picture file and finishes at once.
 * <p>
 * Extras read: "image-path" (source file), "outputX"/"outputY" (result size in pixels),
 * "aspectX"/"aspectY" (crop ratio when no output size is given), "circleCrop" (any non-null
 * String: everything outside the inscribed circle becomes transparent), "return-data" (boolean:
 * the result Bitmap goes back as the extra "data", action "inline-data"), "save-path" (the result
 * is also written there, PNG for a .png name, else JPEG, and the path goes back as "image-path";
 * a failed write cancels only when no data is returned).
 * <p>
 * Result: RESULT_OK with that Intent, or RESULT_CANCELED when the picture cannot be read.
 */
public class CropImage extends Activity {

    private static final String IMAGE_PATH = "image-path";
    private static final String SAVE_PATH = "save-path";
    private static final String OUTPUT_X = "outputX";
    private static final String OUTPUT_Y = "outputY";
    private static final String ASPECT_X = "aspectX";
    private static final String ASPECT_Y = "aspectY";
    private static final String CIRCLE_CROP = "circleCrop";
    private static final String RETURN_DATA = "return-data";
    private static final String RETURN_DATA_AS_BITMAP = "data";
    private static final String ACTION_INLINE_DATA = "inline-data";

    /** Longest side decoded when no output size is asked for. */
    private static final int MAX_SIDE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = null;
        try {
            result = crop(getIntent().getExtras());
        } catch (OutOfMemoryError e) {
            result = null;
        }
        if (result == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private Intent crop(Bundle extras) {
        if (extras == null) {
            return null;
        }
        String path = extras.getString(IMAGE_PATH);
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        int outputX = Math.max(0, extras.getInt(OUTPUT_X));
        int outputY = Math.max(0, extras.getInt(OUTPUT_Y));
        int ratioX = extras.getInt(ASPECT_X);
        int ratioY = extras.getInt(ASPECT_Y);
        if (outputX > 0 && outputY > 0) {
            ratioX = outputX;
            ratioY = outputY;
        }

        // Read once into memory: decoding and EXIF then need no file descriptors.
        byte[] bytes;
        try {
            bytes = readFile(new File(path));
        } catch (IOException e) {
            return null;
        }
        Bitmap source = decode(bytes, Math.max(outputX, outputY));
        if (source == null) {
            return null;
        }
        source = rotate(source, orientationDegrees(bytes));

        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if (ratioX > 0 && ratioY > 0) {
            if ((long) width * ratioY > (long) height * ratioX) {
                cropWidth = Math.max(1, (int) ((long) height * ratioX / ratioY));
            } else {
                cropHeight = Math.max(1, (int) ((long) width * ratioY / ratioX));
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight);
        int targetWidth = outputX > 0 ? outputX : cropWidth;
        int targetHeight = outputY > 0 ? outputY : cropHeight;
        Bitmap result = Bitmap.createScaledBitmap(cropped, targetWidth, targetHeight, true);
        if (extras.getString(CIRCLE_CROP) != null) {
            result = circle(result);
        }

        Intent data = new Intent();
        if (extras.getBoolean(RETURN_DATA)) {
            data.setAction(ACTION_INLINE_DATA);
            data.putExtra(RETURN_DATA_AS_BITMAP, result);
        }
        String savePath = extras.getString(SAVE_PATH);
        if (!TextUtils.isEmpty(savePath)) {
            if (save(result, savePath)) {
                data.putExtra(IMAGE_PATH, savePath);
            } else if (!extras.getBoolean(RETURN_DATA)) {
                return null;
            }
        }
        return data;
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.min(file.length(), 1 << 26));
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Decodes the picture subsampled by powers of two, keeping the short side at least minSide. */
    private static Bitmap decode(byte[] bytes, int minSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int shortSide = Math.min(options.outWidth, options.outHeight);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        if (minSide > 0) {
            while (shortSide / (sample * 2) >= minSide) {
                sample *= 2;
            }
        } else {
            while (longSide / sample > MAX_SIDE) {
                sample *= 2;
            }
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    private static int orientationDegrees(byte[] bytes) {
        try {
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(bytes));
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The bitmap inside its inscribed circle, transparent outside. */
    private static Bitmap circle(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return out;
    }

    private static boolean save(Bitmap bitmap, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        boolean png = path.toLowerCase(Locale.ROOT).endsWith(".png");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

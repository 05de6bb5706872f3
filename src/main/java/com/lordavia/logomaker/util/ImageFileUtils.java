/*
 * Static helpers for image files: decoding a downscaled bitmap from a path, writing a bitmap as
 * PNG, naming and locating output files in a LogoMaker folder, and registering a saved file with
 * the media store. decodeSampledBitmap reads only the image size first and feeds it to
 * calculateInSampleSize before the real decode. getPicturesDirectory or getAppDirectory plus
 * createImageFileName yield a path that saveBitmapPng can write and scanMediaFile can then
 * register, since both take the same path string. The class holds no state.
 */
package com.lordavia.logomaker.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageFileUtils {

    /**
     * Expects options already filled by a bounds-only decode. Returns the largest power of two
     * that still leaves both halved sides at or above the request, or 1 when the image already
     * fits. Example: 3000x4000 with 500x500 requested gives halves 1500 and 2000; 1 and 2 pass, at
     * 4 the width 375 drops below 500, so 4 is returned and the decode comes out 750x1000.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        if(height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;

            // All the work is in the loop header, which doubles inSampleSize while both halved
            // sides divided by it stay at least the requested size.
            for(int halfWidth = width / 2; halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth; inSampleSize *= 2) {
                ;
            }
        }

        return inSampleSize;
    }

    /**
     * Two passes: the first only fills outWidth and outHeight without allocating pixels, the
     * second decodes at the computed sample size. RGB_565 uses two bytes per pixel and has no
     * alpha channel, so transparency in the file is lost. Returns null when the file cannot be
     * decoded.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Must be reset, or the second decode would again return only bounds and no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }


    /**
     * Creates the folder when it is missing, as getPicturesDirectory does.
     */
    public static File getAppDirectory(){
        // When mkdir fails the folder is still returned as is, so callers must cope with a
        // directory that does not exist.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "LogoMaker");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdir();
        }
        return mediaStorageDir;
    }

    /**
     * 去掉文件名后缀，后缀名从最后的点开始
     */
    public static String stripExtension(String name) {
        if(name != null && name.length() > 0) {
            // "a.b.png" becomes "a.b", and a name without a dot is returned unchanged.
            int dotIndex = name.lastIndexOf('.');
            // lastIndexOf never returns the length itself, so only dotIndex > -1 decides; a name
            // that is only an extension, such as ".png", becomes an empty string.
            if(dotIndex > -1 && dotIndex < name.length()) {
                name = name.substring(0, dotIndex);
            }
        }

        return name;
    }

    /**
     * 刷新媒体文件，以便系统能够扫描到
     * @param context
     * @param fileDir
     */
    public static void scanMediaFile(Context context, String fileDir) {
        ContentResolver contentResolver = context.getContentResolver();

        Uri fileUri = Uri.fromFile(new File(fileDir));
        String lastName = fileUri.getLastPathSegment();
        // The file name must contain a dot: with none, lastIndexOf gives -1 and substring throws.
        // Any extension containing "png" in any letter case is tagged image/png, everything else
        // image/jpeg.
        String type = lastName.substring(lastName.lastIndexOf("."));
        boolean isPng = type.toLowerCase().contains("png");
        ContentValues values = new ContentValues(2);
        values.put(MediaStore.Images.Media.MIME_TYPE, isPng ? "image/png" : "image/jpeg");
        values.put(MediaStore.Images.Media.DATA, fileUri.getPath());
        // Inserts a row whose DATA column holds the file path; the returned content URI, not the
        // file URI, is what the broadcast below carries.
        Uri newUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent scanIntent;
        // From KitKat on the scan-file action is used; older releases get a media-mounted
        // broadcast carrying the same URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(newUri);
        } else {
            scanIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, newUri);
        }
        context.sendBroadcast(scanIntent);
    }

    /**
     * 保存png图片，背景透明
     * @param bm
     * @param picName
     * @return false when the file could not be written
     */
    public static boolean saveBitmapPng(Bitmap bm,String picName) {
        File f  = new File(picName);
        // An existing file at the path is removed first so the new PNG fully replaces it.
        if(f.exists()) {
            f. delete();
        }
        // try-with-resources closes the stream even when writing fails; the quality value 100 has
        // no effect for PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();

        } catch (IOException e) {
            e.printStackTrace();
            // Only an IOException from opening, writing or flushing the stream yields false.
            return false;
        }
        return true;
    }

    public static String createImageFileName() {
        Date date = new Date(System.currentTimeMillis());
        // Local time to the second after the quoted literal prefix and an underscore, fourteen
        // digits in all, then ".png"; two calls within the same second return the same name.
        // Locale.US keeps the digits ASCII whatever the device locale.
        return new SimpleDateFormat("'LogoMaker'_yyyyMMddHHmmss", Locale.US).format(date) + ".png";
    }

    /**
     * 获取图片文件夹
     * @return
     */
    public static File getPicturesDirectory(){
        // Public Pictures folder, not the storage root used by getAppDirectory; mkdir creates only
        // this last level, not missing parents.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "LogoMaker");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdir();
        }
        return mediaStorageDir;
    }

    /**
     * delete file from sdcard
     * @param path 文件路径
     * @return 是否删除成功
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Directories and missing paths are left alone and yield false; for a regular file the
        // result of delete itself is returned.
        if (file.isFile()) {
            return file.delete(); // 文件删除
        }
        return false;
    }
}

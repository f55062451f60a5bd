/*
 * Static helpers, most of which move images and files between content URIs, the cache directory
 * and the shared Pictures collection. From Android 10 on they go through MediaStore, and before
 * that they use plain files. The temp-file helpers report failure as an empty path and the save
 * helpers as false, logging the exception, so callers check the return value instead of catching.
 * The version code and the brand-based ad switch read the application context from MyApplication.
 */
package com.bralera.app.imgtranslate.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.util.Log;

import com.bralera.app.imgtranslate.MyApplication;
import com.bralera.app.imgtranslate.settings.GlobalPrefs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AppUtils {

    //当前应用的版本号
    public static int getVersionCode() {
        Context context = MyApplication.getContext();
        try {
            // The installed package's versionCode, or 0 when the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 是否加载广告：按本机品牌读取配置里保存的开关，与 StartingActivity 的 startNextActivity 一致，
     * 其它品牌总是加载。
     */
    public static boolean isVendorRestricted() {
        Context context = MyApplication.getContext();
        // The brand is upper-cased and matched by substring in this order. "Honor" reads the
        // Huawei switch, "OnePlus" the OPPO switch and "Redmi" the Xiaomi switch. A brand matching
        // none of these, such as one reporting HUAWEI or XIAOMI, gets true.
        String brand = DeviceInfo.getBrand().toUpperCase();
        if (brand.contains("HONOR")) {
            return GlobalPrefs.getHuaweiUp(context);
        } else if (brand.contains("VIVO")) {
            return GlobalPrefs.getVivoUp(context);
        } else if (brand.contains("OPPO") || brand.contains("ONEPLUS")) {
            return GlobalPrefs.getOppoUp(context);
        } else if (brand.contains("REDMI")) {
            return GlobalPrefs.getXiaomiUp(context);
        }
        return true;
    }

    //读取 assets 下的文本文件，读不到时返回 ""
    public static String readAssetText(String fileName) {
        // Reads the whole asset as UTF-8. Any failure, including a missing file, returns "", so a
        // missing asset looks the same as an empty one.
        try (InputStream in = MyApplication.getContext().getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 相机照片的保存位置：Android 10 起为 MediaStore 里新建的一条图片记录，之前为应用外部目录里的文件。
     * 失败时返回 null。
     */
    public static Uri createImageUri(Context context) {
        String name = "IMG_" + System.currentTimeMillis() + ".jpg";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            // insert can return null, and that result is returned unchanged, so callers must check
            // it.
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // Before Android 10 the file goes in the app's external Pictures directory, or in the
        // cache directory when that is unavailable. Only the URI is built here; no file is
        // created.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return Uri.fromFile(new File(dir, name));
    }

    /**
     * 读取图片，缩到最长边不超过 2048 像素，以 JPEG 压缩写入应用缓存目录，返回文件路径；失败时返回 ""。
     */
    public static String compressToTempFile(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions. The stream is opened again for the real
            // decode because the first pass has consumed it.
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sampleSize = 1;
            // Doubles the sample size until the longest side fits. For 5000×3000 the value goes 1,
            // then 2 (2500 is still over 2048), then 4 (1250), so the decode yields about
            // 1250×750.
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > 2048) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return "";
            }
            // A new name from the current time for each call; the JPEG is written at quality 80.
            File file = new File(context.getCacheDir(), "translate_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            // Frees the pixels right away; the bitmap is never returned, so nothing else holds it.
            bitmap.recycle();
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e("AppUtils", "compressToTempFile failed: " + e);
            return "";
        }
    }

    /**
     * 把选中的文件复制到应用缓存目录，保留文件名（翻译接口按扩展名判断格式），返回文件路径；失败时返回 ""。
     */
    public static String copyToTempFile(Context context, Uri uri) {
        try {
            // Falls back to the URI's last path segment when the provider gives no display name.
            String name = uri.getLastPathSegment();
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    name = cursor.getString(0);
                }
            }
            // Each copy gets its own directory named by the current time, so the file keeps its
            // original name without clashing with earlier copies. new File(name).getName() drops
            // any directory part from the display name.
            File file = new File(new File(context.getCacheDir(), "file_" + System.currentTimeMillis()), new File(name).getName());
            // The per-copy directory must exist before FileOutputStream opens the file.
            file.getParentFile().mkdirs();
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e("AppUtils", "copyToTempFile failed: " + e);
            return "";
        }
    }

    /** 打开本应用的系统“应用信息”页面（在那里开启权限）。 */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /** Android 10 以前：把图片写入公共 Pictures 目录并通知媒体库扫描。成功时返回 true。 */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        // mkdirs result is ignored; if the directory cannot be made, opening the file throws and
        // the method returns false. scanFile asks the media library to index the new file.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            dir.mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
            return true;
        } catch (Exception e) {
            Log.e("AppUtils", "saveImageToGallery failed: " + e);
            return false;
        }
    }

    /** Android 10 起：通过 MediaStore 把图片存入 Pictures。成功时返回 true。 */
    public static boolean saveImageToMediaStore(Context context, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        // A null URI means the record could not be created, and nothing is written.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // Returns compress's own result, so an encode that fails without throwing still gives
            // false.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            Log.e("AppUtils", "saveImageToMediaStore failed: " + e);
            return false;
        }
    }
}

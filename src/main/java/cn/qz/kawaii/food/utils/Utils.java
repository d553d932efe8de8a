package cn.qz.kawaii.food.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Utils {
    /**
     * Declared for the app's FileProvider in the manifest, with files-path ".".
     */
    public static final String FILE_PROVIDER_AUTHORITY = "cn.qz.kawaii.food.fileprovider";

    public static String getFilesDirPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * 用户自己添加的背景图片目录 (not created here)
     */
    public static String getMyBgPath(Context context) {
        return getFilesDirPath(context) + "/myBg";
    }

    /**
     * The date of today plus dayOffset days as "yyyy-MM-dd", e.g. "2024-03-09" for 0.
     */
    public static String getStatetime(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    /**
     * Milliseconds as "mm:ss", whole seconds rounded down; minutes are not wrapped at 60. Example:
     * 840000 gives "14:00", 59999 gives "00:59".
     */
    public static String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60;
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    /**
     * Shows an absolute file path ("/data/...") as a file and any other path as an asset
     * ("icon/a.png").
     */
    public static void DisplayImage(String path, ImageView imageView) {
        String model = path.startsWith("/") ? path : "file:///android_asset/" + path;
        Glide.with(imageView.getContext()).load(model).into(imageView);
    }

    /**
     * The bitmap scaled to w x h (filtered). The source is left as it is.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    public static void setBackground(Context context, ImageView imageView, Bitmap bitmap) {
        imageView.setBackground(new BitmapDrawable(context.getResources(), bitmap));
    }

    /**
     * Writes the bitmap as PNG to path, whatever its extension, making the parent folders. A
     * failure is only printed.
     */
    public static void saveImagePNG(Bitmap bitmap, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Draws the view at its laid-out size and saves that as PNG.
     */
    public static void saveViewPNG(View view, String path) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        saveImagePNG(bitmap, path);
    }

    /**
     * Offers the image to other apps (ACTION_SEND). path must lie in the app's files dir, which is
     * what the FileProvider serves.
     */
    public static void sharePhoto(String path, Activity activity) {
        Uri uri = FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * 去应用市场评分: the store page of this app, or the web page when no store app is installed.
     */
    public static void toRating(Context context) {
        String packageName = context.getPackageName();
        toMarketOrWeb(context, "market://details?id=" + packageName,
                "https://play.google.com/store/apps/details?id=" + packageName);
    }

    /**
     * The store's search for the publisher's apps; publisher is URL-encoded already
     * ("Sample+Studio").
     */
    public static void toMarket(Context context, String publisher) {
        toMarketOrWeb(context, "market://search?q=pub:" + publisher,
                "https://play.google.com/store/search?q=pub:" + publisher);
    }

    private static void toMarketOrWeb(Context context, String marketUrl, String webUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
        }
        context.startActivity(intent);
    }
}

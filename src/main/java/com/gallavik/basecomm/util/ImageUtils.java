/*
 * Builds and handles bitmaps. It renders the window into a bitmap and cuts a strip from it, stacks
 * bitmaps top to bottom, writes a bitmap to the picture folder, fetches one over HTTP and masks
 * one to a circle. The methods are static and share no state, so each can be called on its own;
 * only the download blocks on the network.
 */
package com.gallavik.basecomm.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 描    述：图片工具类（截屏、拼图、保存、下载、圆形头像）
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";

    private ImageUtils() {
    }

    /**
     * 截取当前界面从 top 开始、高为 height 的一段
     */
    public static Bitmap getCutView(Activity activity, int top, int height) {
        View view = activity.getWindow().getDecorView();
        // Before the first layout the decor view has zero size, and createBitmap throws on a zero
        // dimension, so null is returned instead.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        // Clamps top into 0..height-1 and the strip height into 1..the remaining rows, so the crop
        // never reaches outside the capture; e.g. a 1000-row screen with top 950 and height 200
        // gives y 950 and h 50.
        int y = Math.max(0, Math.min(top, screen.getHeight() - 1));
        int h = Math.max(1, Math.min(height, screen.getHeight() - y));
        return Bitmap.createBitmap(screen, 0, y, screen.getWidth(), h);
    }

    /**
     * 将多张图片自上而下拼成一张，宽度取最宽者
     */
    public static Bitmap mosaicImage(Bitmap first, Bitmap... others) {
        // first must not be null. Null entries in others are skipped in both passes, so the sizes
        // computed here match what is drawn below.
        int width = first.getWidth();
        int height = first.getHeight();
        for (Bitmap b : others) {
            if (b != null) {
                width = Math.max(width, b.getWidth());
                height += b.getHeight();
            }
        }
        // Every image is drawn at x 0, so a narrower one leaves transparent space to its right;
        // e.g. widths 100 and 80 with heights 50 and 30 give a 100x80 result.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(first, 0, 0, null);
        int y = first.getHeight();
        for (Bitmap b : others) {
            if (b != null) {
                canvas.drawBitmap(b, 0, y, null);
                y += b.getHeight();
            }
        }
        return result;
    }

    /**
     * 保存到图片目录
     * @return 文件路径，失败时为 null
     */
    public static String saveBitmapToSD(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The millisecond timestamp gives each call a distinct name unless two saves fall in the
        // same millisecond.
        String name = "share_" + System.currentTimeMillis() + ".jpg";
        FileUtils.saveJPGImageToSDCard(bitmap, name, 100);
        File file = new File(FileUtils.getImgFolderPath(), name);
        // Success is judged only by whether the expected file exists after the save call.
        return file.exists() ? file.getPath() : null;
    }

    /**
     * 下载网络图片（阻塞，勿在主线程调用）
     * @return 图片，失败时为 null
     */
    public static Bitmap getbitmap(String url) {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are 10 seconds, so a stalled server makes the connect or a read fail
            // instead of waiting forever.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            is = conn.getInputStream();
            // decodeStream returns null when the bytes are not a decodable image, and that null is
            // passed on to the caller.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            return bitmap;
        } catch (Exception e) {
            LogUtils.e(TAG, "getbitmap " + url + " : " + e);
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 头像：取中间的正方形，圆角半径为边长一半（圆形）
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Crops the centred square; e.g. a 300x200 bitmap gives size 200 and a crop starting at x
        // 50, y 0.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
                (bitmap.getHeight() - size) / 2, size, size);
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Only the circle is painted, with the shader mapping the square's pixels onto it, so the
        // corners of output stay transparent.
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }
}

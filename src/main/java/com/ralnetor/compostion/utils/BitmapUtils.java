/*
 * Loads, measures and shrinks bitmaps for upload or display. Decoding first reads only the bounds
 * to choose an inSampleSize, then decodes the pixels at that reduced size. JPEG quality loops
 * re-encode until the bytes fit a kilobyte limit. bitmapToString turns a JPEG into Base64.
 * compressScale chains the two stages, sampling toward 512 px and then handing the result to
 * compressImage for the quality pass.
 */
package com.ralnetor.compostion.utils;

import Decoder.BASE64Encoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BitmapUtils {
    //定义屏幕宽
    public static final int DEFAULT_WIDTH = 1080;
    //定义屏幕高
    public static final int DEFAULT_HEIGHT = 1920;
    private static final String TAG = "BitmapUtils";

    /**
     * 获取压缩后的图片
     *
     * @param pathName 图片的地址
     * @return
     */
    public static Bitmap getSmallBitmap(String pathName) {

        // 实例化bitmap工厂
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 当为true的时候，不获取像素.只获取图片的大小
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call fills only outWidth and outHeight and decodes no
        // pixels.
        BitmapFactory.decodeFile(pathName, options);

        int width = 0, height = 0;
        width = options.outWidth;
        height = options.outHeight;

        // Swapping puts the shorter side in width, so the 1080 cap applies to the short side in
        // either orientation.
        if (options.outWidth > options.outHeight) {
            width = options.outHeight;
            height = options.outWidth;
        }

        double p_w = 1;
        if (width > DEFAULT_WIDTH) {
            // For example, a 4000x3000 image gives width 3000, so p_w = 0.36, width becomes 1080
            // and height becomes (int)(4000*0.36) = 1440.
            p_w = DEFAULT_WIDTH / (double) width;
            width = DEFAULT_WIDTH;
            height = (int) (height * p_w);
        }

        Log.d(TAG, "getSmallBitmap: outWidth" + options.outWidth);
        Log.d(TAG, "getSmallBitmap: outHeight" +options.outHeight);
        Log.d(TAG, "getSmallBitmap: reqWidth" +width);
        Log.d(TAG, "getSmallBitmap: reqHeight" +height);

        // Continuing the example, (int)(1/0.36) = 2. An image whose short side is at most 1080
        // keeps p_w = 1 and a sample size of 1.
        options.inSampleSize = (int)(1/p_w);
        Log.d(TAG, "getSmallBitmap: inSampleSize=" + options.inSampleSize);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * 获取Bitmap的尺寸
     * @param bmp
     * @return
     */
    public static int getBitmapSize(Bitmap bmp){
        // The three branches give the same kind of byte count on each API range: from API 19 the
        // whole allocation, from API 12 the pixel bytes, and before that row bytes times height.
        if(Build.VERSION.SDK_INT >= 19){ //API 19
            return bmp.getAllocationByteCount();
        }
        if(Build.VERSION.SDK_INT >= 12){//API 12
            return bmp.getByteCount();
        }
        return bmp.getRowBytes() * bmp.getHeight();//earlier version
    }

    /**
     * 判断图片是否需要缩放
     * @param imagePath 图片路径
     * @return 是否需要缩放
     */
    public static boolean needScale(String imagePath){
        // 实例化bitmap工厂
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 当为true的时候，不获取像素.只获取图片的大小
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        // Unlike getSmallBitmap there is no orientation swap, so a 1920x1080 landscape image
        // returns true because its width exceeds 1080.
        if (options.outWidth > DEFAULT_WIDTH || options.outHeight > DEFAULT_HEIGHT){
            return true;
        }
        return false;
    }


    public static String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes at JPEG quality 100 before converting the bytes to Base64.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();
        String base64 = new BASE64Encoder().encode(bytes);
        return base64;
    }

    /**
     * 计算缩放比
     *
     * @param options
     * @param reqWidth  宽
     * @param reqHeight 高
     * @return
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 原始图片的宽高
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // For a 4000x3000 source and a 1080x1920 target, heightRatio = round(1.5625) = 2 and
        // widthRatio = round(3.70) = 4, so 2 is returned. A source within both limits returns 1.
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    @SuppressWarnings("all")
    public static Bitmap compressImages(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Quality steps down by 10 from 100 while the output is over 300 KB and quality is above
        // 0. Integer division treats anything under 307,200 bytes as 299 KB or less.
        while (baos.toByteArray().length / 1024 > 300 && options > 0) {
            baos.reset();
            options -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap2 = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap2;
    }

    /**
     * 自适应压缩图片
     */
    @SuppressWarnings("all")
    public static Bitmap compressScale(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // 尺寸压缩倍数

        int ratio = 1;
        // 压缩Bitmap到对应尺寸
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int i = baos.toByteArray().length / 1024;
        // A first encode over 3000 KB is redone at quality 90 before sizing.
        if (i > 3000) {// 这里面的单位是kb
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());

        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        // This pass reads only bounds, so bitmap2 is null here.
        Bitmap bitmap2 = BitmapFactory.decodeStream(isBm, null, newOpts);// 此时返回的bitmap为null
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 512f;// 这里设置高度为512f
        float ww = 512f;// 这里设置宽度为512f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        if (w >= h && w > ww) {// 如果宽度大（或宽高相等）的话根据宽度固定大小缩放
            // For a 2000x1500 image, (int)(2000/512) = 3, so every third pixel is kept. Images
            // within 512 on their long side stay at ratio 1.
            ratio = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            ratio = (int) (newOpts.outHeight / hh);
        }
        Log.i(TAG, w + "---------------" + h);

        if (ratio <= 0)
            ratio = 1;
        newOpts.inSampleSize = ratio;


        // A fresh stream is needed because the bounds pass consumed the previous one.
        isBm = new ByteArrayInputStream(baos.toByteArray());

        bitmap2 = BitmapFactory.decodeStream(isBm, null, newOpts);
        return compressImage(bitmap2);// 压缩好比例大小后再进行质量压缩
    }

    public static Bitmap compressImage(Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int options = 90;

        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 质量压缩方法

        // Because the decrement follows the encode, the qualities tried are 90, then 90, 80 and so
        // on down to 0. The loop stops under 100 KB or once quality has passed 0.
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) {  // 循环判断如果压缩后图片是否大于100kb,大于继续压缩，质量最低到0

            baos.reset();// 重置baos即清空baos

            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%

            options -= 10;// 每次都减少10

        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(
                baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中

        Bitmap bitmap2 = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片

        return bitmap2;
    }
}

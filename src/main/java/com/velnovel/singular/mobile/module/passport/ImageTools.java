/*
 * Provides bitmap helpers for avatar images and a location for new camera photos.
 * getRoundedCornerBitmap first stretches a bitmap to a square with getSquareImage, then masks it
 * to a circle, and can shrink the result to a requested size. getOutputMediaFile builds a
 * timestamped JPEG path under the public DCIM folder, and getOutputMediaFileUri wraps that path as
 * a file Uri. zoomImage resizes a bitmap to an exact pixel size. The public constants hold request
 * codes and the key/value strings for an image crop request.
 */
package com.velnovel.singular.mobile.module.passport;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;

import java.io.File;

public class ImageTools {
    private static final String TAG = "ImageTools";

    private static final String CAMERA_FOLDER_NAME = "Velnovel";
    private static final String CAMERA_NAME = "IMG_";
    private static final String IMAGE_IPG = ".jpg";

    public static final String HEAD = "head_";
    public static final String PNG = ".png";

    public static final String IMAGE_URI = "image/*";
    public static final String ACTION_CROP = "com.android.camera.action.CROP";

    /**
     * The three request codes must stay distinct so that each returning result can be matched to
     * its request.
     */
    public static final int REQUEST_CODE_CAPTURE_CAMEIA = 0;
    public static final int REQUEST_CODE_PICK_IMAGE = 1;
    public static final int REQUEST_CODE_CUT = 2;

    public static final String CROP_KEY = "crop";
    public static final String CROP_VALUE = "true";
    public static final String ASPECTX_KEY = "aspectX";
    public static final int ASPECTX_VALUE = 1;//宽高比例
    public static final String ASPECTY_KEY = "aspectY";
    public static final int ASPECTY_VALUE = 1;
    public static final String OUTPUTX_KEY = "outputX";
    public static final String OUTPUTY_KEY = "outputY";
    public static final String OUTPUTFORMAT_KEY = "outputFormat";
    public static final String RETURN_KEY = "return-data";
    public static final String NOFACEDECTECTION_KEY = "noFaceDetection";

    //the icon size can be changed here by setting ICON_SIZE
    public static final int ICON_SIZE = 512;

    //images save folder
    public static final String IMAGE_PATH = "/" + CAMERA_FOLDER_NAME + "/image/";
    /**
     * Only read in getRoundedCornerBitmap, to resolve the round_bg colour of the mask.
     */
    private Context mContext;

    public ImageTools(Context context) {
        this.mContext = context;
    }

    /**
     * A size of -1 fails the desSize > 0 check, so no final shrinking step runs.
     */
    public  Bitmap getRoundedCornerBitmap(Bitmap bitmap){
        return getRoundedCornerBitmap(bitmap, -1);
    }

    public Bitmap getRoundedCornerBitmap(Bitmap bitmap, int desSize){
        //align the bitmap to square
        Bitmap largesquare = getSquareImage(bitmap);
        int imageWidth = largesquare.getWidth();
        int imageHeight = largesquare.getHeight();
        // ARGB_8888 keeps an alpha channel, so the corners outside the circle stay transparent.
        Bitmap roundedbitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedbitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, imageWidth, imageHeight);
        RectF rectF = new RectF(rect);
        // The bitmap is square by now, so the radius is half its side and the shape becomes a full
        // circle, e.g. side 300 gives radius 150.
        float roundPx;
        if(imageWidth > imageHeight) {
            roundPx = imageHeight / 2;
        }else {
            roundPx = imageWidth / 2;
        }
        paint.setAntiAlias(true);
        // Clears the new canvas to fully transparent before the mask is drawn.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(mContext.getResources().getColor(R.color.round_bg));
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps the image's pixels only where the mask was drawn, so the mask must be drawn
        // before the image.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(largesquare, rect, rect, paint);
        // Only shrinks. Sizes equal to or above the current side leave the bitmap as it is.
        if(desSize > 0 && desSize < imageWidth && desSize < imageHeight) {
           // OPTIONS_RECYCLE_INPUT recycles the full-size rounded bitmap once the smaller copy
           // exists.
           roundedbitmap = ThumbnailUtils.extractThumbnail(roundedbitmap, desSize, desSize,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return roundedbitmap;
    }

    /**
     * stretch the shorter side of the bitmap so that it becomes square
     * @param normalimgae
     */
    private Bitmap getSquareImage(Bitmap normalimgae) {
        int width = normalimgae.getWidth();
        int height = normalimgae.getHeight();
        float side;
        if(width < height) {
            side = height;
        }else {
            side = width;
        }
        // Each axis is scaled to the longer side, so a 300x200 image gets scales 1.0 and 1.5 and
        // becomes 300x300. The picture is stretched, not cropped.
        float scalex = side / width;
        float scaley = side / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scalex, scaley);
        return Bitmap.createBitmap(normalimgae, 0, 0, width, height, matrix, true);
    }

    /**
     * create a file
     * @return uri of the file
     */

    public  Uri getOutputMediaFileUri() {
        // Returns null when the DCIM folder cannot be made.
        if(getOutputMediaFile() == null) {
            return null;
        }
        return  Uri.fromFile(getOutputMediaFile());
    }

    public static File getOutputMediaFile() {
        File mediaStorageDir = null;
        try {
            mediaStorageDir =
                    new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                            CAMERA_FOLDER_NAME);
            Loglog.d(TAG, "Success created mediaStorageDir: " + mediaStorageDir);
        } catch (Exception e) {
            e.printStackTrace();
            Loglog.d(TAG, "Error in Creating mediaStorageDir: " + mediaStorageDir);
        }
        if (mediaStorageDir == null) {
            return null;
        }

        // Only the folder is created here. The returned JPEG file itself is not written to disk.
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Loglog.d(TAG, "failed to create directory");
                return null;
            }
        }

        // This is wall-clock time in milliseconds, so names stay distinct across app restarts.
        String timeStamp =
                String.valueOf(System.currentTimeMillis());
        File mediaFile;
        // The name has the form IMG_<millis>.jpg inside DCIM/Velnovel.
        mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + CAMERA_NAME+timeStamp + IMAGE_IPG);
        return mediaFile;
    }


    /**
     * sx and sy are target pixel sizes, not factors. For example, a 400x200 source with sx=100 and
     * sy=100 gets scales 0.25 and 0.5 and becomes 100x100.
     */
    public Bitmap zoomImage(Bitmap source, double sx, double sy) {
        float fw=source.getWidth();
        float fh=source.getHeight();
        Matrix matrix=new Matrix();//特征矩阵。
        matrix.postScale((float)sx / fw,(float)sy / fh);//进行缩放
        return Bitmap.createBitmap(source,0,0,(int)fw,(int)fh,matrix,true);//生成缩放后的bitmap
    }
}

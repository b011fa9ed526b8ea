package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Stand-in for the cropping library's screen (not served by any registry): with no user to drag a
 * frame, it crops the image at the intent's Uri to the largest centred area of the asked aspect
 * ratio, writes it as PNG to the cache folder and returns its Uri with RESULT_OK.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int aspectRatioX = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_X, 0);
        int aspectRatioY = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);
        try {
            Bitmap source = BitmapFactory.decodeFile(getIntent().getData().getPath());
            Bitmap cropped = crop(source, aspectRatioX, aspectRatioY);
            File output = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(output)) {
                cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(output)));
        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static Bitmap crop(Bitmap source, int aspectRatioX, int aspectRatioY) {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            return source;
        }
        int width = source.getWidth();
        int height = width * aspectRatioY / aspectRatioX;
        if (height > source.getHeight()) {
            height = source.getHeight();
            width = height * aspectRatioX / aspectRatioY;
        }
        return Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2,
                width, height);
    }
}

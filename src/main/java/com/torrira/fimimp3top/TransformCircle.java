/*
 * Crops a bitmap to its centred square and draws that square as an anti-aliased circle on a new
 * ARGB bitmap, which it returns. key() gives the same fixed string in every case. A 40×20 source
 * gives size 20, a crop from x=10, y=0, and a circle of radius 10 centred at (10, 10).
 */
package com.torrira.fimimp3top;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/*** Potong artwork jadi lingkaran untuk MesinLagu ***/
class TransformCircle implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                (source.getHeight() - size) / 2, size, size);
        if (square != source) {
            // createBitmap can return the source itself when the crop is the whole bitmap. In that
            // case the source must stay alive, because the shader draws from it.
            source.recycle();
        }
        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        new Canvas(circle).drawCircle(r, r, r, paint);
        square.recycle();
        return circle;
    }

    @Override
    public String key() {
        // The key is fixed, so an image cache that uses it treats every use of this transformation
        // as the same one.
        return "circle";
    }
}

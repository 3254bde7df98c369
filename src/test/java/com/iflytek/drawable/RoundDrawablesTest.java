package com.iflytek.drawable;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.iflytek.utility.BitmapCutter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundDrawablesTest {

    private static Bitmap red(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        return b;
    }

    private static Bitmap draw(android.graphics.drawable.Drawable d, int w, int h) {
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(out));
        return out;
    }

    @Test
    public void roundDrawableKeepsOnlyTheCircle() {
        // A 40 x 60 bitmap drawn into 100 x 100 fills a circle of radius 50. (50,2) is 48 px from
        // the centre and stays red. (3,3) is about 66 px away and stays clear.
        Bitmap out = draw(new RoundBitmapDrawable(red(40, 60)), 100, 100);
        assertEquals(Color.RED, out.getPixel(50, 50));
        assertEquals(Color.RED, out.getPixel(50, 2));
        assertEquals(0, Color.alpha(out.getPixel(3, 3)));
        assertEquals(0, Color.alpha(out.getPixel(96, 96)));
    }

    @Test
    public void roundRectDrawableCutsOnlyTheCornersAndKeepsTheBorderEmpty() {
        // (2,50) inside a 4 px edge stays empty, while y = 5 is painted. (6,6) lies about 25 px
        // from the corner arc's centre at (24,24), past its 20 px radius.
        Bitmap out = draw(new RoundRectBitmapDrawable(red(10, 10), 20, 4), 100, 100);
        assertEquals(Color.RED, out.getPixel(50, 50));
        assertEquals(Color.RED, out.getPixel(50, 5));
        assertEquals(0, Color.alpha(out.getPixel(2, 50)));
        assertEquals(0, Color.alpha(out.getPixel(6, 6)));
    }

    @Test
    public void cutterRoundsTheCornersOfACopy() {
        Bitmap src = red(80, 40);
        // The result is a new bitmap of the same size. The last check shows that the corner of src
        // is untouched.
        Bitmap out = BitmapCutter.toRoundRectBitmap(src, 10);
        assertEquals(80, out.getWidth());
        assertEquals(40, out.getHeight());
        assertEquals(Color.RED, out.getPixel(40, 20));
        assertEquals(Color.RED, out.getPixel(40, 0));
        assertEquals(0, Color.alpha(out.getPixel(0, 0)));
        assertEquals(0, Color.alpha(out.getPixel(79, 39)));
        assertEquals(Color.RED, src.getPixel(0, 0));
    }
}

package edu.mit.mobile.android.imagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The image loading the list adapters rely on: a miss returns null and reports the image later
 * on the main thread under the id; then the image comes from memory at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageCacheTest {

    @Test
    public void loadsInBackgroundThenServesFromMemory() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File png = new File(ctx.getCacheDir(), "cover.png");
        Bitmap src = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.RED);
        FileOutputStream os = new FileOutputStream(png);
        src.compress(Bitmap.CompressFormat.PNG, 100, os);
        os.close();

        ImageCache cache = ImageCache.getInstance(ctx);
        final List<Integer> ids = new ArrayList<Integer>();
        final List<Drawable> images = new ArrayList<Drawable>();
        cache.registerOnImageLoadListener(new ImageCache.OnImageLoadListener() {
            @Override
            public void onImageLoaded(int id, Uri imageUri, Drawable image) {
                ids.add(id);
                images.add(image);
            }
        });
        Uri uri = Uri.fromFile(png);
        int id = cache.getNewID();
        assertNull(cache.loadImage(id, uri, 32, 32));

        long end = System.currentTimeMillis() + 5000;
        while (ids.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, ids.size());
        assertEquals(id, (int) ids.get(0));
        assertTrue(images.get(0) instanceof BitmapDrawable);
        assertTrue(cache.getCacheDiskUsage() > 0);

        assertNotNull(cache.loadImage(cache.getNewID(), uri, 32, 32));

        cache.clear();
        assertEquals(0, cache.getCacheDiskUsage());
        assertNull(cache.loadImage(cache.getNewID(), uri, 32, 32));
        cache.cancelLoads();
    }
}

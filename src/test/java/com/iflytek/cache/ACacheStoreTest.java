package com.iflytek.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.afinal.simplecache.ACache;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The store under CacheHelper and CacheForEverHelper: values outlive the instance on disk, a save
 * time in seconds ends them, -1 keeps them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ACacheStoreTest {

    @Test
    public void entriesPersistExpireAndClear() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ACache cache = ACache.get(ctx, ctx.getPackageName());
        ArrayList<String> list = new ArrayList<String>();
        list.add("铃声");
        cache.put("res_list_1", list, -1);
        cache.put("key_dy_status1", "1", 1);

        ACache again = ACache.get(ctx, ctx.getPackageName());
        assertEquals(list, again.getAsObject("res_list_1"));
        assertEquals("1", again.getAsObject("key_dy_status1"));

        Thread.sleep(1100);
        assertNull(again.getAsObject("key_dy_status1"));
        assertEquals(list, again.getAsObject("res_list_1"));

        // Another cache name is another store.
        assertNull(ACache.get(ctx, ctx.getPackageName() + ".forever").getAsObject("res_list_1"));

        cache.remove("res_list_1");
        assertNull(cache.getAsObject("res_list_1"));
        cache.put("a", "b", -1);
        cache.clear();
        assertNull(cache.getAsObject("a"));
    }
}

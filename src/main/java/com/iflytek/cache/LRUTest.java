/*
 * Stores six values under one key in a support-library LruCache, then loads a class by name
 * through reflection and prints the names of its public methods.
 */
package com.iflytek.cache;

import android.support.v4.util.LruCache;

import java.lang.reflect.Method;

public class LRUTest {
    public static void test() {
    	testLURCache();
    }
    
    private static void testLURCache() {
    	// The repeated puts replace the value each time, leaving one entry that holds 6.
    	LruCache<String, Object> cache = new LruCache<String, Object>(100*1024);
    	cache.put("1", 1);
    	cache.put("1", 2);
    	cache.put("1", 3);
    	cache.put("1", 4);
    	cache.put("1", 5);
    	cache.put("1", 6);
    	
    	try
    	{
    	    // A missing class or any other exception is swallowed, so test() never throws.
    	    Class<?> clazz = Class.forName("com.tencent.mm.algorithm.LRUMap");
    	    Method[] meths = clazz.getMethods();
    	    if(meths != null && meths.length >0)
    	    {
    		for(int i = 0; i < meths.length; i++)
    		{
    		    String name = meths[i].getName();
    		    System.out.println("方法名称：" + name);
    		}
    	    }
    	}
    	catch (Exception e) {
    	}
    }
}

/*
 * Loads classes at run time from an external apk, jar or dex file, and creates instances of them
 * or calls their methods by reflection. loadApkOrJar builds a DexClassLoader over the file, and
 * loadClass, newInstance, invokeMethod and invokeStaticMethod all go through it. Each of these
 * calls therefore makes a new loader and reads the file again. The caller's pathClassloader is
 * passed as the parent, so classes that loader can already see are resolved through it first.
 */
package com.iflytek.plugin;

import android.content.Context;

import dalvik.system.DexClassLoader;
import dalvik.system.DexFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 类加载器辅助项
 * 
 * 加载其他包的类
 *
 */
public class ClassLoaderHelper {

	/**加载apk或者jar文件
	 * @param jarPath
	 * @param context
	 * @param pathClassloader
	 * @return
	 * @throws FileNotFoundException
	 */
	public static final DexClassLoader loadApkOrJar(String jarPath,Context context,ClassLoader pathClassloader) throws FileNotFoundException{
		File jarFile = new File(jarPath);
		// Fails early with FileNotFoundException instead of building a loader over a path that
		// does not exist.
		if(!jarFile.exists()){
			String err = String.format("%s文件不存在", jarPath);
			FileNotFoundException msg = new FileNotFoundException(err);
			throw msg;
		}
		// Optimized dex output is written to the app-private directory returned by getDir("dex"),
		// where mode 0 means private.
		File sharePath = context.getApplicationContext().getDir("dex", 0);
		DexClassLoader loader = new DexClassLoader(jarPath,sharePath.getAbsolutePath(), null, pathClassloader);
		return loader;
	}
	
	/**
	 * 从指定apk或者jar文件中加载类
	 * @param jarPath
	 * @param context
	 * @param pathClassloader
	 * @param clsPath
	 * @return
	 * @throws FileNotFoundException
	 * @throws ClassNotFoundException
	 */
	public static final Class<?> loadClass(String jarPath,Context context,ClassLoader pathClassloader,String clsPath) throws FileNotFoundException, ClassNotFoundException{
		DexClassLoader loader = loadApkOrJar(jarPath, context, pathClassloader);
		Class<?> cls = loader.loadClass(clsPath);
		return cls;
	}
	
	/**
	 * 从dex文件中加载类
	 * @param dexPath
	 * @param context
	 * @param pathClassloader
	 * @param clsPath
	 * @return
	 * @throws IOException
	 */
	public static final Class<?> loadClassFromDexFile(String dexPath,Context context,ClassLoader pathClassloader,String clsPath) throws IOException{
		// Opens the dex file directly instead of going through DexClassLoader, and passes
		// pathClassloader as the loader that defines the class.
		DexFile dexFile = new DexFile(dexPath);
		Class<?> cls = dexFile.loadClass(clsPath, pathClassloader);
		return cls;
	}
	
	/**新建一个类实例
	 * @param fullPathName
	 * @param context
	 * @param pathClassloader
	 * @param clsPath
	 * @return
	 * @throws FileNotFoundException
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	public static final Object newInstance(String fullPathName,Context context,ClassLoader pathClassloader,String clsPath) throws FileNotFoundException, ClassNotFoundException, InstantiationException, IllegalAccessException{
		Class<?> cls = loadClass(fullPathName, context, pathClassloader, clsPath);
		// Class.newInstance needs an accessible no-argument constructor and rethrows any exception
		// that constructor throws.
		Object obj = cls.newInstance();
		return obj;
	}
	
	public static final Object invokeMethod(String fullPathName,Context context,ClassLoader pathClassloader,String clsPath,String method,Class<?>[] param,Object[] args) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException, InstantiationException, FileNotFoundException, ClassNotFoundException{
		Class<?> cls = loadClass(fullPathName, context, pathClassloader, clsPath);
		// Each call builds a fresh receiver with the no-argument constructor, so no state carries
		// over between invocations. getMethod finds only public methods, including inherited ones,
		// whose parameters match param exactly.
		Object reciverObject = cls.newInstance();
		Method methodInstance = cls.getMethod(method, param);
		methodInstance.setAccessible(true);
		Object r = methodInstance.invoke(reciverObject, args);
		return r;
	}
	
	public static final Object invokeStaticMethod(String fullPathName,Context context,ClassLoader pathClassloader,String clsPath,String method,Class<?>[] param,Object[] args) throws FileNotFoundException, ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException{
		DexClassLoader loader = loadApkOrJar(fullPathName, context, pathClassloader);
		// Passing true runs the class's static initializers before the method is looked up. For a
		// static method, Method.invoke ignores the receiver argument, so passing cls there has no
		// effect.
		Class<?> cls = Class.forName(clsPath, true, loader);
		Method methodinstance = cls.getMethod(method, param);
		Object r = methodinstance.invoke(cls, args);
		return r;
	}
	
}

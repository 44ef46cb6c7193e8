/*
 * Looks up Android resource ids and activity classes by name through reflection, and can switch on
 * StrictMode checks. Each lookup loads the generated R nested class for a package, either
 * com.android.internal or the app package, and reads the named static int field. Any failure
 * yields 0 for ids and null for classes, so callers must check for those values. The singleton
 * holds no changing state.
 */
package com.branora.qgjzqqt.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.StrictMode;

import java.lang.reflect.Field;

public class ReflectUtil {

	private static ReflectUtil instance = null;
	private String androidInternalPkg = "com.android.internal";

	public static ReflectUtil getInstance() {
		if (instance == null) {
			instance = new ReflectUtil();
		}
		return instance;
	}

	// 系统版本高于2.3时开启StrictMode检测，返回值固定为0
	@SuppressLint("NewApi")
	public int enableStrictMode()
	{
		int version = 0;
		float fv;
		
		try {
			// Parses at most the first three characters of the release string: "4.4.2" gives 4.4
			// and "10" gives 10.0. Non-numeric releases throw NumberFormatException, which is
			// swallowed, and StrictMode stays off.
			fv = Float.valueOf(Build.VERSION.RELEASE.substring(0, Math.min(3, Build.VERSION.RELEASE.length())).trim());
			// The float 2.3f widens to slightly below the double 2.3, so release "2.3.x" does not
			// enable StrictMode.
			if (fv > 2.3) {
				StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder()
						.detectDiskReads()
						.detectDiskWrites()
						.detectNetwork()
						.penaltyLog()
						.build();
				StrictMode.setThreadPolicy(tp);
				StrictMode.VmPolicy vmp = new StrictMode.VmPolicy.Builder()
						.detectLeakedSqlLiteObjects()
						.penaltyLog()
						.penaltyDeath()
						.build();
				StrictMode.setVmPolicy(vmp);
			}
		} catch (NumberFormatException e) {
			
		}
        return version;
	}

	public int getRId(String id) {
		return getMPRId(androidInternalPkg, id);
	}

	public int getMRId(String id) {
		return getMPRId("com.branora.hbjzqqt", id);
	}

	public int getMPRId(String pkg, String id) {
		int rid = 0;

		try {			
			// R$id is the binary name of the nested id class.
			Class<?> klass = Class.forName(pkg + ".R$id");
			Field field = klass.getDeclaredField(id);	
			// The field is static, so the object argument to getInt is ignored.
			rid = field.getInt(id);
		} catch (Exception e) {
		}

		return rid;
	}

	public int getRLayout(String id) {
		return getMPRLayout(androidInternalPkg, id);
	}

	public int getMRLayout(String id) {
		return getMPRLayout("com.branora.hbjzqqt", id);
	}

	public int getMPRLayout(String pkg, String id) {		
		int rid = 0;
		try {
			Class<?> klass = Class.forName(pkg + ".R$layout");
			Field field = klass.getDeclaredField(id);
			rid = field.getInt(id);
		} catch (Exception e) {
		}
		
		return rid;
	}

	public int getMRDrawable(String id) {
		return getMPRDrawable("com.branora.hbjzqqt", id);
	}

	public int getMPRDrawable(String pkg, String id) {		
		int rid = 0;
		try {
			Class<?> klass = Class.forName(pkg + ".R$drawable");
			Field field = klass.getDeclaredField(id);
			rid = field.getInt(id);
		} catch (Exception e) {
		}
		
		return rid;
	}

	public int getRDrawable(String id) {
		return getMPRDrawable(androidInternalPkg, id);
	}

	public int getRColor(String id) {
		return getMPRColor(androidInternalPkg, id);
	}

	public int getMRColor(String id) {
		return getMPRColor("com.branora.hbjzqqt", id);
	}

	public int getMPRColor(String pkg, String id) {
		int rid = 0;

		try {
			Class<?> klass = Class.forName(pkg + ".R$color");
			Field field = klass.getDeclaredField(id);
			rid = field.getInt(id);
		} catch (Exception e) {
		}

		return rid;
	}

	public Class<?> getActivity(String act) {
		return getPActivity("com.branora.hbjzqqt", act);
	}
	
	public Class<?> getPActivity(String pkg, String act) {
		Class<?> klass = null;

		try {
			// act is a class name relative to pkg: "Foo" loads pkg + ".Foo". The result is null if
			// it is not found.
			klass = Class.forName(pkg + "." + act);
		} catch (Exception e) {
		}

		return klass;
	}
}

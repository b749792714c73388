/*
 * Resolves resource ids by reflection: the id is the static int field named after the resource,
 * inside the nested class of the R class given to init. init must run first; otherwise the class
 * name starts with "null" and every lookup throws.
 */
package weldefen.android.utils;

/**
 * Resource ids looked up by name through the R class named in init.
 */
public class RUtils {

	private static String rClassName;

	public static void init(String className) {
		rClassName = className;
	}

	private static int getId(String type, String name) {
		try {
			// For example, with init given a class named pkg.R, getLayoutId("main") reads the
			// field main of pkg.R$layout. A missing class or field becomes
			// IllegalArgumentException.
			return Class.forName(rClassName + "$" + type).getField(name).getInt(null);
		} catch (Exception e) {
			throw new IllegalArgumentException("no " + type + " resource " + name, e);
		}
	}

	public static int getLayoutId(String name) {
		return getId("layout", name);
	}

	public static int getViewId(String name) {
		return getId("id", name);
	}

	public static int getDrawableId(String name) {
		return getId("drawable", name);
	}

	public static int getAnimId(String name) {
		return getId("anim", name);
	}

	public static int getStringId(String name) {
		return getId("string", name);
	}
}

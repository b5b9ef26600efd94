/*
 * Resolves resources by name at runtime: each id getter passes the name, a resource type such as
 * layout, id or string, and the package name to Resources.getIdentifier, and the value getters
 * hand that id straight back to Resources. Both the package name and the Resources object are
 * static state set by init, so every method throws NullPointerException until init has run. An
 * unknown name yields id 0, which the id getters return as is and the value getters pass on, so
 * Resources throws NotFoundException.
 */
package com.calvatra.bhl.business.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

/**
 * 作为一个资源获取的工具类，通过包名和资源名查找资源。
 */
public class ResourceHelper {
	/**
	 * Set only by init and read by every lookup; a later init call replaces it for all callers at
	 * once.
	 */
	private static String packageName;
	private static Resources resources;

	/**
	 * 使用ResourceHelper之前必须进行初始化
	 */
	public static void init(Context context) {
		packageName = context.getPackageName();
		resources = context.getResources();
	}

	public static int getLayoutId(String resName) {
		return resources.getIdentifier(resName, "layout", packageName);
	}

	public static int getViewId(String resName) {
		return resources.getIdentifier(resName, "id", packageName);
	}

	public static int getAnimId(String resName) {
		return resources.getIdentifier(resName, "anim", packageName);
	}

	public static int getXmlId(String resName) {
		return resources.getIdentifier(resName, "xml", packageName);
	}

	public static XmlResourceParser getXml(String resName) {
		int id = getXmlId(resName);
		return resources.getXml(id);
	}

	public static int getRawId(String resName) {
		return resources.getIdentifier(resName, "raw", packageName);
	}

	public static int getDrawableId(String resName) {
		return resources.getIdentifier(resName, "drawable", packageName);
	}

	public static Drawable getDrawable(String resName){
		int id = getDrawableId(resName);
		return resources.getDrawable(id);
	}
	
	public static int getAttrId(String resName) {
		return resources.getIdentifier(resName, "attr", packageName);
	}

	public static int getDimenId(String resName) {
		return resources.getIdentifier(resName, "dimen", packageName);
	}

	public static int getColorId(String resName) {
		return resources.getIdentifier(resName, "color", packageName);
	}
	
	public static int getColor(String resName){
		return resources.getColor(getColorId(resName));
	}

	public static int getStyleId(String resName) {
		return resources.getIdentifier(resName, "style", packageName);
	}

	public static int getStringId(String resName) {
		return resources.getIdentifier(resName, "string", packageName);
	}

	public static String getString(String resName) {
		int id = getStringId(resName);
		return resources.getString(id);
	}

	public static int[] getIntArray(String resName) {
		// Resolves the id inline with type array rather than through a separate id getter, so
		// there is no getArrayId to reuse.
		return resources.getIntArray(resources.getIdentifier(resName, "array",
				packageName));
	}
}

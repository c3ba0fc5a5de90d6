/*
 * Resolves resource IDs by name at runtime through Resources.getIdentifier, scoped to the package
 * of the given context, with one method per resource type. getIdentifier returns 0 when no
 * resource of that type and name exists, so callers must treat 0 as not found rather than as a
 * usable ID.
 */
package com.ff.gamesdk.util;

import android.content.Context;

public class ResourceUtil
{
	 /**
	  * The context must be non-null, since it is dereferenced for both the resources and the
	  * package name.
	  */
	 public static int getAnimId(Context con, String name)
	  {
	    return con.getResources().getIdentifier(name, "anim", con.getPackageName());
	  }

	  public static int getArrayId(Context con, String name) {
	    return con.getResources().getIdentifier(name, "array", con.getPackageName());
	  }

	  public static int getColorId(Context con, String name) {
	    return con.getResources().getIdentifier(name, "color", con.getPackageName());
	  }

	  public static int getDimenId(Context con, String name) {
	    return con.getResources().getIdentifier(name, "dimen", con.getPackageName());
	  }

	  public static int getDrawableId(Context con, String name) {
	    return con.getResources().getIdentifier(name, "drawable", con.getPackageName());
	  }

	  /**
	   * The "id" type covers IDs declared with @+id in layouts or in id resource files.
	   */
	  public static int getId(Context con, String name) {
	    return con.getResources().getIdentifier(name, "id", con.getPackageName());
	  }

	  public static int getLayoutId(Context con, String name) {
	    return con.getResources().getIdentifier(name, "layout", con.getPackageName());
	  }

	  public static int getRawId(Context con, String name) {
	    return con.getResources().getIdentifier(name, "raw", con.getPackageName());
	  }

	  public static int getStringId(Context con, String name) {
	    return con.getResources().getIdentifier(name, "string", con.getPackageName());
	  }

	  public static int getStyleId(Context con, String name) {
	    return con.getResources().getIdentifier(name, "style", con.getPackageName());
	  }

	  public static int getStyleableId(Context con, String name) {
	    return con.getResources().getIdentifier(name, "styleable", con.getPackageName());
	  }
}

/*
 * Declares name-based get and set access to properties, plus a map of all of them.
 */
package com.mitetia.common.util;

import java.util.Map;

public interface IBeanPropertyAccessor {
	public void setProperty(String name, Object value);
	public Object getProperty(String name);
	public Map getAllProperties();
}

/*
 * isParentReachable and AndromoActivity's up button both call getParentClass, so they always agree
 * on the parent.
 */
package com.garvevik.relationship;

/**
 * Tells whether a screen's parent can be reached: the parent is the first class named by
 * getParentClassNamesArray that loads and is not the screen itself.
 */
public class ParentChecker {

	public boolean isParentReachable(AndromoActivity activity, String style) {
		return getParentClass(activity) != null;
	}

	static Class<?> getParentClass(AndromoActivity activity) {
		for (String className : activity.getParentClassNamesArray()) {
			try {
				Class<?> parent = Class.forName(className);
				// A name that resolves to the screen itself is skipped. When nothing qualifies,
				// the method returns null.
				if (parent != activity.getClass())
					return parent;
			} catch (ClassNotFoundException e) {
				// Not part of this build: try the next one.
			}
		}
		return null;
	}
}

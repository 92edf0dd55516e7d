package com.talmetra.arena.tools;

public class ClassUtils {

	/** A code of its own for each class (the key of a LoadingView). */
	public static long getSoleCode(Class<?> cls) {
		return cls.getName().hashCode();
	}

	/** The class to start for a screen; there are no generated subclasses, so the class itself. */
	public static Class<?> getAAClass(Class<?> cls) {
		return cls;
	}
}

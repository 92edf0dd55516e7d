package com.talmetra.arena.tools;

public class ClassUtils {

	/** A code of its own for each class (the key of a LoadingView). */
	public static long getSoleCode(Class<?> cls) {
		return cls.getName().hashCode();
	}
}

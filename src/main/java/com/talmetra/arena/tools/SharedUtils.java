package com.talmetra.arena.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The arena's stored choices: the device's registration code, the user's id, the grade chosen per
 * subject and the semester.
 */
public class SharedUtils {

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences("arena", Context.MODE_PRIVATE);
	}

	/** Made once per device and kept. */
	public static String getUserRegNumber(Context context) {
		String code = sp(context).getString("reg_number", null);
		if (code == null) {
			code = UUID.randomUUID().toString();
			sp(context).edit().putString("reg_number", code).apply();
		}
		return code;
	}

	public static void saveUserID(Context context, int userId) {
		sp(context).edit().putInt("user_id", userId).apply();
	}

	/** 0 until the device is registered. */
	public static int getUserID(Context context) {
		return sp(context).getInt("user_id", 0);
	}

	public static void saveUserGrade(Context context, int gradeId, String subjectName) {
		sp(context).edit().putInt("grade_" + subjectName, gradeId).apply();
	}

	/** -1 when no grade is stored for the subject. */
	public static int getUserGradeID(Context context, String subjectName) {
		return sp(context).getInt("grade_" + subjectName, -1);
	}

	public static void saveUserLemeter(Context context, int semester) {
		sp(context).edit().putInt("semester", semester).apply();
	}

	/** -1 when no semester is stored. */
	public static int getUserLemeter(Context context) {
		return sp(context).getInt("semester", -1);
	}
}

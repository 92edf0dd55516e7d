/*
 * Saves a list as one Gson JSON string under a tag in a private SharedPreferences file, and parses
 * it back into a list of a given element class. One editor is made in the constructor and reused
 * for each save.
 */
package com.ralnetor.compostion.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ListDataSave {

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public ListDataSave(Context context, String fileName) {
		preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public ListDataSave(SharedPreferences preferences) {
		this.preferences = preferences;
		this.editor = this.preferences.edit();
	}

	public <T> void setDataList(String tag, List<T> datalist) {

		// A null or empty list writes nothing, so the earlier saved list stays.
		if (null == datalist || datalist.size() <= 0)
			return;

		Gson gson = new Gson();

		String strJson = gson.toJson(datalist);
		// clear removes every key in the file, so after saving only this tag remains.
		editor.clear();
		editor.putString(tag, strJson);

		// commit writes synchronously before returning.
		editor.commit();

	}

	public <T> List<T> getDataList(String tag, Class<T> cls) {
		List<T> datalist = new ArrayList<T>();
		// A missing tag returns an empty list.
		String strJson = preferences.getString(tag, "");
		if (null == strJson || strJson.isEmpty()) {
			return datalist;
		}
		Gson gson = new Gson();
		// T is erased at runtime, so the element class is passed in for Gson to build T, not maps.
		Type type = TypeToken.getParameterized(List.class, cls).getType();
		datalist = gson.fromJson(strJson, type);
		return datalist;

	}
}

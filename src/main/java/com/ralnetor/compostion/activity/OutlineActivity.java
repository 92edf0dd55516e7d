/*
 * Fills the outline form from stored values. On confirm it checks that title and word count are
 * given, stores all four values and starts ComposeActivity with the same values as extras. Grade
 * is kept 1-based while the spinner is 0-based.
 */
package com.ralnetor.compostion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.norsario.xueban.lib.utils.Tools;
import com.ralnetor.compostion.R;
import com.ralnetor.compostion.utils.SPUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 作文提纲：姓名、年级、题目、字数，保存在设置界面退出登录时清除的键下，再进入写作界面
 */
@ContentView(R.layout.act_outline)
public class OutlineActivity extends BaseActivity {

    @ViewInject(R.id.name)
    private EditText nameEdit;

    @ViewInject(R.id.grade)
    private Spinner gradeSpinner;

    @ViewInject(R.id.title)
    private EditText titleEdit;

    @ViewInject(R.id.count)
    private EditText countEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nameEdit.setText(SPUtils.get("user_name", ""));
        // 年级从 1 开始，下拉框位置从 0 开始
        gradeSpinner.setSelection(Math.max(0, SPUtils.get("user_grade", 1) - 1));
        titleEdit.setText(SPUtils.get("compositon_title", ""));
        countEdit.setText(SPUtils.get("compositon_count", ""));
    }

    @Event(R.id.confirm)
    private void confirm(View view) {
        String name = nameEdit.getText().toString().trim();
        // Position 2 becomes grade 3 again, the inverse of the mapping in onCreate.
        int grade = gradeSpinner.getSelectedItemPosition() + 1;
        String title = titleEdit.getText().toString().trim();
        String count = countEdit.getText().toString().trim();
        // 写作界面把字数当整数读取
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(count)) {
            Tools.showToastLong(this, R.string.outline_not_full);
            return;
        }
        // Stored before the next screen starts, so the form is refilled with these values on the
        // next visit.
        SPUtils.put("user_name", name);
        SPUtils.put("user_grade", grade);
        SPUtils.put("compositon_title", title);
        SPUtils.put("compositon_count", count);
        // This screen is not finished, so going back returns to the filled form.
        startActivity(new Intent(this, ComposeActivity.class)
                .putExtra("user_name", name)
                .putExtra("user_grade", grade)
                .putExtra("compositon_title", title)
                .putExtra("compositon_count", count));
    }
}

/*
 * Shows the act_gesture layout through the xUtils ContentView annotation.
 */
package com.ralnetor.compostion.activity;

import com.ralnetor.compostion.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.act_gesture)
public class GestureActivity extends BaseActivity {
}

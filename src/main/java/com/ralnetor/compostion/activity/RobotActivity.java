package com.ralnetor.compostion.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralnetor.compostion.R;
import com.ralnetor.compostion.utils.BluetoothTools;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 机器人：显示机器人音箱的蓝牙连接状态
 */
@ContentView(R.layout.act_robot)
public class RobotActivity extends BaseActivity {

    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.state)
    private TextView state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText(R.string.robot);
    }

    @Override
    public void onResume() {
        super.onResume();
        // bluetoothState gives -3..2, the order of robot_states
        state.setText(getResources().getStringArray(R.array.robot_states)[BluetoothTools.bluetoothState(this) + 3]);
    }

    @Event(R.id.back_btn)
    private void back(View v) {
        finish();
    }
}

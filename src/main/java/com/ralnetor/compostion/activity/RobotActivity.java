/*
 * Shows the Bluetooth link state of the robot speaker, first asking for BLUETOOTH_CONNECT where
 * the system needs it. The state is read again in every onResume, so it refreshes when the user
 * comes back, including after the permission dialog.
 */
package com.ralnetor.compostion.activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralnetor.compostion.R;
import com.ralnetor.compostion.utils.BluetoothTools;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 机器人：显示机器人音箱的蓝牙连接状态
 */
@ContentView(R.layout.act_robot)
public class RobotActivity extends BaseActivity {

    /** Android 12 起读蓝牙连接状态要这个权限 */
    private static final String[] PERMS = {Manifest.permission.BLUETOOTH_CONNECT};

    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.state)
    private TextView state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText(R.string.robot);
        if (!hasPermission()) {
            EasyPermissions.requestPermissions(this, getString(R.string.robot_permission), 0, PERMS);
        }
    }

    private boolean hasPermission() {
        // Below API level 31 (VERSION_CODES.S) the permission is not requested at runtime, so the
        // check passes.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S || EasyPermissions.hasPermissions(this, PERMS);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hasPermission()) {
            state.setText(R.string.robot_permission);
            return;
        }
        // bluetoothState gives -3..2, the order of robot_states
        state.setText(getResources().getStringArray(R.array.robot_states)[BluetoothTools.bluetoothState(this) + 3]);
    }

    @Event(R.id.back_btn)
    private void back(View v) {
        finish();
    }
}

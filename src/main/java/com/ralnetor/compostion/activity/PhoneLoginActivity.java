/*
 * Collects a phone number and a country calling code, then sends the user either to SMS
 * verification or, for one configured number, straight to the outline screen. onCreate wires up
 * the code label and the confirm button, asks for SMS read permission and starts an update check.
 * onClick validates the number. The shared hasSmsPermission flag, set by checkPermissions and by
 * the EasyPermissions callbacks, decides whether confirm goes on or asks for permission again. The
 * country dialog is built once, and its rows write the chosen code back into mCountryCode and the
 * label.
 */
package com.ralnetor.compostion.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnetor.compostion.R;
import com.ralnetor.compostion.update.UpdateHelper;
import com.norsario.xueban.lib.utils.Tools;

import java.util.List;
import java.util.regex.Pattern;

import pub.devrel.easypermissions.EasyPermissions;

public class PhoneLoginActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private static final String TAG = "PhoneLoginActivity";

    /**
     * Intent extra keys under which the chosen code and number are passed to VerifyActivity.
     */
    public static final String COUNTRY_CODE = "country_code";
    public static final String PHONE_NUMBER = "phone_number";

    // 测试号码：只在设置了 compostion.test_phone 时跳过短信验证，未设置时每个号码都要验证
    private String testPhone = System.getProperty("compostion.test_phone");

    /**
     * Kept without the plus sign. It is sent as is unless the user picks another row, while the
     * label shows "+" before it.
     */
    private String mCountryCode = "86";
    private String mPhoneNumber;

    private TextView mCodeView;
    private Dialog mCountryDialog;
    private EditText mEditText;
    // 是否获取短信权限
    private boolean hasSmsPermission = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_phone_login);

        mCodeView = findViewById(R.id.phone_code);
        mCodeView.setOnClickListener(this);

        mEditText = findViewById(R.id.phone_edit);
        findViewById(R.id.confirm).setOnClickListener(this);

        // 检查权限
        checkPermissions();

        // 检查更新
        new UpdateHelper(PhoneLoginActivity.this).checkForUpdates(false);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                // Trimmed first, so a number typed with leading or trailing spaces still passes
                // the checks below.
                mPhoneNumber = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(mPhoneNumber)) {
                    Tools.showToastLong(this, R.string.not_null_phone);
                }
                else if (!isMobileNO(mPhoneNumber)) {
                    Tools.showToastLong(this, R.string.error_phone);
                }
                else {
                    // When the property is unset, testPhone is null and equals returns false, so
                    // every number takes the verification path.
                    if (mPhoneNumber.equals(testPhone)) {
                        // 保存用户手机号
                        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                        SharedPreferences.Editor spe = prefs.edit();
                        spe.putString("login_user_phone", testPhone); // 手机号
                        spe.commit(); // 提交
                        startActivity(new Intent(this, OutlineActivity.class));
                    }
                    else {
                        // Without the permission, this tap only asks for it again; after it is
                        // granted, the user must tap confirm once more to go on.
                        if (!hasSmsPermission) {
                            checkPermissions();
                        }
                        else {
                            Intent intent = new Intent(this, VerifyActivity.class);
                            intent.putExtra(COUNTRY_CODE, mCountryCode);
                            intent.putExtra(PHONE_NUMBER, mPhoneNumber);
                            Log.d(TAG, "onClick: " + "mCountryCode" + mCountryCode);
                            Log.d(TAG, "onClick: " + "mPhoneNumber" + mPhoneNumber);
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.phone_code:
                showCountryDialog();
                break;
        }
    }

    /**
     * Accepts a digit string of any length, including empty, with no length check: "12" passes,
     * "12a" fails. The empty case is already rejected in onClick.
     */
    public static boolean isMobileNO(String mobiles) {
        return Pattern.compile("[0-9]*").matcher(mobiles).matches();
    }

    private void showCountryDialog() {
        // Built once and reused on later taps. Taps outside are ignored, so the dialog closes when
        // a row is picked.
        if (mCountryDialog == null) {
            mCountryDialog = new Dialog(this);
            mCountryDialog.setCanceledOnTouchOutside(false);
            Window window = mCountryDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            View rootView = View.inflate(this, R.layout.country_layout, null);
            ListView listView = rootView.findViewById(R.id.country_list);
            listView.setAdapter(new CountryAdapter(getResources().getStringArray(R.array.CountryCodes)));
            window.setContentView(rootView);
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // A transparent window lets the layout's own background show around the list.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        mCountryDialog.show();
    }

    private class CountryAdapter extends BaseAdapter {

        private String[] data;

        private CountryAdapter(String[] array) {
            data = array;
        }

        @Override
        public int getCount() {
            return data.length;
        }

        @Override
        public Object getItem(int position) {
            return data[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final String item = data[position];
            ViewHolder holder;
            // Rows are recycled: a new row is inflated only when the ListView has none to reuse,
            // and the holder saves repeated findViewById calls.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.phone_country_item, null);
                holder = new ViewHolder();
                holder.countryTextView = convertView.findViewById(R.id.country_name);
                holder.codeTextView = convertView.findViewById(R.id.country_code);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 每项格式为 "国家名+区号"
            final String[] parts = item.split("\\+");
            if (parts.length == 2) {
                holder.countryTextView.setText(parts[0]);
                final String code = "+" + parts[1];
                holder.codeTextView.setText(code);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stored without the plus, matching the format of the default "86".
                        mCountryCode = parts[1];
                        mCodeView.setText(code);
                        mCountryDialog.dismiss();
                    }
                });
            }

            return convertView;
        }
    }

    class ViewHolder {
        private TextView countryTextView;
        private TextView codeTextView;
    }

    /**
     * 申请读取短信权限
     */
    private void checkPermissions() {
        //读短信权限申请
        String[] params = {Manifest.permission.READ_SMS};
        // If the permission is already held, the flag is set without a prompt. Otherwise request
        // code 0 is used, and the answer arrives through onRequestPermissionsResult.
        if(EasyPermissions.hasPermissions(this, params)){// 有权限
            hasSmsPermission = true;
        }else{// 没有权限，现在去申请
            /**
             *@param host Context对象
             *@param rationale  权限弹窗上的提示语。
             *@param requestCode 请求码。
             *@param perms 一系列权限
             */
            EasyPermissions.requestPermissions(this,getResources().getString(R.string.permission), 0, params);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    /**
     * 分配权限的回调
     * @param requestCode 请求码
     * @param perms 权限
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        hasSmsPermission = true;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Resetting the flag makes the next confirm tap ask again instead of opening verification.
        hasSmsPermission = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 退出应用
     */
    @Override
    public void onBackPressed() {
      // Finishes every activity in this task, then ends background processes of the package, the
      // current process and the VM, in that order, so back exits the app.
      ActivityCompat.finishAffinity(this);
      ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
      manager.killBackgroundProcesses(getPackageName());
      android.os.Process.killProcess(android.os.Process.myPid());
      System.exit(0);
    }
}

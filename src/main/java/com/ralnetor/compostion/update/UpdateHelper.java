/*
 * Checks a server for a newer app build and offers to download it. checkForUpdates fetches the
 * update JSON asynchronously through xUtils and passes the body to parseJson. parseJson stores the
 * message, download url and version name in the public fields, compares the version code with the
 * installed package's versionCode, and posts a message to the handler. The handler shows the
 * update dialog for message 0 and a latest-version toast otherwise. The dialog's confirm button
 * passes the url to goToDownload, which starts ApkUpdateService. sendPost is a blocking
 * HttpURLConnection fetch that the thread built in checkForUpdates calls when run.
 */
package com.ralnetor.compostion.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnetor.compostion.R;
import com.ralnetor.compostion.utils.Constants;
import com.ralnetor.compostion.utils.ServerUrl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpdateHelper {

    private static final String UPDATE = "https://update-server.example/update.json";
    private static final String TAG = "UpdateHelper";
    private Context mContext;
    private Thread mThread;
    /**
     * Static, so it is shared by every UpdateHelper instance; parseJson only ever sets it to true,
     * and nothing in this class resets it.
     */
    public static boolean needUpdate = false;

    /**
     * These three fields are written by parseJson before it posts message 0, so handleMessage
     * reads the values from the latest parse.
     */
    public String updateMessage = "";
    public String apkUrl = "";
    public String version = "";
    private UpdateLinstener updateLinstener;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs UpdateHelper, so
     * the dialog and toast run on that thread. Message 0 shows the dialog; any other value shows
     * the latest-version toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                showUpdateDialog(updateMessage, apkUrl);
            } else {
                Toast.makeText(mContext, R.string.lastest_version, Toast.LENGTH_LONG).show();
            }
        }
    };

    public UpdateHelper(Context context) {
        mContext = context;
    }

    /**
     * isClick marks a check the user asked for. Only such a check shows the latest-version and
     * failure toasts; an automatic check stays silent unless a newer build exists.
     */
    public void checkForUpdates(final boolean isClick) {

        // 该线程只创建，不启动
        mThread = new Thread() {
            public void run() {

                // sendPost returns null on any exception, which lands in the log-only branch.
                String json = sendPost(ServerUrl.of(UPDATE));
                if (json != null) {
                    parseJson(json, isClick);
                } else {
                    Log.e(TAG, "can't get app update json");
                }

            }
        };

        // 直接使用XUtils3框架的网络请求方式
        RequestParams requestParams = new RequestParams(ServerUrl.of(UPDATE));
        Log.d(TAG, "checkForUpdates: " + requestParams.toString());
        // The GET is asynchronous; this method returns at once and the result arrives in onSuccess
        // or onError.
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "onSuccess: +" + result);
               parseJson(result, isClick);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                // A check the user asked for says that it failed.
                if (isClick) {
                    Toast.makeText(mContext, R.string.update_check_fail, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // A cancelled request is only printed; no message or toast follows.
                cex.printStackTrace();
            }

            @Override
            public void onFinished() {

            }
        });

    }


    /**
     * 发送提交数据方法
     *
     * @param url   地址
     *              return result
     */
    protected String sendPost(String url) {

        // Sends a POST with no body, 10-second connect and read timeouts and redirects not
        // followed. It returns the response body with line breaks removed by readLine, which
        // leaves JSON intact, or null if any step throws.
        HttpURLConnection conn = null;
        String result = null;
        BufferedReader reader = null;
        InputStream in = null;
        try {
            //链接事件
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setInstanceFollowRedirects(false);
            conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
            conn.setRequestProperty("Charset", "UTF-8");
            // 启用GZIP压缩传输
            conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
            conn.setRequestProperty("Content-Type", "application/json");

            // 开启连接
            conn.connect();

            in = conn.getInputStream();

            // Only a Content-Encoding of exactly "gzip" wraps the stream for decompression; any
            // other value is read as sent.
            String encoding = conn.getContentEncoding();
            // 重要。始终判断服务器返回的数据是否压缩过，并做相应的处理。
            if (null != encoding && !"".equals(encoding) && encoding.equals("gzip")) {
                in = new GZIPInputStream(in);
            }
            // InputStreamReader with no charset uses the platform default, which is UTF-8 on
            // Android.
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            StringBuilder strBuffer = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                strBuffer.append(line);
            }

            result = strBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "http post error", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // disconnect runs last, after both streams are closed.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * All four keys must be present, or getString and getInt throw JSONException, which is logged,
     * and nothing is shown. For example, a server versionCode of 12 against an installed 11
     * triggers the listener and the dialog. An equal 11 only toasts when isClick is true. A
     * missing own package is ignored silently.
     */
    private void parseJson(String json, boolean isClick) {
        try {
            JSONObject jsonObject = new JSONObject(json);

            updateMessage = jsonObject.getString(Constants.APK_UPDATE_CONTENT);
            apkUrl = jsonObject.getString(Constants.APK_DOWNLOAD_URL);
            version = jsonObject.getString(Constants.APK_VERSION_NAME);
            int versionCode = jsonObject.getInt(Constants.APK_VERSION_CODE);

            PackageInfo packageInfo = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0);

            if (versionCode > packageInfo.versionCode) {
                needUpdate = true;
                // The listener is optional and runs on whatever thread called parseJson, before
                // the dialog message is posted.
                if (updateLinstener != null) {
                    updateLinstener.update(version, apkUrl, updateMessage);
                }
                handler.sendEmptyMessage(0);
            } else if (isClick) {
                handler.sendEmptyMessage(1);
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (JSONException e) {
            Log.e(TAG, "parse json error", e);
        }
    }

    // 打开对话框
    private void showUpdateDialog(String msg, final String url) {

        // The layout is inflated with a null parent because the dialog supplies the window.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.update_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT).setView(view).create();
        TextView msgTextView = (TextView) view.findViewById(R.id.update_content);
        msgTextView.setText(msg);
        view.findViewById(R.id.update_confim_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 开启一个service进行下载新安装包
                goToDownload(url);

                dialog.dismiss();

            }
        });
        view.findViewById(R.id.update_confim_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Showing can throw when the context cannot host a window. That exception is printed and
        // the dialog is dropped. setView with zero spacing runs after show, so the custom view
        // fills the dialog without padding.
        try {
            dialog.show();
            dialog.setView(view, 0, 0, 0, 0);
            dialog.setCancelable(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ApkUpdateService must read the download address from the "url" extra.
     */
    public void goToDownload(String url) {
        Intent i = new Intent(mContext, ApkUpdateService.class);
        i.putExtra("url", url);
        mContext.startService(i);
    }

    public void setUpdateLinstener(UpdateLinstener updateLinstener) {
        this.updateLinstener = updateLinstener;
    }

    /**
     * Receives the parsed version name, download url and update message when a newer build is
     * found.
     */
    public interface UpdateLinstener {
        void update(String version, String url, String msg);
    }

}

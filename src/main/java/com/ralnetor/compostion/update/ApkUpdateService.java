/*
 * Downloads the package named by the starting intent's "url" extra into the app cache as
 * update.apk with xUtils, then opens the system installer on it through a FileProvider content
 * URI. Each start request runs its own download and, when that download ends, stops only its own
 * start id.
 */
package com.ralnetor.compostion.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 下载 UpdateHelper 交给它的安装包（extra "url"），下载完成后打开系统安装界面
 */
public class ApkUpdateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        RequestParams params = new RequestParams(intent.getStringExtra("url"));
        // A fixed file name, so each download overwrites the previous one.
        params.setSaveFilePath(new File(getCacheDir(), "update.apk").getPath());
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File file) {
                // The authority must match the FileProvider declared as package name plus
                // ".FileProvider"; NEW_TASK is required to start an activity from a service, and
                // the read grant lets the installer open the content URI.
                Intent install = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(FileProvider.getUriForFile(ApkUpdateService.this, getPackageName() + ".FileProvider", file),
                                "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(install);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(ApkUpdateService.this, ex.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // onFinished follows success, error and cancel alike, so the service stops in all
                // three cases; stopSelf(startId) keeps it alive while a later start is still
                // pending.
                stopSelf(startId);
            }
        });
        // A killed process does not restart the download.
        return START_NOT_STICKY;
    }
}

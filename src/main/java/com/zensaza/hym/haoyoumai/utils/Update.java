/*
 * Checks the server for a newer build and, if one is offered, downloads and installs it.
 * checkUpdate posts the platform, compares the reply's version_code with the installed versionCode
 * and shows a prompt. The prompt's positive button calls download, which streams the APK on a
 * background thread into the app's external downloads folder while updating the shared
 * ProgressDialog, then hands the file to the package installer through a FileProvider URI. The
 * caller's ProgressDialog is reconfigured and reused for each download.
 */
package com.zensaza.hym.haoyoumai.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 版本更新：向服务器询问最新版本，比已安装的新时提示下载，下载进度显示在给定的对话框中
 */
public class Update {
    private final Activity mActivity;
    private final ProgressDialog mProgressDialog;

    public Update(Activity activity, ProgressDialog progressDialog) {
        mActivity = activity;
        mProgressDialog = progressDialog;
    }

    public void checkUpdate() {
        OkHttpUtils.post()
                .url("https://app.shop.example/index.php/Api/Index/version")
                .addParams("platform", "android")
                .build()
                .execute(new StringCallback() {
                    // Network errors are ignored, so an unreachable server simply means no prompt
                    // appears.
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            // A reply that lacks data, version_code, version_name or apk_url
                            // throws JSONException and ends in the empty catch; intro is optional
                            // because optString is used.
                            JSONObject data = new JSONObject(response).getJSONObject("data");
                            // The comparison is strict, so an equal code counts as up to date. The
                            // isFinishing check avoids showing a dialog on an activity that is
                            // closing.
                            if (data.getInt("version_code") > installedVersionCode() && !mActivity.isFinishing()) {
                                showUpdateDialog(data.getString("version_name"), data.optString("intro"), data.getString("apk_url"));
                            }
                        } catch (Exception e) {
                            // 没有可用的版本信息
                        }
                    }
                });
    }

    /**
     * A NameNotFoundException thrown here lands in the catch of onResponse, so no prompt appears.
     */
    private int installedVersionCode() throws PackageManager.NameNotFoundException {
        return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
    }

    /**
     * The negative button has a null listener, so it only dismisses the prompt.
     */
    private void showUpdateDialog(String versionName, String intro, final String apkUrl) {
        new AlertDialog.Builder(mActivity)
                .setTitle("发现新版本 " + versionName)
                .setMessage(intro)
                .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(apkUrl);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private void download(final String apkUrl) {
        // setMax(100) makes the progress a percentage. setCancelable(false) keeps the dialog up
        // until the download thread dismisses it after success or failure.
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle("正在下载");
        mProgressDialog.setMax(100);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each download overwrites the same update.apk in the app's own external downloads
                // directory.
                final File apk = new File(mActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
                try {
                    // execute() is a blocking OkHttp call, which is why this code runs on a new
                    // Thread rather than the main thread.
                    Response response = OkHttpUtils.getOkHttpClient().newCall(new Request.Builder().url(apkUrl).build()).execute();
                    if (!response.isSuccessful()) {
                        response.close();
                        // A non-success response is turned into an IOException so that the catch
                        // below shows the failure toast.
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = response.body().contentLength();
                    InputStream in = response.body().byteStream();
                    FileOutputStream out = new FileOutputStream(apk);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // contentLength is -1 when the server sends no length; the progress then
                        // stays at 0 while the download continues. For example, 3,000,000 of
                        // 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25, with long
                        // arithmetic keeping done * 100 from overflowing.
                        if (total > 0) {
                            mProgressDialog.setProgress((int) (done * 100 / total));
                        }
                    }
                    out.close();
                    response.close();
                    // Dismissing the dialog and starting the installer are posted to the UI thread
                    // because both touch the activity's UI.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            install(apk);
                        }
                    });
                } catch (Exception e) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            ToastCommonUtils.showCommonToast(mActivity, "下载失败");
                        }
                    });
                }
            }
        }).start();
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match a FileProvider declared as the package name plus
        // ".fileprovider", with paths covering the external files directory, or getUriForFile
        // throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", apk);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // FLAG_GRANT_READ_URI_PERMISSION lets the installer read the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mActivity.startActivity(intent);
    }
}

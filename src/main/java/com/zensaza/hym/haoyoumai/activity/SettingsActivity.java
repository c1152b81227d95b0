/*
 * Shows the signed-in member's profile and lets them edit it. Loading posts the member id to the
 * server, parses the reply with Gson into a RegisterEntity and fills in the avatar and nickname.
 * Row taps lead to the nickname editor, help, a password change (the server first sends a code,
 * then UpdatePwdActivity opens with the outcome) and a confirmed logout. An avatar change is a
 * chain of activity results: headChange starts the gallery (1) or camera (2), onActivityResult
 * hands either image to cropPhoto (3), and the cropped bitmap is saved as a PNG and uploaded. The
 * popupWindow field is shared by showPopupwindow, headChange and closePopupWindow.
 */
package com.zensaza.hym.haoyoumai.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zensaza.hym.haoyoumai.MyApp;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.config.RequestResult;
import com.zensaza.hym.haoyoumai.customviews.CustomBaseDialog;
import com.zensaza.hym.haoyoumai.customviews.CustomPopupwindow;
import com.zensaza.hym.haoyoumai.entity.RegisterEntity;
import com.zensaza.hym.haoyoumai.utils.NetWorkUsefulUtils;
import com.zensaza.hym.haoyoumai.utils.PermissionsUtils;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.namee.permissiongen.PermissionGen;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Log tag for the profile and password network callbacks.
     */
    private final String INFO = "===个人资料===";
    private RelativeLayout titlebar_leftBack;
    private Button commitBtn;
    private LinearLayout headLinear;
    private LinearLayout nickLinear;
    private LinearLayout updatePwdLinear;
    private LinearLayout helpLinear;
    private ImageView headImg;
    private TextView nickTv;
    /**
     * The avatar popup currently open. showPopupwindow sets it and closePopupWindow sets it back
     * to null, so null means no popup is open.
     */
    private CustomPopupwindow popupWindow;
    private TextView blackTv;
    /**
     * Last cropped avatar, taken from the request-3 result in onActivityResult.
     */
    private Bitmap head;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(getResources().getString(R.string.myMessage_title));

    }

    @Override
    protected void initData() {
        //没联网
        if (!NetWorkUsefulUtils.getActiveNetwork(SettingsActivity.this)){
            ToastCommonUtils.showCommonToast(SettingsActivity.this, ""+ getResources().getString(R.string.netNotUseful));
            return;
        }
        //已联网
        OkHttpUtils
                .post()
                .url("https://app.example/index.php/Api/Member/user_base_data")
                .addParams("m_id", ""+ MyApp.getApp().getUid())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A failure is only logged; the screen is left unchanged and no retry is
                        // made.
                        Log.i(INFO, ""+ e);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i(INFO,""+ response);
                        // An empty reply is dropped before Gson parses it.
                        if (StringUtils.isEmpty(response)){
                            return;
                        }
                        if (StringUtils.isEmpty(response)){
                            return;
                        }
                        //解析
                        Gson gson = new Gson();
                        RegisterEntity entity;
                        try {
                            // Malformed JSON prints the stack trace and stops, leaving the profile
                            // fields untouched.
                            entity = gson.fromJson(response, RegisterEntity.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            return;
                        }
                        String flag = entity.getFlag();
                        // Only the RESULT_YES flag fills the profile. Any other flag shows the
                        // server message; the ""+ prefix turns a null message into the text "null"
                        // rather than failing.
                        if (RequestResult.RESULT_YES.equals(flag)){
                            //标识为正确
                            //个人资料
                            RegisterEntity.DataBean data = entity.getData();
                            setUserMessage(data);
                        } else {
                            //标识为错误,显示错误信息
                            ToastCommonUtils.showCommonToast(SettingsActivity.this, ""+entity.getMessage());
                        }
                    }
                });

    }
    /**
     * Copies avatar URL and nickname from the parsed data into the views. A null data or an empty
     * field leaves the matching view as it was.
     */
    private void setUserMessage(RegisterEntity.DataBean data) {
        if (data == null){
            return;
        }
        //头像路径
        String m_head = data.getM_head();
        // The response can arrive after the activity is gone, and Glide.with on a destroyed
        // activity throws, so loading is skipped in that case as well as for an empty URL.
        if (StringUtils.isEmpty(m_head) || isDestroyed()){
        } else {
            Glide.with(this).load(m_head).into(headImg);
        }
        //昵称
        String m_nickname = data.getM_nickname();
        if (StringUtils.isEmpty(m_nickname)){
        } else {
            nickTv.setText(m_nickname);
        }
    }
    /**
     * Looks up the views and makes this activity the click listener of the back area, logout
     * button and each row, so onClick can dispatch by view id. headImg and nickTv must be bound
     * before setUserMessage runs.
     */
    @Override
    protected void initView() {
        //标题栏控件
        titlebar_leftBack = (RelativeLayout) findViewById(R.id.titleBar_leftId);
        titlebar_leftBack.setOnClickListener(this);

        //退出登录
        commitBtn = (Button) findViewById(R.id.myMsg_commitBtnId);
        commitBtn.setOnClickListener(this);

        //头像按钮
        headLinear = (LinearLayout) findViewById(R.id.myMsg_headLinearId);
        //昵称按钮
        nickLinear = (LinearLayout) findViewById(R.id.myMsg_nicknameLinearId);
        //修改密码
        updatePwdLinear = (LinearLayout) findViewById(R.id.myMsg_updatePwdLinearId);
        //帮助
        helpLinear = (LinearLayout) findViewById(R.id.myMsg_questionsLinearId);
        helpLinear.setOnClickListener(this);

        //头像控件
        headLinear.setOnClickListener(this);
        //昵称控件
        nickLinear.setOnClickListener(this);
        //修改密码
        updatePwdLinear.setOnClickListener(this);
       //头像显示
        headImg = (ImageView) findViewById(R.id.myMsg_headImgId);
        //昵称
        nickTv = (TextView) findViewById(R.id.myMsg_nicknameTvId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleBar_leftId:
                finish();
                break;
            case R.id.myMsg_headLinearId:
                // The popup is anchored to the avatar row but drawn full screen and centred.
                showPopupwindow(headLinear);
                break;
            case R.id.myMsg_nicknameLinearId:
                //是否登陆
                if (!MyApp.getApp().isLogined()){ //未登陆,则跳转到登陆界面
                    startActivity(new Intent(SettingsActivity.this, LoginActivity.class));
                } else { //已登陆
                    Intent nicknameInt = new Intent(SettingsActivity.this, NicknameActivity.class);
                    // The current nickname goes along as the "nickname" extra, trimmed; an empty
                    // label sends an empty string.
                    nicknameInt.putExtra("nickname", ""+nickTv.getText().toString().trim());
                    startActivity(nicknameInt);
                }
                break;
            case R.id.myMsg_questionsLinearId:
                //帮助
                startActivity(new Intent(SettingsActivity.this, HelpActivity.class));
                break;
            case R.id.myMsg_updatePwdLinearId:
                //修改密码
                //是否登陆
                if (!MyApp.getApp().isLogined()){ //未登陆,则跳转到登陆界面
                    startActivity(new Intent(SettingsActivity.this, LoginActivity.class));
                } else { //已登陆
                    updatePwdSmsProve();
                }
                break;
            case R.id.myMsg_commitBtnId:
                // Logout happens only after the user confirms in the dialog; "No" just closes it.
                final CustomBaseDialog dialog = new CustomBaseDialog(SettingsActivity.this);
                dialog.setContent("确定退出当前账号吗?");
                dialog.setCustomOnClickListener(new CustomBaseDialog.OnCustomDialogListener() {
                    @Override
                    public void setYesOnclick() {
                        /**退出登陆 */
                        //修改SharePreference
                        SharedPreferences.Editor editor = MyApp.getApp().getEditor();
                        editor.putBoolean("isLogined", false);
                        // commit writes the flag synchronously, so the logged-out state is stored
                        // before the activity finishes.
                        editor.commit();
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void setNoOnclick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * 修改密码的验证码验证
     */
    private void updatePwdSmsProve() {
        //m_id
        String uid = MyApp.getApp().getUid();
        // With no stored uid the method returns silently, without a toast.
        if (StringUtils.isEmpty(uid)){
            return;
        }
        //没联网
        if (!NetWorkUsefulUtils.getActiveNetwork(SettingsActivity.this)){
            ToastCommonUtils.showCommonToast(SettingsActivity.this, ""+ getResources().getString(R.string.netNotUseful));
            return;
        }
        OkHttpUtils
                .post()
                .url("https://app.example/index.php/Api/Member/modify_passwd_step1")
                .addParams("m_id", ""+ uid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i(INFO, ""+ e);
                    }

                    @Override
                    public void onResponse(String response) {
                        //响应中含验证码,不写入日志
                        Log.i(INFO, "response received");
                        if (StringUtils.isEmpty(response)){
                            return;
                        }
                        //解析
                        Gson gson = new Gson();
                        RegisterEntity entity;
                        try {
                            entity = gson.fromJson(response, RegisterEntity.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            return;
                        }
                        // The intent is built before the flag is checked, so UpdatePwdActivity
                        // opens whether or not the code was sent. It always gets flag 2 and the
                        // phone number; sendResult tells it which case happened.
                        Intent intent = new Intent(SettingsActivity.this, UpdatePwdActivity.class);
                        intent.putExtra("flag", 2);
                        intent.putExtra("phone", ""+ MyApp.getApp().getPhone());
                        //是否验证码发送成功
                        String flag = entity.getFlag();
                        if (RequestResult.RESULT_YES.equals(flag)){
                            //标识为正确
                            String code = entity.getData().getCode();
                            intent.putExtra("code", ""+ code);
                            intent.putExtra("sendResult", true);
                        } else {
                            //标识为错误
                            intent.putExtra("sendResult", false);
                        }
                        startActivity(intent);
                    }
                });
    }
    /**
     * 显示PopupWindow
     */
    private void showPopupwindow(View view) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(R.layout.head_change_popupwindow, null);
        // Making the content view focusable lets it receive key and touch focus inside the
        // focusable popup.
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        blackTv = (TextView) contentView.findViewById(R.id.headChangePopupBlackId);
        // The popup fills the whole window, so its dark area covers the screen behind it.
        popupWindow = new CustomPopupwindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        //点击窗口外围无反应
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        //设置窗口可触摸
        popupWindow.setTouchable(true);
        // Returning false means the interceptor consumes nothing, and touches reach the popup's
        // own views.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Tapping the dark backdrop is the way to close the popup without choosing anything.
        blackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭窗口
                closePopupWindow();
            }
        });
        //透明背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        //显示位置
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }
    /**
     * 关闭popupWindow
     */
    private void closePopupWindow() {
        // The check makes repeated calls harmless. After the first dismiss the field is null, so
        // later calls from headChange do nothing.
        if (popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * 头像修改
     * @param view
     */
    public void headChange(View view){
        // Dispatches on the popup's take-photo, pick-photo and cancel button ids.
        switch (view.getId()){
            case R.id.takePhotoBtnId:

                // Build.VERSION.SDK is the API level as a string. It is parsed so it can be
                // compared with 23, the level where runtime permissions start.
                Integer sdkVersion = Integer.valueOf(Build.VERSION.SDK);
                System.out.println("sdk0:::"+sdkVersion);
                //当安卓版本大于等于23时
                if (sdkVersion >= 23) {
                    // When camera permission is missing, the listed permissions are requested with
                    // code 100 and the method returns without opening the camera. The popup stays
                    // open, so the user taps again after granting.
                    if (PermissionsUtils.hasCameraPermission(this) == false){
                        PermissionGen.with(this)
                                .addRequestCode(100)
                                .permissions(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_PHONE_STATE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_SETTINGS,
                                        Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.GET_ACCOUNTS,
                                        Manifest.permission.CAMERA
                                )
                                .request();
                        return;
                    }
                }
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full image to head.jpg in the external storage root. Case
                // 2 in onActivityResult reads back that same path, so the two must stay in step.
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"head.jpg")));
                startActivityForResult(intentFromCapture,2);
                closePopupWindow();
                break;
            case R.id.pickPhtotBtnId:
                sdkVersion = Integer.valueOf(Build.VERSION.SDK);
                //当安卓版本大于等于23时
                if (sdkVersion >= 23) {
                    // Here permissions are requested without a prior check and without waiting for
                    // the answer; the picker opens right after the request is made.
                    PermissionGen.with(this)
                            .addRequestCode(100)
                            .permissions(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_SETTINGS,
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.GET_ACCOUNTS
                            )
                            .request();
                }
                // 激活系统图库，选择一张图片作为头像
                Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // 开启一个带有返回值的Activity，请求码为1
                startActivityForResult(intent,1);
                closePopupWindow();
                break;
            case R.id.cancel_btnId:
                closePopupWindow();
                break;
        }
    }
    //1: 选择完成图片后的回调
    //2: 拍照完成之后的回调
    //3: 裁剪完之后的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 1:
                // A cancelled pick gives a result other than RESULT_OK, and the avatar stays as it
                // was.
                if(resultCode == RESULT_OK){
                    Uri uri = data.getData();
                    cropPhoto(uri);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK){
                    // Rebuilds the path given as EXTRA_OUTPUT when the camera started; the camera
                    // result carries no URI of its own.
                    File temp = new File(Environment.getExternalStorageDirectory() + "/head.jpg");
                    cropPhoto(Uri.fromFile(temp));
                }
                break;
            case 3:
                // The crop result is handled whenever data is present, without checking
                // resultCode.
                if (data != null) {
                    Bundle extras = data.getExtras();
                    // The "data" extra holds the bitmap because cropPhoto asks for return-data. At
                    // 160 by 160 it is small enough to travel inside an Intent.
                    head = (Bitmap) extras.getParcelable("data");
                    if (head != null) {
                        /**
                         * 上传服务器代码
                         */
                        headImg.setImageBitmap(head);// 用ImageView显示出来
                        // The bitmap is shown at once, before the save and upload, so the view
                        // changes even if the upload fails later.
                        setPicToView(head);
                    }
                }
                break;
        }
        // The base class still sees every result, including request codes this switch does not
        // handle.
        super.onActivityResult(requestCode, resultCode, data);
    }


    public void setPicToView(Bitmap mBitmap) {
        Log.i("headinfo","保存图片");
        // The yyyyMMddHHmmss pattern yields a 14-digit name, so a second save within the same
        // second writes over the same file.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

        String filename= sdf.format(new Date(System.currentTimeMillis()))+".png";
        String sdcardPath = Environment.getExternalStorageDirectory().getPath() + "/" +filename;

        File head = new File(sdcardPath);
        Log.i("headinfo","图片path:"+sdcardPath);

        FileOutputStream fos = null;
        try {
            // The stream is closed inside the try, and the upload starts only after a full write.
            // Any exception is printed and skips the upload.
            fos = new FileOutputStream(head);
            // PNG is lossless, so Android ignores the quality value of 100 for this format.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            Log.i("headinfo","图片保存成功");
            //上传头像
            okhttpUpload(sdcardPath,mBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the saved PNG and the member id as a multipart form. On success the bitmap is put in
     * the view again; on a server error the message is shown as a toast.
     */
    private void okhttpUpload(String path, final Bitmap bm) {
        Log.i("headinfo","uid:"+MyApp.getApp().getUid());
        // A new OkHttpClient is created for each upload instead of reusing a shared one.
        OkHttpClient client = new OkHttpClient();
        File head = new File(path);
        // The form has a plain m_id field and an m_head file part, named after the saved file and
        // typed image/png.
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("m_id",""+MyApp.getApp().getUid())
                .addFormDataPart("m_head", head.getName(), RequestBody.create(MediaType.parse("image/png"), head))
                .build();
        Request request = new Request.Builder()
                .url("https://app.example/index.php/Api/Member/edit_base_data")
                .post(body)
                .build();
        Call call = client.newCall(request);
        // enqueue runs the callbacks on an OkHttp worker thread, which is why every view change
        // below goes through runOnUiThread.
        call.enqueue(new okhttp3.Callback() {
            //请求失败时 执行下面代码
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged. The avatar shown locally stays, though the
                // server never received it.
                Log.i("headinfo","okhttp上传11"+e.toString());
            }
            //请求成功时 执行下面代码
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("headinfo","okhttp上传00:"+response);
                //获取返回结果
                String res = response.body().string();
                if (StringUtils.isEmpty(res)){
                    return;
                }
                //解析
                try {
                    Log.i("headinfo","okhttp上传00res:"+res);
                    JSONObject jsonObject = new JSONObject(res);
                    // getString throws JSONException if flag or message is missing, and the catch
                    // below swallows it without telling the user.
                    String flag = jsonObject.getString("flag");
                    String message = jsonObject.getString("message");
                    if (RequestResult.RESULT_YES.equals(flag)){
                        //标识为正确
                        SettingsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Sets the same bitmap again. It is already visible from
                                // onActivityResult, so nothing changes on screen.
                                headImg.setImageBitmap(bm);
                            }
                        });
                    } else {
                        //标识为错误
                        SettingsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastCommonUtils.showCommonToast(SettingsActivity.this, ""+ message);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 调用系统剪裁功能剪裁照片
    public void cropPhoto(Uri uri) {
        // Asks an app that handles the crop action for a square (1:1) crop scaled to 160 by 160.
        // With return-data true the bitmap comes back in the result extras under request code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 160);
        intent.putExtra("outputY", 160);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Gives BaseActivity this activity as its context.
     */
    @Override
    protected Activity getMyContext() {
        return this;
    }
}

/*
 * Signs a user in with phone and password. After both fields pass an emptiness check, userLogin
 * posts them to the member login endpoint and branches on the returned flag. On success,
 * saveUsermsgIntoSharedpre writes the account data to the app's shared preferences and the screen
 * closes. A refusal that still carries account data sends the user to RegisterRoleInfoAddActivity
 * with the store details, and any other refusal shows the server message. The title bar's right
 * text opens registration, and the forgotten-password row opens UpdatePwdActivity.
 */
package com.zensaza.hym.haoyoumai.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zensaza.hym.haoyoumai.MyApp;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.config.RequestResult;
import com.zensaza.hym.haoyoumai.entity.RegisterEntity;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout titlebarLeft,titlebarRightTvRelative;
    private TextView titlebarRight;
    private EditText phoneEt,pwdEt;
    private Button loginBtn;
    private RelativeLayout forgetPwdRela;

    /**
     * Request code matched in onActivityResult to recognise a result coming from RegisterActivity.
     */
    private final int REGISTER_REQUEST = 201;
    private final String INFO = "===登录===";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        setTitle("登录");
        showTitleRightTv(true);
        // The right title-bar text is the register action; onClick routes it to RegisterActivity.
        setTitleRightText("注册");
    }

    /**
     * Nothing loads up front; the only request is made when the login button is pressed.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        titlebarLeft = (RelativeLayout) findViewById(R.id.titleBar_leftId);
        titlebarLeft.setOnClickListener(this);
        titlebarRight = (TextView) findViewById(R.id.titleBar_rightTvId);
        titlebarRightTvRelative = (RelativeLayout) findViewById(R.id.titleBar_rightTvRelativeId);
        titlebarRightTvRelative.setOnClickListener(this);
        phoneEt = (EditText) findViewById(R.id.login_phoneEtId);
        pwdEt = (EditText) findViewById(R.id.login_pwdEtId);
        forgetPwdRela = (RelativeLayout) findViewById(R.id.login_forgetPwdRelativeId);
        loginBtn = (Button) findViewById(R.id.login_btnId);
        forgetPwdRela.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.titleBar_leftId:
                finish();
                break;
            case R.id.titleBar_rightTvRelativeId:
                Intent intent1 = new Intent(this,RegisterActivity.class);
                startActivityForResult(intent1,REGISTER_REQUEST);
                // Finishing here removes the login screen from the back stack while registration
                // runs.
                finish();
                break;
            case R.id.login_btnId:
                // Both values are trimmed, so input made only of spaces counts as empty and is
                // refused before any request is sent.
                String phone = phoneEt.getText().toString().trim();
                String pwd = pwdEt.getText().toString().trim();
                if(StringUtils.isEmpty(phone)){
                    ToastCommonUtils.showCommonToast(LoginActivity.this,
                            ""+getResources().getString(R.string.phone_empty_hint));
                    return;
                }
                if(StringUtils.isEmpty(pwd)){
                    ToastCommonUtils.showCommonToast(LoginActivity.this,
                            ""+getResources().getString(R.string.pwd_empty_hint));
                    return;
                }
                userLogin(phone,pwd);
                break;
            case R.id.login_forgetPwdRelativeId:
                Intent intent = new Intent(this,UpdatePwdActivity.class);
                // UpdatePwdActivity is started with flag 1 from this entry point.
                intent.putExtra("flag",1);
                startActivity(intent);
                break;
        }
    }

    /**
     * 用户登录
     */
    private void userLogin(final String phone, String pwd) {
        Log.i(INFO,"url:https://app.shop.example/index.php/Api/Member/login");
        Log.i(INFO,"phone:"+phone);
        // The credentials are sent as form parameters m_account and m_password; the concatenation
        // with an empty string keeps them non-null strings.
        OkHttpUtils.post().url("https://app.shop.example/index.php/Api/Member/login")
                .addParams("m_account", phone + "")
                .addParams("m_password", pwd + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure is only logged. No toast is shown and the screen stays
                        // open for another attempt.
                        Log.i(INFO,""+e);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i(INFO,""+response);
                        // An empty body is ignored, and one that does not parse as RegisterEntity
                        // is logged and dropped.
                        if(!StringUtils.isEmpty(response)){
                            RegisterEntity entity;
                            try {
                                entity = new Gson().fromJson(response, RegisterEntity.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                return;
                            }
                            if(RequestResult.RESULT_YES.equals(entity.getFlag())){
                                // Preferences are written before finish, so whatever screen
                                // resumes next can read the stored account.
                                saveUsermsgIntoSharedpre(entity.getData());
                                ToastCommonUtils.showCommonToast(LoginActivity.this,
                                        ""+getResources().getString(R.string.login_success));
                                finish();
                            }else if(RequestResult.RESULT_NO.equals(entity.getFlag())&&entity.getData()!=null){
                                ToastCommonUtils.showCommonToast(LoginActivity.this,entity.getMessage()+"");
                                Intent intent = new Intent(LoginActivity.this,RegisterRoleInfoAddActivity.class);
                                intent.putExtra("storeName",entity.getData().getStore_name());
                                intent.putExtra("juridicalPersonName",entity.getData().getJuridical_person_name());
                                intent.putExtra("businessLicence",entity.getData().getBusiness_licence());
                                intent.putExtra("storeAddress",entity.getData().getStore_address());
                                intent.putExtra("statusReason",entity.getData().getStatusreason());
                                intent.putExtra("phone",phone);
                                startActivity(intent);
                                finish();
                            }else{
                                ToastCommonUtils.showCommonToast(LoginActivity.this,entity.getMessage()+"");
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the registration request code is handled. The returned
        // phone fills the phone field and focus moves to the password field.
        if(requestCode == REGISTER_REQUEST &&resultCode ==RESULT_OK){
            String registerPhone = data.getStringExtra("phone");
            if(!StringUtils.isEmpty(registerPhone)){
                phoneEt.setText(registerPhone+"");
                pwdEt.requestFocus();
            }
        }
    }

    @Override
    protected Activity getMyContext() {
        return this;
    }

    /**
     * 保存用户信息
     */
    private void saveUsermsgIntoSharedpre(RegisterEntity.DataBean data) {

        // Marks the user as logged in and stores uid, phone, nickname, head image and balance,
        // each as a string. Prefixing with an empty string turns a null field into the text
        // "null".
        SharedPreferences.Editor editor = MyApp.getApp().getEditor();
        editor.putBoolean("isLogined",true);
        editor.putString("uid",""+data.getM_id());
        // Any stored password entry is removed, so only account data is kept.
        editor.remove("pwd");
        editor.putString("phone",""+data.getM_account());
        editor.putString("nickname",""+data.getM_nickname());
        editor.putString("head",""+data.getM_head());
        editor.putString("balance",""+data.getBalance());
        // commit writes synchronously, so the values can be read as soon as this method returns.
        editor.commit();
    }
}

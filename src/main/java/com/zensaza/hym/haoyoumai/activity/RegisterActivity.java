/*
 * Registers a new account from a phone number, a verification code and a password entered twice,
 * after the user ticks the terms checkbox. The code button checks the phone number and hands it to
 * GetCodeUtils along with the code button and code field. The register button runs local checks in
 * a fixed order, stopping with a toast at the first failure. userRegister then posts the fields
 * and parses the JSON reply into RegisterEntity. A successful reply opens the role-info screen
 * with the phone number and closes this one, while tapping the terms text opens an article screen.
 */
package com.zensaza.hym.haoyoumai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.config.RequestResult;
import com.zensaza.hym.haoyoumai.entity.RegisterEntity;
import com.zensaza.hym.haoyoumai.utils.GetCodeUtils;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{

    private final String INFO = "===注册===";

    private EditText phoneEt, codeEt, pwdEt01, pwdEt02;
    private Button getCodeBtn, registerBtn;
    private RelativeLayout titlebarLeft;
    private TextView register_articleTv;
    private CheckBox regist_article_check;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setTitle("注册");
    }

    @Override
    protected void initView(){
        titlebarLeft = (RelativeLayout) findViewById(R.id.titleBar_leftId);
        titlebarLeft.setOnClickListener(this);
        phoneEt = (EditText) findViewById(R.id.register_phoneEtId);
        codeEt = (EditText) findViewById(R.id.register_codeEtId);
        pwdEt01 = (EditText) findViewById(R.id.register_pwdEt01Id);
        pwdEt02 = (EditText) findViewById(R.id.register_pwdEt02Id);
        getCodeBtn = (Button) findViewById(R.id.register_getCodeBtnId);
        registerBtn = (Button) findViewById(R.id.register_btnId);
        register_articleTv = (TextView) findViewById(R.id.register_article);
        regist_article_check = (CheckBox) findViewById(R.id.regist_article_check);


        // Html.fromHtml turns the font tag into a red span, so only the terms name is coloured
        // while the whole TextView stays clickable. The checkbox gets no listener; its state is
        // read only when registering.
        register_articleTv.setText(Html.fromHtml("我已详阅并同意 <font color='#FF0000'>" + "示例商城服务条款"+"</font>"));

        getCodeBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        register_articleTv.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titleBar_leftId:
                finish();
                break;
            case R.id.register_getCodeBtnId:
                // Only the code button checks the phone format. The register path below checks
                // only that the phone is not empty.
                final String phone = phoneEt.getText().toString().trim();
                if (StringUtils.isExactlyTel(phone, this)){
                    // Passes the trimmed phone number and "register" as the purpose, together with
                    // the button and code field.
                    GetCodeUtils.getCode(this, getCodeBtn, codeEt, phone, "register");
                } else {
                    ToastCommonUtils.showCommonToast(this, "" + getResources().getString(R.string.phone_exactly_hint));
                }
                break;
            case R.id.register_btnId:
                // All four inputs are trimmed, so passwords are compared and sent without leading
                // or trailing spaces.
                String phone1 = phoneEt.getText().toString().trim();
                String code = codeEt.getText().toString().trim();
                String pwd01 = pwdEt01.getText().toString().trim();
                String pwd02 = pwdEt02.getText().toString().trim();
                // Checks run in this order: phone, code, either password empty, password mismatch,
                // then the terms checkbox. Each failure toasts and returns before any request is
                // made.
                if (StringUtils.isEmpty(phone1)){
                    ToastCommonUtils.showCommonToast(this, "" + getResources().getString(R.string.phone_empty_hint));
                    return;
                }
                if (StringUtils.isEmpty(code)){
                    ToastCommonUtils.showCommonToast(this, "" + getResources().getString(R.string.code_empty_hint));
                    return;
                }
                if (StringUtils.isEmpty(pwd01) || StringUtils.isEmpty(pwd02)){
                    ToastCommonUtils.showCommonToast(this, "" + getResources().getString(R.string.pwd_empty_hint));
                    return;
                }
                // On a mismatch both fields are cleared and the first one is focused, so the user
                // retypes both passwords.
                if (!pwd01.equals(pwd02)){
                    ToastCommonUtils.showCommonToast(this, "" + getResources().getString(R.string.pwd_NoEqual_hint));
                    pwdEt01.setText("");
                    pwdEt02.setText("");
                    pwdEt01.requestFocus();
                    return;
                }else if (!regist_article_check.isChecked()){
                    ToastCommonUtils.showCommonToast(this, "" + getResources().getString(R.string.register_active_check));
                    return;
                }
                // Both passwords are passed on because the server receives them as m_password and
                // re_password.
                userRegister(phone1, code, pwd01, pwd02);

                break;
            case R.id.register_article:


                // Opens the terms article by passing its title and an article id of "19" as String
                // extras.
                Intent intent1 = new Intent(RegisterActivity.this,ArticleActivity.class);
                intent1.putExtra("title","示例商城服务条款");
                intent1.putExtra("article_id","19");

                startActivity(intent1);

                break;
        }
    }

    /**
     * 用户注册
     */
    private void userRegister(final String phone, String code, String pwd01, String pwd02) {
        String url = "https://app.mall.example/index.php/Api/Member/register";
        // The post runs asynchronously. The phone parameter is final because the callback uses it
        // when it opens the next screen.
        OkHttpUtils.post()
                .url(url)
                .addParams("m_account", "" + phone)
                .addParams("m_password", "" + pwd01)
                .addParams("re_password", "" + pwd02)
                .addParams("verify", "" + code)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Network failures are only logged; no toast is shown and the form keeps
                        // its input.
                        Log.i(INFO, "" + e);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i(INFO, "" + response);
                        if (!StringUtils.isEmpty(response)){
                            RegisterEntity registerEntity;
                            try {
                                // A reply that is not valid JSON prints a stack trace and returns
                                // without telling the user.
                                registerEntity = new Gson().fromJson(response, RegisterEntity.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                return;
                            }
                            // The constant is on the left, so a reply with no flag falls to the
                            // else branch instead of throwing.
                            if (RequestResult.RESULT_YES.equals(registerEntity.getFlag())){
                                ToastCommonUtils.showCommonToast(RegisterActivity.this, "" + getResources().getString(R.string.register_success));
                                // Finishing after starting the role-info screen means Back does
                                // not return to this form.
                                Intent intent = new Intent(RegisterActivity.this, RegisterRoleInfoAddActivity.class);
                                intent.putExtra("phone", "" + phone);
                                startActivity(intent);
                                finish();
                            }else{
                                // Shows the server's reason for the failure; a missing message
                                // shows as "null" because of the "" + concatenation.
                                ToastCommonUtils.showCommonToast(RegisterActivity.this, "" + registerEntity.getMessage());
                            }
                        }
                    }
                });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected Activity getMyContext() {
        // Gives the base class this activity as its Activity context.
        return RegisterActivity.this;
    }
}

/*
 * Runs a two-step phone verification screen in one of three modes picked by the "flag" extra: 1
 * resets a forgotten password, 2 changes the password of the signed-in member, 3 confirms a
 * withdrawal. initView reads the extras and shows the identity layout. The commit button then
 * calls forgetIdentify on the identity step and commitPwd on the password step, with
 * isShowIdentify and isShowPwd marking the current step. Modes 1 and 2 end by posting the new
 * password, while mode 3 posts the withdrawal and hands the outcome back to the caller through
 * setResult.
 */
package com.zensaza.hym.haoyoumai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zensaza.hym.haoyoumai.MyApp;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.config.RequestResult;
import com.zensaza.hym.haoyoumai.entity.RegisterEntity;
import com.zensaza.hym.haoyoumai.utils.CountDownTimerUtils;
import com.zensaza.hym.haoyoumai.utils.GetCodeUtils;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout titlebar_leftBack;

    private EditText phoneEt,codeEt,pwd01Et,pwd02Et;
    private Button getCodeBtn,commitBtn;
    /**
     * Step markers: the identity step is true/false and the password step is false/true. onClick
     * acts only on these two combinations.
     */
    private boolean isShowIdentify,isShowPwd;
    private LinearLayout identityLinear,pwdLinear;
    /**
     * Mode from the intent: 1 forgotten password, 2 change password, 3 withdrawal. With any other
     * value both step markers stay true from onCreate, so the commit button does nothing.
     */
    private int flag;
    /**
     * code holds the expected verification code for modes 2 and 3, first from the intent and later
     * replaced by any code the server returns. uid is the member id sent along with the new
     * password.
     */
    private String phone,code,uid,account,money,tixianName;
    private int account_type;
    /**
     * Outcome of a code request made before this screen opened, read from the intent; initData
     * turns it into a toast and, on success, a countdown.
     */
    private boolean sendResult;

    private final String INFO = "===身份验证===";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd);

        showTitleRightTv(false);

        isShowIdentify = true;
        isShowPwd = true;
    }

    @Override
    protected void initData() {

        //如果是修改密码
        if (flag == 2){
            // Relies on flag having been read by initView; before that flag is 0, so nothing
            // happens.
            if(sendResult){
                ToastCommonUtils.showCommonToast(UpdatePwdActivity.this,""+getResources().getString(R.string.code_success));
                getCodeBtn.setBackgroundResource(R.mipmap.img_code_back02);
                // Same 60000 ms span and 1000 ms step as in updatePwdGetCode, so a code sent
                // before this screen opened starts the same countdown as one requested here.
                new CountDownTimerUtils(60000, 1000,getCodeBtn,codeEt).start();
            }else{
                ToastCommonUtils.showCommonToast(UpdatePwdActivity.this,""+getResources().getString(R.string.send_error));
            }
        }
    }

    @Override
    protected void initView() {
        //返回本页时保留当前步骤,不再重置
        if (commitBtn != null) {
            // Any call after the first is a no-op, so the extras are not reread and the current
            // step, title and button text survive.
            return;
        }
        // The mode and the account type default to 1 when their extras are absent; the string
        // extras may be null.
        flag = getIntent().getIntExtra("flag",1);
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        sendResult = getIntent().getBooleanExtra("sendResult",false);

        account = getIntent().getStringExtra("account");
        money = getIntent().getStringExtra("money");
        account_type = getIntent().getIntExtra("account_type",1);
        tixianName =  getIntent().getStringExtra("tixianName");


        titlebar_leftBack = (RelativeLayout) findViewById(R.id.titleBar_leftId);
        titlebar_leftBack.setOnClickListener(this);
        phoneEt = (EditText)findViewById(R.id.updatePwd_phoneEtId);
        codeEt = (EditText)findViewById(R.id.updatePwd_codeEtId);
        getCodeBtn = (Button)findViewById(R.id.updatePwd_getCodeBtnId);
        commitBtn = (Button)findViewById(R.id.updatePwd_commitBtnId);
        identityLinear = (LinearLayout) findViewById(R.id.updatePwd_identifyLinearId);
        pwdLinear = (LinearLayout)findViewById(R.id.updatePwd_pwdLinearId);
        pwd01Et = (EditText)findViewById(R.id.updatePwd_pwd01EtId);
        pwd02Et = (EditText)findViewById(R.id.updatePwd_pwd02EtId);

        getCodeBtn.setOnClickListener(this);
        commitBtn.setOnClickListener(this);

        // All three modes start on the identity step and differ only in button label, title and
        // whether the phone is prefilled.
        switch (flag){
            case 1://忘记密码
                isShowIdentifyOrPwd(true,false);
                isShowIdentify = true;
                isShowPwd = false;
                commitBtn.setText("下一步");
                setTitle(getResources().getString(R.string.forgetPwd));
                break;

            case 2://修改密码
                isShowIdentifyOrPwd(true,false);
                isShowIdentify = true;
                isShowPwd = false;
                commitBtn.setText("下一步");
                setTitle("修改密码");
                // With the phone already known, focus moves straight to the code field.
                if(!StringUtils.isEmpty(phone)){
                    phoneEt.setText(phone);
                    codeEt.requestFocus();
                }
                break;

            case 3://提现身份验证
                isShowIdentifyOrPwd(true,false);
                isShowIdentify = true;
                isShowPwd = false;
                commitBtn.setText("确认提现");
                setTitle("提现身份验证");
                if(!StringUtils.isEmpty(phone)){
                    phoneEt.setText(phone);
                    codeEt.requestFocus();
                }
                break;
        }
    }

    @Override
    protected Activity getMyContext() {
        return UpdatePwdActivity.this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.updatePwd_getCodeBtnId:
                String phoneNumber = phoneEt.getText().toString().trim();
                // Checked before the button is disabled, so a badly formed number leaves the
                // button usable.
                if (!StringUtils.isExactlyTel(phoneNumber,UpdatePwdActivity.this)){
                    ToastCommonUtils.showCommonToast(UpdatePwdActivity.this,""+getResources().getString(R.string.phone_exactly_hint));
                    return;
                }

                // Stays disabled until a request ends. In modes 2 and 3 updatePwdGetCode
                // re-enables it, and in mode 1 GetCodeUtils receives the button.
                getCodeBtn.setEnabled(false);
                switch (flag){

                    case 1://忘记密码
                        GetCodeUtils.getCode(UpdatePwdActivity.this,getCodeBtn,codeEt,phoneNumber,"forget_passwd");
                        break;

                    case 2://修改密码
                        updatePwdGetCode(phoneNumber);
                        break;

                    case 3://提现
                        updatePwdGetCode(phoneNumber);
                        break;
                }
                break;

            case R.id.updatePwd_commitBtnId://下一步
                // Identity step validates the phone and code; password step submits the new
                // password.
                if(isShowIdentify && !isShowPwd){
                    forgetIdentify();
                }

                if (!isShowIdentify && isShowPwd){
                    commitPwd();
                }

                break;

            case R.id.titleBar_leftId:
                finish();
                break;
        }
    }

    /**
     * The success toast and the countdown start before the request is sent, whatever its outcome.
     * The mode picks the endpoint, and the member id comes from MyApp rather than from the typed
     * number, which only passed the format check in onClick.
     */
    private void updatePwdGetCode(String phoneNumber){
        ToastCommonUtils.showCommonToast(UpdatePwdActivity.this,""+getResources().getString(R.string.code_success));
        getCodeBtn.setBackgroundResource(R.mipmap.img_code_back02);
        new CountDownTimerUtils(60000, 1000,getCodeBtn,codeEt).start();

        String url = "";
        switch (flag){
            case 2:
                url = "https://app.shopping-service.example/index.php/Api/Member/modify_passwd_step1";
                break;

            case 3:
                url = "https://app.shopping-service.example/index.php/Api/Member/withdraw_validate";
                break;
        }

        // Covers modes other than 2 and 3, re-enabling the button that onClick disabled.
        if(StringUtils.isEmpty(url)){
            getCodeBtn.setEnabled(true);
            return ;
        }

        //重新获取验证码
        OkHttpUtils.post().url(url)
                .addParams("m_id",""+MyApp.getApp().getUid())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.i(INFO,""+e);
                getCodeBtn.setEnabled(true);
            }

            @Override
            public void onResponse(String response) {
                // the response carries the verification code, so it is not logged
                Log.i(INFO,"code response received");
                if(!StringUtils.isEmpty(response)){
                    RegisterEntity mRegisterEntity;
                    try {
                        mRegisterEntity = new Gson().fromJson(response,RegisterEntity.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        return;
                    }
                    // On success the returned code replaces the expected one that forgetIdentify
                    // compares against; a missing data object keeps the previous code.
                    if(RequestResult.RESULT_YES.equals(mRegisterEntity.getFlag())){
                        if(mRegisterEntity.getData() != null){
                            code = mRegisterEntity.getData().getCode();
                        }
                    }else{
                        ToastCommonUtils.showCommonToast(UpdatePwdActivity.this,""+mRegisterEntity.getMessage());
                    }
                    // Runs only for a non-empty body that parsed; the other outcomes return before
                    // reaching it.
                    getCodeBtn.setEnabled(true);
                }
            }
        });

    }

    /**
     * Both fields are trimmed and must be non-empty and equal; a mismatch clears both and
     * refocuses the first. Only modes 1 and 2 have an endpoint, and uid must already have been set
     * by forgetCodeIdentity (mode 1) or forgetIdentify (mode 2).
     */
    private void commitPwd(){
        String pwd1 = pwd01Et.getText().toString().trim();
        String pwd2 = pwd02Et.getText().toString().trim();
        if(StringUtils.isEmpty(pwd1) || StringUtils.isEmpty(pwd2)){
            ToastCommonUtils.showCommonToast(UpdatePwdActivity.this,""+getResources().getString(R.string.pwd_empty_hint));
            return ;
        }

        if(!pwd1.equals(pwd2)){
            ToastCommonUtils.showCommonToast(UpdatePwdActivity.this,""+getResources().getString(R.string.pwd_NoEqual_hint));
            pwd01Et.setText("");
            pwd02Et.setText("");
            pwd01Et.requestFocus();
            return ;
        }

        String url = "";
        switch (flag){
            case 1:
                url = "https://app.shopping-service.example/index.php/Api/Member/reset_passwd_step2";
                break;

            case 2:
                url = "https://app.shopping-service.example/index.php/Api/Member/modify_passwd_step2";
                break;
        }

        // Any mode without an endpoint stops here without a message.
        if (StringUtils.isEmpty(url)){
            return ;
        }

        OkHttpUtils.post().url(url).addParams("m_id",""+uid).addParams("m_password",""+pwd1)
                .addParams("re_password",""+pwd2).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.i(INFO,""+e);
            }

            @Override
            public void onResponse(String response) {
                Log.i(INFO,"falg:"+flag+"=="+response);
                if(!StringUtils.isEmpty(response)){
                    RegisterEntity mRegisterEntity;
                    try {
                        mRegisterEntity = new Gson().fromJson(response,RegisterEntity.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        return;
                    }
                    if(RequestResult.RESULT_YES.equals(mRegisterEntity.getFlag())){
                        ToastCommonUtils.showCommonToast(UpdatePwdActivity.this,""+getResources().getString(R.string.update_success));
                        // Finishing on success ends the flow. On failure the user stays on the
                        // password step to retry.
                        finish();
                    }else{
                        ToastCommonUtils.showCommonToast(UpdatePwdActivity.this,""+mRegisterEntity.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 下一步验证手机号和验证码是否正确
     */
    private void forgetIdentify() {
        // Both fields are trimmed and must be non-empty. Mode 1 checks them on the server, while
        // modes 2 and 3 check them here against the phone extra and the stored code.
        String phoneNumber = phoneEt.getText().toString().trim();
        // This local shadows the code field, so below code is the typed value and this.code the
        // expected one.
        String code = codeEt.getText().toString().trim();
        if(StringUtils.isEmpty(phoneNumber)){
            ToastCommonUtils.showCommonToast(UpdatePwdActivity.this,""+getResources().getString(R.string.phone_empty_hint));
            return ;
        }
        if (StringUtils.isEmpty(code)){
            ToastCommonUtils.showCommonToast(UpdatePwdActivity.this,""+getResources().getString(R.string.code_empty_hint));
            return ;
        }

        switch (flag){
            case 1:
                forgetCodeIdentity(phoneNumber, code);
                break;

            case 2:
                //手机号验证
                if (!phoneNumber.equals(phone)){
                    ToastCommonUtils.showCommonToast(UpdatePwdActivity.this,""+getResources().getString(R.string.phone_exactly_hint));
                    return ;
                }

                //验证码
                if(!code.equals(this.code)){
                    ToastCommonUtils.showCommonToast(UpdatePwdActivity.this,""+getResources().getString(R.string.code_error_hint));
                    return ;
                }
                // Mode 2 has no server step here, so the member id for commitPwd comes from MyApp.
                uid = MyApp.getApp().getUid();

                isShowIdentifyOrPwd(false,true);
                isShowIdentify = false;
                isShowPwd = true;
                setTitle("修改密码");
                commitBtn.setText("完成");
                break;

            case 3://提现
                //验证码
                if(!code.equals(this.code)){
                    ToastCommonUtils.showCommonToast(UpdatePwdActivity.this,""+getResources().getString(R.string.code_error_hint));
                    return ;
                }
                // Mode 3 skips the password step and sends the withdrawal as soon as the code
                // matches.
                commitTixian();
                break;
        }
    }

    /**
     * Skips the request without a message when the member id, account or amount is empty.
     */
    private void commitTixian(){
        if(StringUtils.isEmpty(MyApp.getApp().getUid()))
            return ;
        if(StringUtils.isEmpty(account))
            return ;
        if(StringUtils.isEmpty(money))
            return ;
        if(StringUtils.isEmpty(""+account_type))
            return ;
        Log.i(INFO,"account_type:"+account_type);
        Log.i(INFO,"account:"+account);
        Log.i(INFO,"money:"+money);
        OkHttpUtils.post().url("https://app.shopping-service.example/index.php/Api/Member//withdraw")
                .addParams("m_id",""+MyApp.getApp().getUid())
                .addParams("m_name",tixianName)
                .addParams("account_type",""+account_type)
                .addParams("account",""+account)
                .addParams("money",""+money).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.i(INFO,""+e);
            }

            @Override
            public void onResponse(String response) {
                Log.i(INFO,""+response);
                if(!StringUtils.isEmpty(response)){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // This local holds the server's result string and hides the mode field
                        // inside the callback.
                        String flag = jsonObject.getString("flag");
                        String message = jsonObject.getString("message");
                        // The intent only carries "result" (RESULT_YES or RESULT_NO) and "message"
                        // back to the caller through setResult; it is never started.
                        Intent intent = new Intent(UpdatePwdActivity.this,ChongzhiTixianActivity.class);
                        if(RequestResult.RESULT_YES.equals(flag)){
                            intent.putExtra("result",""+RequestResult.RESULT_YES);
                        }else{
                            intent.putExtra("result",""+RequestResult.RESULT_NO);
                        }
                        intent.putExtra("message",message);
                        setResult(RESULT_OK,intent);
                        finish();

                    } catch (JSONException e) {
                        // A body without flag or message ends up here, so no result is set and the
                        // screen stays open.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //忘记密码时校验手机号和验证码
    private void forgetCodeIdentity(String phoneNumber, String code){
        // Mode 1 verifies the phone and code on the server. Success moves to the password step and
        // stores the returned member id for commitPwd.
        OkHttpUtils.post().url("https://app.shopping-service.example/index.php/Api/Member/reset_passwd_step1").addParams("phone",""+phoneNumber)
                .addParams("verify",""+code).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.i(INFO,""+e);
            }

            @Override
            public void onResponse(String response) {
                Log.i(INFO,""+response);
                if(!StringUtils.isEmpty(response)){
                    RegisterEntity mRegisterEntity;
                    try {
                        mRegisterEntity = new Gson().fromJson(response,RegisterEntity.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        return;
                    }
                    if(RequestResult.RESULT_YES.equals(mRegisterEntity.getFlag())){
                        // Without a data object uid keeps whatever it held before.
                        if(mRegisterEntity.getData() != null){
                            //获取用户id
                            uid = mRegisterEntity.getData().getM_id();
                        }
                        isShowIdentifyOrPwd(false,true);
                        isShowIdentify = false;
                        isShowPwd = true;
                        setTitle("修改密码");
                        commitBtn.setText("完成");
                    }else{
                        ToastCommonUtils.showCommonToast(UpdatePwdActivity.this,""+mRegisterEntity.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 显示或隐藏身份验证或修改密码布局
     * @param identity
     * @param pwd
     */
    private void isShowIdentifyOrPwd(boolean identity,boolean pwd){
        // Only toggles visibility; each caller updates the step markers itself right after.
        if(identity){
            identityLinear.setVisibility(View.VISIBLE);
        }else{
            identityLinear.setVisibility(View.GONE);
        }

        if(pwd){
            pwdLinear.setVisibility(View.VISIBLE);
        }else{
            pwdLinear.setVisibility(View.GONE);
        }
    }
}

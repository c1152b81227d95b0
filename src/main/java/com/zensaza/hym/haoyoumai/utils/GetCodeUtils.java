/*
 * Requests an SMS verification code. After a connectivity check it posts the phone number and code
 * type, and it re-enables the button when either a response or an error arrives. A success flag
 * switches the button background and starts a 60-second CountDownTimerUtils, which counts down on
 * the button and clears the code field when it finishes. In every parsed case the server message
 * is shown as a toast.
 */
package com.zensaza.hym.haoyoumai.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.config.RequestResult;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *获取手机验证码
 *      phone:手机号
 *      type:验证码类型
 *
 */

public class GetCodeUtils {
    private static final String INFO = "===获取验证码===";

    public static void getCode(final Context context,final Button getCodeBtn, final EditText codeEt, String phone, final String type){
        //网络是否可用
        if(!NetWorkUsefulUtils.getActiveNetwork(context)){
            // When offline, no request is sent: the button is re-enabled at once and a toast
            // reports the problem.
            getCodeBtn.setEnabled(true);
            ToastCommonUtils.showCommonToast(context, ""+context.getResources().getString(R.string.netNotUseful));
        }else {
            OkHttpUtils
                    .post()
                    .url("https://app.shop.example/index.php/Api/Member/send_verify")
                    .addParams("phone", ""+phone)
                    .addParams("type", ""+type)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            Log.i(INFO,""+e);
                            getCodeBtn.setEnabled(true);
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.i(INFO,"type:"+type);
                            Log.i(INFO,""+response);
                            getCodeBtn.setEnabled(true);
                            //对返回结果判定
                            if (!StringUtils.isEmpty(response)){
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // "flag", "message" and "data" must all be present; if any is
                                    // missing, getString throws a JSONException, which is caught
                                    // with no toast shown.
                                    String flag = jsonObject.getString("flag");
                                    String message = jsonObject.getString("message");
                                    jsonObject.getString("data");
                                    if (RequestResult.RESULT_YES.equals(flag)){
                                        //发送验证码成功，开始60秒倒计时
                                        getCodeBtn.setBackgroundResource(R.mipmap.img_code_back02);
                                        // 60000 ms in steps of 1000 ms makes the button show the
                                        // remaining seconds once per second until onFinish
                                        // restores it.
                                        CountDownTimerUtils timerUtils = new CountDownTimerUtils(60000L, 1000L, getCodeBtn,codeEt);
                                        timerUtils.start();
                                        ToastCommonUtils.showCommonToast(context, ""+message);
                                    }else {
                                        // Any other flag only shows the server message, leaving
                                        // the button ready to request again.
                                        ToastCommonUtils.showCommonToast(context, ""+message);
                                    }
                                } catch (JSONException e) {
                                }
                            }
                        }
                    });
        }


    }
}

/*
 * Edits the member's nickname. The current nickname arrives in the "nickname" intent extra and is
 * shown only as the input's hint. Tapping the right title-bar text reads the trimmed input: empty
 * input gets a toast, input equal to the old name closes the screen, and any other input is POSTed
 * with the app's user id. The screen closes only when the reply's flag equals
 * RequestResult.RESULT_YES; otherwise the server's message is toasted and the screen stays open.
 */
package com.zensaza.hym.haoyoumai.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensaza.hym.haoyoumai.MyApp;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.config.RequestResult;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称
 */
public class NicknameActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Log tag used by both request callbacks.
     */
    private static final String INFO="===修改昵称===";
    private RelativeLayout titlebar_leftBack;//返回
    private TextView titlebar_right;//右边文字
    private RelativeLayout titlebarRightTvRelative;//右边+,点击事件
    private EditText nicknameEt;
    /**
     * Old nickname from the intent. When it is null, no hint is set, and any non-empty input
     * counts as changed, because equals(null) is false.
     */
    private String nicknames;

    @Override
    protected Activity getMyContext() {
        return NicknameActivity.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nickname);
        setTitle("修改昵称");
        showTitleRightTv(true);
        setTitleRightText("保存");
        showTitlebarRightBtn(false);
    }

    @Override
    protected void initView() {
        nicknames = getIntent().getStringExtra("nickname");

        titlebar_leftBack = (RelativeLayout) findViewById(R.id.titleBar_leftId);
        titlebar_leftBack.setOnClickListener(this);

        titlebar_right=(TextView)findViewById(R.id.titleBar_rightTvId);
        titlebarRightTvRelative=(RelativeLayout)findViewById(R.id.titleBar_rightTvRelativeId);
        titlebarRightTvRelative.setOnClickListener(this);

        nicknameEt=(EditText)findViewById(R.id.nickname_etId);
        // Set as a hint, not as text, so the field starts empty and saving without typing hits the
        // empty-input toast.
        if(!StringUtils.isEmpty(nicknames)){
            nicknameEt.setHint(""+nicknames);
        }
        nicknameEt.requestFocus();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleBar_leftId:
                finish();
                break;
            case R.id.titleBar_rightTvRelativeId:
                // Trimmed before both checks, so with an old name "Tom" the input "  Tom " becomes
                // "Tom" and only closes the screen without a request.
                String newNickname=nicknameEt.getText().toString().trim();
                if(StringUtils.isEmpty(newNickname)){
                    ToastCommonUtils.showCommonToast(NicknameActivity.this,""+getResources().getString(R.string.nick_empty));
                }else if(newNickname.equals(nicknames)){
                    finish();
                } else{
                    if(!newNickname.equals(nicknames)){
                        updateNickname(newNickname);

                    }
                }
                break;
        }
    }

    /**
     * Sends the user id and the new name as form parameters. The "" + prefix turns each value into
     * a String.
     */
    private void updateNickname(String m_nickname) {
        OkHttpUtils
                .post()
                .url("https://app.shop.example/index.php/Api/Member/edit_base_data")
                .addParams("m_id", ""+MyApp.getApp().getUid())
                .addParams("m_nickname", ""+m_nickname)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                            Log.i(INFO,""+e);
                    }
                    @Override
                    public void onResponse(String response) {
                            Log.i(INFO,""+response);
                        // An empty reply is ignored, which leaves the screen open.
                        if (!StringUtils.isEmpty(response)){
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Both "flag" and "message" are read before the check. If either
                                // key is missing, getString throws, and the catch only prints the
                                // trace.
                                String flag=jsonObject.getString("flag");
                                String message=jsonObject.getString("message");
                                if(RequestResult.RESULT_YES.equals(flag)){
                                    ToastCommonUtils.showCommonToast(NicknameActivity.this, "" + getResources().getString(R.string.update_success));
                                    finish();
                                }else{
                                    ToastCommonUtils.showCommonToast(NicknameActivity.this, "" + message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}

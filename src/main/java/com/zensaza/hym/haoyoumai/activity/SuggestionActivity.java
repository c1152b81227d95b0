/*
 * Collects a feedback text and a phone number and posts them to the feedback endpoint. initView
 * wires the views and keeps a live remaining-characters counter beside the text field. A tap on
 * the submit button runs commitSuggestions, which checks the inputs before sending, and the back
 * area in the title bar closes the screen. The screen closes itself only when the server answers
 * with the success flag.
 */
package com.zensaza.hym.haoyoumai.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.config.RequestResult;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout titlebar_leftBack;

    private Button commitBtn;
    private EditText contentEt,phoneEt;
    /**
     * Only feeds the remaining-characters counter; nothing in this class stops typing past it.
     */
    private int maxNum = 200;
    private TextView leftTv;

    /**
     * Log tag shared by both request callbacks.
     */
    private final String INFO = "===意见反馈===";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);

        setTitle(getResources().getString(R.string.suggestBack_title));
        showTitleRightTv(false);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        titlebar_leftBack = (RelativeLayout) findViewById(R.id.titleBar_leftId);
        titlebar_leftBack.setOnClickListener(this);

        commitBtn = (Button)findViewById(R.id.suggestion_commitBtnId);
        commitBtn.setOnClickListener(this);
        contentEt = (EditText)findViewById(R.id.suggestion_contentEtId);
        phoneEt = (EditText)findViewById(R.id.suggestion_phoneEtId);

        leftTv = (TextView) findViewById(R.id.suggestion_leftTvId);

        // Puts the cursor after any text already in the field, so typing appends to it.
        contentEt.setSelection(contentEt.getText().length());
        // Initial counter, e.g. 200 with an empty field; the watcher below keeps it current after
        // each edit.
        leftTv.setText("还能输入"+(maxNum-contentEt.getText().toString().length())+"字");

        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed from the whole text after every change: 15 characters give 185, and
                // past 200 the shown number turns negative.
                int left = maxNum-s.length();
                leftTv.setText("还能输入"+left+"字");

            }
        });
    }

    @Override
    protected Activity getMyContext() {
        return SuggestionActivity.this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titleBar_leftId:
                finish();
                break;

            case R.id.suggestion_commitBtnId:
                commitSuggestions();
                break;
        }
    }

    /**
     * Checks run in the order content present, phone present, phone format; the first failure
     * shows its toast and nothing is sent. Both values are trimmed, so whitespace-only input
     * counts as empty.
     */
    private void commitSuggestions(){
        String content = contentEt.getText().toString().trim();
        String phone = phoneEt.getText().toString().trim();
        if(StringUtils.isEmpty(content)){
            ToastCommonUtils.showCommonToast(SuggestionActivity.this,""+getResources().getString(R.string.advice_content_empty));
            return ;
        }
        if(StringUtils.isEmpty(phone)){
            ToastCommonUtils.showCommonToast(SuggestionActivity.this,""+getResources().getString(R.string.phone_empty_hint));
            return ;
        }
        if(!StringUtils.isExactlyTel(phone,SuggestionActivity.this)){
            ToastCommonUtils.showCommonToast(SuggestionActivity.this, getResources().getString(R.string.phone_exactly));
            return;
        }

        OkHttpUtils.post().url("https://app.shopping-service.example/index.php/Api/Feedback/add_feedback").addParams("phone",""+phone)
                .addParams("content",""+content).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // Network failures are only logged; the user sees no toast and the screen stays
                // open.
                Log.i(INFO,""+e);
            }

            @Override
            public void onResponse(String response) {
                Log.i(INFO,""+response);
                if(!StringUtils.isEmpty(response)){
                    try {
                        JSONObject jsonobject = new JSONObject(response);
                        // getString throws JSONException when flag or message is missing, which
                        // skips the toast and keeps the screen open.
                        String flag = jsonobject.getString("flag");
                        String message = jsonobject.getString("message");
                        // The server message is shown for success and failure alike; only the
                        // success flag closes the screen.
                        ToastCommonUtils.showCommonToast(SuggestionActivity.this,""+message);
                        if(RequestResult.RESULT_YES.equals(flag)){
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}

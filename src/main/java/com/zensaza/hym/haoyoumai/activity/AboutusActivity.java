package com.zensaza.hym.haoyoumai.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.config.RequestResult;
import com.zensaza.hym.haoyoumai.entity.AboutUsEntity;
import com.zensaza.hym.haoyoumai.utils.NetWorkUsefulUtils;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 关于我们
 */
public class AboutusActivity extends BaseActivity implements View.OnClickListener {

    private TextView versionTv;//版本信息
    private TextView copyrightTv;//版权信息
    private TextView phoneTv;//客服热线
    private RelativeLayout titlebar_leftBack;

    /**
     * Log tag used for both the request error and the raw response.
     */
    private final String INFO = "===关于我们";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        setTitle(getResources().getString(R.string.aboutus_title));
        // This screen shows no text or button on the right of the title bar.
        showTitleRightTv(false);
        showTitlebarRightBtn(false);
    }

    @Override
    protected void initData() {
        // 请求数据
        if (!NetWorkUsefulUtils.getActiveNetwork(this)) {
            ToastCommonUtils.showCommonToast(this, getResources().getString(R.string.netNotUseful));
            return;
        }
        OkHttpUtils.post().url("https://app.shop.example/index.php/Api/Article/about_us").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.i(INFO, "" + e);
            }

            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before any checks, so it closes even when the body is
                // empty or fails to parse.
                dismissProgressDia();
                Log.i(INFO, ":" + response);
                if (!StringUtils.isEmpty(response)) {
                    /**1构建解析器对象*/
                    Gson gson = new Gson();
                    AboutUsEntity data;
                    try {
                        data = gson.fromJson(response, AboutUsEntity.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        return;
                    }

                    // The views are updated only when the flag equals RESULT_YES and a data object
                    // is present.
                    if (RequestResult.RESULT_YES.equals(data.getFlag())) {
                        if (data.getData() != null) {
                            AboutUsEntity.DataBean dataBean = data.getData();
                            copyrightTv.setText("Copyright©2017-2030  " + dataBean.getCompany_name());
                            // An empty phone leaves the layout's default text in place.
                            if (!StringUtils.isEmpty(dataBean.getCustomer_phone())) {
                                phoneTv.setText(dataBean.getCustomer_phone());
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initView() {
        titlebar_leftBack = (RelativeLayout) findViewById(R.id.titleBar_leftId);
        versionTv = (TextView) findViewById(R.id.aboutus_appVersionId);
        titlebar_leftBack.setOnClickListener(this);
        // The version is a fixed literal and is not read from the installed package.
        versionTv.setText("1.6.1");
        copyrightTv = (TextView) findViewById(R.id.copyRightTvId);
        phoneTv = (TextView) findViewById(R.id.aboutus_phoneId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the title bar's back area is handled, and it closes the screen.
            case R.id.titleBar_leftId:
                finish();
                break;
        }
    }

    @Override
    protected Activity getMyContext() {
        return this;
    }

}

/*
 * Shows one article. The article id and title arrive as intent extras, and on each resume initData
 * posts the id to the article detail endpoint and renders the returned HTML content in a WebView.
 * onCreate falls back to a string-resource title when none is passed, and it hides the right
 * title-bar text. Request and server failures appear as toasts, while malformed JSON is only
 * printed.
 */
package com.zensaza.hym.haoyoumai.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.config.RequestResult;
import com.zensaza.hym.haoyoumai.entity.ArticleEntity;
import com.zensaza.hym.haoyoumai.utils.NetWorkUsefulUtils;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 文章
 */
public class ArticleActivity extends BaseActivity implements View.OnClickListener {
    private final String INFO = "===文章详情===";
    private RelativeLayout titlebar_leftBack;
    /**
     * The title from the caller, or the questions string resource when the extra is empty.
     */
    private String title;
    /**
     * Null when the extra is missing; the concatenation in initData then sends the text "null".
     */
    private String article_id;
    private WebView webView;
    private TextView tv_show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        title = getIntent().getStringExtra("title");
        article_id = getIntent().getStringExtra("article_id");
        if (StringUtils.isEmpty(title)) {
            title = "" + getResources().getString(R.string.questions);
        }
        setTitle(title);
        // false sets the view to INVISIBLE, so the right area keeps its space in the title bar.
        showTitleRightTv(false);
    }

    @Override
    protected void initData() {
        if (!NetWorkUsefulUtils.getActiveNetwork(this)) {
            ToastCommonUtils.showCommonToast(this, getResources().getString(R.string.netNotUseful));
            return;
        }
        // Paired with dismissProgressDia, which both callbacks call.
        showProgress();
        OkHttpUtils.post()
                .url("https://app.shop-backend.example/index.php/Api/Article/common_question_detail")
                .addParams("article_id", "" + article_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i(INFO, "" + e);
                        dismissProgressDia();
                        ToastCommonUtils.showCommonToast(ArticleActivity.this, getResources().getString(R.string.netNotUseful));
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissProgressDia();
                        Log.i(INFO, "" + response);
                        if (!StringUtils.isEmpty(response)) {
                            ArticleEntity articleEntity;
                            try {
                                articleEntity = new Gson().fromJson(response, ArticleEntity.class);
                            } catch (JsonSyntaxException e) {
                                // The error is only printed: no toast appears, and the WebView
                                // keeps what it showed.
                                e.printStackTrace();
                                return;
                            }
                            if (RequestResult.RESULT_YES.equals(articleEntity.getFlag())) {
                                // A success flag with no data object shows nothing; an empty
                                // content string likewise loads nothing.
                                if (articleEntity.getData() == null) return;
                                if (!StringUtils.isEmpty(articleEntity.getData().getContent())) {
                                    String html = articleEntity.getData().getContent();
                                    // With a null base URL, relative links and images in the HTML
                                    // have no page address to resolve against. The string is
                                    // loaded as HTML encoded in UTF-8.
                                    webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                                }

                            } else {
                                // Server-side failure: the server's message is shown as given.
                                ToastCommonUtils.showCommonToast(ArticleActivity.this, "" + articleEntity.getMessage());
                            }
                        }
                    }
                });
    }

    @Override
    protected void initView() {
        titlebar_leftBack = (RelativeLayout) findViewById(R.id.titleBar_leftId);
        titlebar_leftBack.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.article_webviewId);
        tv_show = (TextView) findViewById(R.id.tv_show);
    }

    @Override
    protected Activity getMyContext() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleBar_leftId:
                finish();
                break;
        }
    }
}

/*
 * Shows the list of common questions. initView builds a vertical RecyclerView with an empty
 * HelpAdapter. initData posts to the common-question endpoint and, on a success flag with a
 * non-empty list, replaces the adapter contents with the parsed entries. Tapping a row opens
 * ArticleActivity with that row's title and article id, and the left title-bar button closes the
 * screen. The response handler fills the adapter that initView creates, so initView must have run
 * before a response arrives.
 */
package com.zensaza.hym.haoyoumai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.adapter.HelpAdapter;
import com.zensaza.hym.haoyoumai.config.RequestResult;
import com.zensaza.hym.haoyoumai.entity.HelpEntity;
import com.zensaza.hym.haoyoumai.utils.NetWorkUsefulUtils;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class HelpActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout titlebar_leftBack;
    private RecyclerView recyclerView;
    private HelpAdapter adapter;
    /**
     * Log tag for the request and response lines of this screen.
     */
    private final String INFO = "===常见问题===";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        setTitle(getResources().getString(R.string.questions));
        // Hides the title bar's right text, since this screen offers no right-side action.
        showTitleRightTv(false);
    }

    @Override
    protected void initData() {
        //检测网络
        if(!NetWorkUsefulUtils.getActiveNetwork(HelpActivity.this)){
            ToastCommonUtils.showCommonToast(HelpActivity.this,
                    getResources().getString(R.string.netNotUseful));
            return;
        }else{
            // The progress dialog opened here is closed in onError, or once a non-empty response
            // arrives.
            showProgress();
            OkHttpUtils.post().url("https://app.shop.example/index.php/Api/Article/common_question")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            Log.i(INFO,e+"");
                            dismissProgressDia();
                            ToastCommonUtils.showCommonToast(HelpActivity.this,
                                    getResources().getString(R.string.netNotUseful));
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.i(INFO,response+"");
                            if(!StringUtils.isEmpty(response)){
                                dismissProgressDia();
                                HelpEntity entity;
                                // A body that is not valid JSON for HelpEntity is logged and
                                // dropped, and the current list is left as it is.
                                try {
                                    entity = new Gson().fromJson(response, HelpEntity.class);
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                    return;
                                }
                                if(RequestResult.RESULT_YES.equals(entity.getFlag())){
                                    // An empty or missing data list keeps the previous rows
                                    // instead of clearing them.
                                    if(entity.getData()!=null&&entity.getData().size()!=0){
                                        // Clearing before adding replaces the rows rather than
                                        // appending to them, so repeated loads do not duplicate
                                        // entries.
                                        adapter.clear();
                                        adapter.addAll(entity.getData());
                                    }
                                }else{
                                    ToastCommonUtils.showCommonToast(HelpActivity.this,entity.getMessage()+"");
                                }
                            }
                        }
                    });
        }
    }

    @Override
    protected void initView() {
        titlebar_leftBack = (RelativeLayout) findViewById(R.id.titleBar_leftId);
        titlebar_leftBack.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.questions_recyclerviewId);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Starts empty; rows arrive later through clear and addAll in the response handler.
        List<HelpEntity.DataBean> list = new ArrayList<>();
        adapter = new HelpAdapter(list, this, new HelpAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                Intent intent = new Intent(HelpActivity.this,ArticleActivity.class);
                // Reads the tapped row from the adapter's own list, which the request refills.
                // Prefixing with an empty string turns a null title or id into the text "null".
                intent.putExtra("title",""+adapter.getDatas().get(position).getTitle());
                intent.putExtra("article_id",""+adapter.getDatas().get(position).getArticle_id());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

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

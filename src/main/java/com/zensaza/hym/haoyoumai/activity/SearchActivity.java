/*
 * Lets the user search goods by keyword within the category and city passed in the launching
 * intent, and opens the detail page of a tapped result. Pressing the search button posts one form
 * request for page 1, sorted by sales volume. The JSON reply is parsed and split into two parallel
 * lists: the names, which the adapter shows, and the goods ids, which goodsIds keeps. A tap on row
 * n reads goodsIds.get(n), so both lists must always be filled and cleared together.
 */
package com.zensaza.hym.haoyoumai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.zensaza.hym.haoyoumai.MyApp;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.adapter.HotSearchAdapter;
import com.zensaza.hym.haoyoumai.config.RequestResult;
import com.zensaza.hym.haoyoumai.entity.ClassifyHomeEntity;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 搜索：在当前分类和城市中按关键字查找商品，点击结果进入商品详情
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private EditText wordsEt;
    private HotSearchAdapter adapter;
    /**
     * Goods ids in the same order as the names in the adapter, so index n here belongs to row n of
     * the list. It is final, so the click listener built in onCreate always reads the current
     * contents.
     */
    private final List<String> goodsIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setTitle("搜索");
        showTitleRightTv(false);
        wordsEt = (EditText) findViewById(R.id.search_wordsEtId);
        findViewById(R.id.search_btnId).setOnClickListener(this);
        findViewById(R.id.titleBar_leftId).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.search_recyclerviewId);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list, so rows appear only after a successful search.
        adapter = new HotSearchAdapter(new ArrayList<String>(), this, new HotSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                Intent intent = new Intent(SearchActivity.this, GoodsDetailActivity.class);
                // The position indexes goodsIds directly. This needs goodsIds and the adapter rows
                // to have the same order and length, which onResponse keeps by filling both in one
                // loop.
                intent.putExtra("goods_id", goodsIds.get(position));
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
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
            case R.id.search_btnId:
                // The text is trimmed, so a keyword of only spaces counts as empty and search
                // rejects it with a toast.
                search(wordsEt.getText().toString().trim());
                break;
        }
    }

    private void search(String keywords) {
        if (StringUtils.isEmpty(keywords)) {
            ToastCommonUtils.showCommonToast(this, "请输入搜索内容");
            return;
        }
        // A user who is not logged in searches with member id 0.
        String m_id = MyApp.getApp().isLogined() ? MyApp.getApp().getUid() : "0";
        // The request always asks for page 1 and there is no paging here, so each search replaces
        // the previous results.
        PostFormBuilder builder = OkHttpUtils.post()
                .url("https://app.market.example/index.php/Api/Goods/platform_goods_list")
                .addParams("p", "1")
                .addParams("m_id", m_id)
                .addParams("city_name", "" + getIntent().getStringExtra("city_name"))
                .addParams("mct_cate_id", "" + getIntent().getStringExtra("mct_cate_id"))
                .addParams("goods_syscate_id", "0")
                .addParams("order", "sell_volume")
                .addParams("keywords", keywords);
        // 乡镇批发从某个乡镇进来时只搜该乡镇的商品
        if (!StringUtils.isEmpty(getIntent().getStringExtra("town_id"))) {
            builder.addParams("town_id", getIntent().getStringExtra("town_id"));
        }
        builder.build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastCommonUtils.showCommonToast(SearchActivity.this, getResources().getString(R.string.netNotUseful));
                    }

                    @Override
                    public void onResponse(String response) {
                        ClassifyHomeEntity entity = new Gson().fromJson(response, ClassifyHomeEntity.class);
                        // Both lists are cleared before the flag is checked, so a search the
                        // server rejects also empties the previous results.
                        adapter.clear();
                        goodsIds.clear();
                        if (!RequestResult.RESULT_YES.equals(entity.getFlag())) {
                            ToastCommonUtils.showCommonToast(SearchActivity.this, "" + entity.getMessage());
                            return;
                        }
                        List<String> names = new ArrayList<>();
                        // Each goods entry adds its id and its name at the same index. For
                        // example, three goods give goodsIds and names of size 3 with matching
                        // positions.
                        for (ClassifyHomeEntity.DataBean.GoodsBean goods : entity.getData().getGoods()) {
                            goodsIds.add(goods.getGoods_id());
                            names.add(goods.getGoods_name());
                        }
                        // An empty result still reaches addAll after the toast, so the list stays
                        // empty.
                        if (names.isEmpty()) {
                            ToastCommonUtils.showCommonToast(SearchActivity.this, "没有找到相关商品");
                        }
                        adapter.addAll(names);
                    }
                });
    }
}

/*
 * Shows one product image full screen, loading the URL from the "goods_pic" extra with Glide.
 * initData shows the progress dialog and starts the load only when the URL is non-empty. It hides
 * the dialog after a fixed 800 ms, whatever state the load is in.
 */
package com.zensaza.hym.haoyoumai.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.utils.StringUtils;

public class GoodsImageDetailActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout titlebar_leftBack; // 返回

    private ImageView img; // 商品图片

    private String goods_pic; // 商品图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_image_detail);

        setTitle("图文详情");

        goods_pic = getIntent().getStringExtra("goods_pic");

    }

    @Override
    protected void initData() {
        // 图片加载
        showProgress();

        if (!StringUtils.isEmpty(goods_pic)) {
            // Needs img from initView; Glide loads asynchronously, so this call returns before the
            // image appears.
            Glide.with(this).load(goods_pic).into(img);
        }

        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dismissProgressDia();
            }
        }.sendEmptyMessageDelayed(0, 800);

    }

    @Override
    protected void initView() {
        titlebar_leftBack = (RelativeLayout) findViewById(R.id.titleBar_leftId);
        titlebar_leftBack.setOnClickListener(this);

        img = (ImageView) findViewById(R.id.goodsImageDetail_imgId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleBar_leftId: // 返回
                finish();
                break;
        }
    }

    @Override
    protected Activity getMyContext() {
        return this;
    }
}

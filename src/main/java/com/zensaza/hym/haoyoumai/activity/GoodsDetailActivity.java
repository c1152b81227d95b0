/*
 * Shows one product's detail page and lets the user buy, follow or contact the seller. onCreate
 * binds the price views, and the base activity's initView and initData hooks bind the rest and
 * post goods_id and m_id to goods_info. A successful response fills banner, prices, extra
 * attributes, merchant block and first comment through analyzeRequestResult, then builds the
 * quantity picker popup. The picker, the add-cart request and the price query share the fields
 * type, goods_level, number and count. Each price change is confirmed by obtain_goods_price before
 * the counter moves.
 */
package com.zensaza.hym.haoyoumai.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zensaza.hym.haoyoumai.MyApp;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.config.RequestResult;
import com.zensaza.hym.haoyoumai.customviews.CustomNotitleDialog;
import com.zensaza.hym.haoyoumai.customviews.MyImageLoader;
import com.zensaza.hym.haoyoumai.entity.AddCartsEntity;
import com.zensaza.hym.haoyoumai.entity.Bean;
import com.zensaza.hym.haoyoumai.entity.GoodsDetailEntity;
import com.zensaza.hym.haoyoumai.utils.AppManager;
import com.zensaza.hym.haoyoumai.utils.NetWorkUsefulUtils;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.youth.banner.Banner;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
@SuppressWarnings("ALL")
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {
    private final String INFO = "===商品详情====";
    private RelativeLayout titlebar_leftBack;// 回退
    /**
     * Product id taken from the launching Intent. It is sent as a string in every request and
     * passed on to the comments screen.
     */
    private String goods_id;
    /**
     * Holds the detail image URL that was loaded into detailImg. The same value is handed to
     * GoodsImageDetailActivity when that image is tapped.
     */
    private String goods_pic;
    /**
     * Both come from the response. mct_id opens the shop page, and mct_cate_id picks which cart
     * screen goCartBtn opens; both stay null if the server sends them empty.
     */
    private String mct_id,mct_cate_id;
    private TextView goodName, goodContent;
    private LinearLayout collectLinear;
    private ImageView collectImg, voteImg;
    private TextView collectTv;
    private LinearLayout GoodsDetail_bottomLinearId;

    private ImageView shopImg;
    private TextView shopName;
    private TextView shopAddress;
    private LinearLayout callLinear;

    //假如没有评论，则会获取到null，显示没有评论
    private LinearLayout commentLinear, commentMoreLinear;
    private ImageView commentHead;
    private TextView commentNick, commentTime, commentContent, commentCount;
    private TextView noCommentTv;

    private Button addCartBtn;
    private Button goCartBtn;
    private LinearLayout shopLinear;//店铺
    private LinearLayout homeLinear;//返回首页
    private ImageView detailImg;
    /**
     * Starts from the server's is_follow. After each successful follow or unfollow request it is
     * flipped locally, without reloading the page.
     */
    private int is_follow;//1-收藏 0-取消
    /**
     * Seller phone, set only in the non-index-show merchant branch. It is checked for emptiness
     * before the call dialog opens.
     */
    private String shopPhone;
    private LinearLayout noRoleListLinear;// 无采购权限
    private NestedScrollView nestedScrollView;
    /**
     * Created once in initBanner and refilled from goods_photo on each successful load. It must
     * exist before analyzeRequestResult runs.
     */
    private List<String> listBannerImages;
    private Banner bannerLayout;
    private TextView goodsDetail_lxsj_tv;
    private RelativeLayout rl_big;

    /**
     * Last goods object received. initCountPicker and goodsPrice read it directly, so both must
     * only run after a successful load.
     */
    private GoodsDetailEntity.DataBean.GoodsBean goods;
    private TextView tv_price_number_a,tv_price_number_b, tv_price_number_c;
    private TextView tv_price_1, tv_price_2, tv_price_3, tv_price_4, tv_price_5, tv_price_6, tv_price_7, tv_price_8,
            tv_price_9;
    private TextView tv_remark;
    private TextView tv_name, tv_size_1, tv_size_2, tv_size_3, tv_city, tv_package, tv_store, tv_other;
    /**
     * Quantity and grade picker. It is rebuilt on every call to initCountPicker, so it stays null
     * until detail data has arrived.
     */
    private PopupWindow mPopTime;
    /**
     * Selected grade: 0 means none chosen yet, and 1, 2 or 3 match level_a, level_b and level_c.
     * tv_add uses it to pick which stock caps the quantity.
     */
    private int type=0;
    /**
     * number is the quantity the server last confirmed a price for, with a minimum of 1. count is
     * the value actually sent to add_carts; the handlers copy number into it before changes and
     * after confirmations.
     */
    private int number=1,count=1;
    /**
     * Grade key sent to the server: "level_a", "level_b" or "level_c". It stays empty until a
     * grade is chosen.
     */
    private String goods_level = "";
    /**
     * Stock per grade as strings from the server. An empty string or "0" disables that grade;
     * other values are parsed with Integer.valueOf when the quantity is capped.
     */
    private String level1_stock;
    private String level2_stock;
    private String level3_stock;
    private int stock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call. inView then binds the price and
        // attribute views that analyzeRequestResult writes to.
        setContentView(R.layout.activity_goods_detail);
        setTitle("商品详情");

        // goods_id is read here, before inView, so it is already set when the base class's load
        // hooks run.
        goods_id = getIntent().getStringExtra("goods_id");
        inView();
    }

    @Override
    protected void initView() {
        // Binds the title bar, collect, shop, comment and bottom-bar views and registers this
        // activity as their click listener. All of these clicks are routed through onClick below.
        titlebar_leftBack = (RelativeLayout) findViewById(R.id.titleBar_leftId);
        titlebar_leftBack.setOnClickListener(this);

        // initBanner has to run here because it also creates listBannerImages, which the response
        // handler clears and refills.
        initBanner();
        goodName = (TextView) findViewById(R.id.goodsDetail_goodNameId);
        goodContent = (TextView) findViewById(R.id.goodsDetail_goodContentId);

        collectLinear = (LinearLayout) findViewById(R.id.goodsDetail_collectLinearId);
        collectImg = (ImageView) findViewById(R.id.goodsDetail_collectImgId);
        collectTv = (TextView) findViewById(R.id.goodsDetail_collectTvId);
        collectLinear.setOnClickListener(this);

        voteImg = (ImageView) findViewById(R.id.goodsDetail_commentVoteImgId);

        shopImg = (ImageView) findViewById(R.id.goodsDetail_shopImgId);
        shopName = (TextView) findViewById(R.id.goodsDetail_shopNameId);
        shopAddress = (TextView) findViewById(R.id.goodsDetail_shopAddressId);
        callLinear = (LinearLayout) findViewById(R.id.goodsDetail_callLinearId);
        callLinear.setOnClickListener(this);

        commentLinear = (LinearLayout) findViewById(R.id.goodsDetail_commentLinearId);
        commentMoreLinear = (LinearLayout) findViewById(R.id.goodsDetail_commentMoreLinearId);
        commentMoreLinear.setOnClickListener(this);
        commentHead = (ImageView) findViewById(R.id.goodsDetail_commentHeadId);
        commentNick = (TextView) findViewById(R.id.goodsDetail_commentNickId);
        commentTime = (TextView) findViewById(R.id.goodsDetail_commentTimeId);
        commentContent = (TextView) findViewById(R.id.goodsDetail_commentContentId);
        commentCount = (TextView) findViewById(R.id.goodsDetail_commentCountId);
        noCommentTv = (TextView) findViewById(R.id.goodsDetail_noCommentTvId);

        goodsDetail_lxsj_tv = (TextView) findViewById(R.id.goodsDetail_lxsj_tv);

        addCartBtn = (Button) findViewById(R.id.goodsDetail_addCartBtnId);
        goCartBtn = (Button) findViewById(R.id.goodsDetail_goCartBtnId);
        addCartBtn.setOnClickListener(this);
        goCartBtn.setOnClickListener(this);

        shopLinear = (LinearLayout) findViewById(R.id.goodsDetail_shopLinearId);
        shopLinear.setOnClickListener(this);
        homeLinear = (LinearLayout) findViewById(R.id.goodsDetail_homeLinearId);
        homeLinear.setOnClickListener(this);
        detailImg = (ImageView) findViewById(R.id.goodsDetail_detailImgId);
        detailImg.setOnClickListener(this);
        noRoleListLinear = (LinearLayout) findViewById(R.id.noroleLinearId);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollViewId);
        GoodsDetail_bottomLinearId = (LinearLayout) this.findViewById(R.id.goodsDetail_bottomLinearId);
    }

    @Override
    protected void initData() {
        // With no active network a toast is shown and no request is sent, so the page keeps its
        // layout defaults.
        if (!NetWorkUsefulUtils.getActiveNetwork(this)) {
            ToastCommonUtils.showCommonToast(this, getResources().getString(R.string.netNotUseful));
            return;
        }
        // Guests are sent as m_id "0". Logged-in users send their uid, so the server can report
        // role and follow state.
        String m_id = "0";
        if (MyApp.getApp().isLogined()) {
            m_id = MyApp.getApp().getUid();

        }
        Log.i("=====goods_id======", "goods_id：" + goods_id);
        Log.i(INFO, "m_id：" + m_id);
        Log.i(INFO, "url：https://app.mall.example/index.php/Api/Goods/goods_info");
        // The progress dialog is dismissed in both callbacks, on error and on response.
        showProgress();
        OkHttpUtils.post().url("https://app.mall.example/index.php/Api/Goods/goods_info")
                .addParams("goods_id", "" + goods_id)
                .addParams("m_id", "" + m_id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.i(INFO, "" + e);
                dismissProgressDia();
                ToastCommonUtils.showCommonToast(GoodsDetailActivity.this, getResources().getString(R.string.netNotUseful));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDia();
                Log.i(INFO, "" + response);
                // An empty body is ignored. A response that arrives after the activity is
                // destroyed is dropped, so no dead views get updated.
                if (!StringUtils.isEmpty(response) && !isDestroyed()) {
                    GoodsDetailEntity goodsDetailEntity;
                    try {
                        goodsDetailEntity = new Gson().fromJson(response, GoodsDetailEntity.class);
                    } catch (JsonSyntaxException e) {
                        // Malformed JSON is sent to onError with a null call. The user then sees
                        // the same network-failure toast as a transport error.
                        onError(null, e);
                        return;
                    }
                    // Only a flag equal to RequestResult.RESULT_YES fills the page. Any other flag
                    // shows the server's message instead.
                    if (RequestResult.RESULT_YES.equals(goodsDetailEntity.getFlag())) {

                        Log.i("uid:", String.valueOf(MyApp.getApp().isLogined()));
                        if (MyApp.getApp().isLogined()) {
                            // Because && binds tighter than ||, this reads as four cases. Role "1"
                            // sees category "1"; role "2" sees categories "2", "3" or "5"; role
                            // "3" sees category "4"; and role "4" sees every category.
                            if (goodsDetailEntity.getData().getMember_role().equals("1") && goodsDetailEntity
                                    .getData().getGoods().getMct_cate_id().equals("1") ||
                                    goodsDetailEntity.getData().getMember_role().equals("2") &&
                                            (goodsDetailEntity.getData().getGoods().getMct_cate_id().equals("2") ||
                                                    goodsDetailEntity.getData().getGoods().getMct_cate_id().equals
                                                            ("3") ||
                                                    goodsDetailEntity.getData().getGoods().getMct_cate_id().equals
                                                            ("5")) ||
                                    goodsDetailEntity.getData().getMember_role().equals("3") && goodsDetailEntity
                                            .getData().getGoods().getMct_cate_id().equals("4") ||
                                    goodsDetailEntity.getData().getMember_role().equals("4")) {
                                analyzeRequestResult(goodsDetailEntity.getData());
                            } else {
                                // When role and category do not match, the no-permission panel
                                // replaces both the scroll content and the bottom buy bar.
                                noRoleListLinear.setVisibility(View.VISIBLE);
                                nestedScrollView.setVisibility(View.GONE);
                                GoodsDetail_bottomLinearId.setVisibility(View.GONE);
                            }
                        } else {
                            // Guests skip the role check and always get the full detail view.
                            analyzeRequestResult(goodsDetailEntity.getData());
                        }
                    } else {
                        // The server's message is shown as it is, prefixed with "" so a null
                        // message prints as text instead of failing.
                        ToastCommonUtils.showCommonToast(GoodsDetailActivity.this, "" + goodsDetailEntity.getMessage
                                ());
                    }
                }
            }
        });
    }

    /**
     * Copies one response into the views, in this order: follow state, goods fields, merchant
     * block, first comment, then picker setup. A null data object returns before any of this, so
     * the picker is never built.
     */
    private void analyzeRequestResult(GoodsDetailEntity.DataBean entityData) {
        if (entityData == null) return;
        // The collect button is redrawn before the goods block, so it reflects the server state
        // even when goods is null.
        is_follow = entityData.getIs_follow();
        setCollectViewState();

        if (entityData.getGoods() != null) {
            goods = entityData.getGoods();
            tv_price_number_a.setText(goods.getPricea_number());
            tv_price_number_b.setText(goods.getPriceb_number());
            tv_price_number_c.setText(goods.getPricec_number());
            tv_price_1.setText(goods.getPrice_1());
            tv_price_2.setText(goods.getPrice_2());
            tv_price_3.setText(goods.getPrice_3());
            // Only when the system category id equals the literal "280" is price_4 shown with the
            // 特价 prefix. Every other category shows it bare.
            if("280".equals(goods.getGoods_syscate_id())){
                tv_price_4.setText("特价："+goods.getPrice_4());
            }else {
                tv_price_4.setText(goods.getPrice_4());
            }
            tv_price_5.setText(goods.getPrice_5());
            tv_price_6.setText(goods.getPrice_6());
            tv_price_7.setText(goods.getPrice_7());
            tv_price_8.setText(goods.getPrice_8());
            tv_price_9.setText(goods.getPrice_9());
            // The grade stocks are stored here and read later by the picker and by the add-cart
            // guard in onClick.
            level1_stock = goods.getLevel1_stock();
            level2_stock = goods.getLevel2_stock();
            level3_stock = goods.getLevel3_stock();
            // Each optional field is written only when non-empty, so an empty value keeps whatever
            // text the layout already shows.
            if (!StringUtils.isEmpty(goods.getRemark()))
                tv_remark.setText(goods.getRemark());
            if (goods.getExtra() != null) {
                GoodsDetailEntity.DataBean.GoodsBean.ExtraBean extraBean = goods.getExtra();
                if (!StringUtils.isEmpty(extraBean.getLevel1_size_extra()))
                    tv_size_1.setText(extraBean.getLevel1_size_extra());
                if (!StringUtils.isEmpty(extraBean.getLevel2_size_extra()))
                    tv_size_2.setText(extraBean.getLevel2_size_extra());
                if (!StringUtils.isEmpty(extraBean.getLevel3_size_extra()))
                    tv_size_3.setText(extraBean.getLevel3_size_extra());
                if (!StringUtils.isEmpty(extraBean.getOrigin_extra()))
                    tv_city.setText(extraBean.getOrigin_extra());
                if (!StringUtils.isEmpty(extraBean.getBrand_name_extra()))
                    tv_name.setText(extraBean.getBrand_name_extra());
                if (!StringUtils.isEmpty(extraBean.getPackage_extra()))
                    tv_package.setText(extraBean.getPackage_extra());
                if (!StringUtils.isEmpty(extraBean.getStore_extra()))
                    tv_store.setText(extraBean.getStore_extra());
                if (!StringUtils.isEmpty(extraBean.getOther_extra()))
                    tv_other.setText(extraBean.getOther_extra());
            }
            // The banner is reloaded only when there is at least one photo. Clearing first keeps
            // repeated loads from appending duplicates.
            if (goods.getGoods_photo() != null && goods.getGoods_photo().size() > 0)
            {
                List<String> imgs = goods.getGoods_photo();
                listBannerImages.clear();
                for (int i = 0; i < imgs.size(); i++) {
                    listBannerImages.add(imgs.get(i));
                }
                //加载图片
                bannerLayout.setImages(listBannerImages);
                bannerLayout.start();
            }
            if (!StringUtils.isEmpty(goods.getMct_cate_id())) {
                mct_cate_id = goods.getMct_cate_id();
            }
            if (!StringUtils.isEmpty(goods.getGoods_name()))
                goodName.setText(goods.getGoods_name());
            if (!StringUtils.isEmpty(goods.getGoods_desc()))
                goodContent.setText(goods.getGoods_desc());
            // The check is on goods_pic, but the URL loaded and kept in goods_pic is goods_detail.
            // Both must be set for detailImg to show and to pass on a URL.
            if (!StringUtils.isEmpty(goods.getGoods_pic())) {
                goods_pic = goods.getGoods_detail();
                Log.d("TAG", "goods_pic: " + goods_pic);
                Glide.with(this).load(goods_pic).into(detailImg);
            }
        }

        if (entityData.getMerchant() != null) {
            GoodsDetailEntity.DataBean.MerchantBean merchantBean = entityData.getMerchant();
            Log.e("======", String.valueOf(merchantBean.getIs_indexshow()));


            // An is_indexshow of 1 hides the shop entry, the call button and the contact label,
            // and shows only the cell picture. Any other value shows the full merchant block.
            if (merchantBean.getIs_indexshow() == 1) {
                shopLinear.setVisibility(View.GONE);
                callLinear.setVisibility(View.GONE);
                goodsDetail_lxsj_tv.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(merchantBean.getMct_cell_pic()))
                    Glide.with(this).load(merchantBean.getMct_cell_pic()).into(shopImg);

            } else {
                // Sets the shop logo's width to 150 pixels in the full-merchant case before the
                // logo loads. mct_id and shopPhone are filled only in this branch.
                ViewGroup.LayoutParams lp;
                lp = shopImg.getLayoutParams();
                lp.width = 150;
                shopImg.setLayoutParams(lp);
                if (!StringUtils.isEmpty(merchantBean.getMct_id())) {
                    mct_id = merchantBean.getMct_id();
                }
                if (!StringUtils.isEmpty(merchantBean.getMct_logo()))
                    Glide.with(this).load(merchantBean.getMct_logo()).into(shopImg);
                if (!StringUtils.isEmpty(merchantBean.getMct_name()))
                    shopName.setText(merchantBean.getMct_name());
                if (!StringUtils.isEmpty(merchantBean.getMct_address()))
                    shopAddress.setText(merchantBean.getMct_address());
                if (!StringUtils.isEmpty(merchantBean.getMct_phone())) {
                    shopPhone = merchantBean.getMct_phone();
                }
            }
        }

        // Only the first comment is shown. When there are none, the count is set to "0", and the
        // more-comments click reads that text to block navigation.
        if (entityData.getComment() != null && entityData.getComment().size() >= 1) {
            showComment(true);
            GoodsDetailEntity.DataBean.CommentBean commentBean = entityData.getComment().get(0);
            // The total comes from comment_count, not from the list size, so it can be larger than
            // the single comment shown.
            commentCount.setText("" + entityData.getComment_count());//都是有多少条评论

            if (!StringUtils.isEmpty(commentBean.getM_head()))
                Glide.with(this).load(commentBean.getM_head()).into(commentHead);
            if (!StringUtils.isEmpty(commentBean.getM_nickname()))
                commentNick.setText(commentBean.getM_nickname());
            if (!StringUtils.isEmpty(commentBean.getCtime()))
                commentTime.setText(commentBean.getCtime());
            if (!StringUtils.isEmpty(commentBean.getContent()))
                commentContent.setText(commentBean.getContent());
            // Level "-1" shows the unvote icon. "1" and any other value show the vote icon, so
            // only "-1" changes the picture.
            switch (commentBean.getLevel()) {
                case "1":
                    voteImg.setImageResource(R.mipmap.goods_detail_vote);
                    break;
                case "-1":
                    voteImg.setImageResource(R.mipmap.goods_detail_unvote);
                    break;
                default:
                    voteImg.setImageResource(R.mipmap.goods_detail_vote);
                    break;
            }
        } else {
            showComment(false);
            commentCount.setText("0");
        }
        // The picker is rebuilt here on every successful load, because its defaults depend on the
        // stock values just stored.
        initCountPicker();
    }

    /**
     * Sets up the photo carousel with a two-second auto-play delay and creates the backing list.
     * It has to run before any response is handled.
     */
    private void initBanner() {
        bannerLayout = (Banner) findViewById(R.id.goodsDetail_bannerLayoutId);
        bannerLayout.setImageLoader(new MyImageLoader());
        bannerLayout.isAutoPlay(true);
        bannerLayout.setDelayTime(2000);
        bannerLayout.setIndicatorGravity(6);
        listBannerImages = new ArrayList<>();
    }

    /**
     * 选择数量
     */
    private void initCountPicker() {
        // Inflates the popup and picks the default grade: the first one whose stock is neither
        // empty nor "0". For example, with level1 "0" and level2 "12", grade two is selected,
        // giving type 2, goods_level "level_b", price_4 and "[库存12件]". Grade views use a green
        // style when selected, black when available and gray when disabled.
        View inflate = View.inflate(this, R.layout.picker_count_layout, null);
        TextView tv_price = (TextView) inflate.findViewById(R.id.tv_price);
        TextView tv_change = (TextView) inflate.findViewById(R.id.tv_change);
        TextView tv_lv_one = (TextView) inflate.findViewById(R.id.tv_lv_one);
        TextView tv_lv_two = (TextView) inflate.findViewById(R.id.tv_lv_two);
        TextView tv_lv_three = (TextView) inflate.findViewById(R.id.tv_lv_three);
        TextView tv_miun = (TextView) inflate.findViewById(R.id.tv_miun);
        final TextView tv_add = (TextView) inflate.findViewById(R.id.tv_add);
        final TextView tv_num = (TextView) inflate.findViewById(R.id.tv_num);
        TextView tv_size_stock = (TextView) inflate.findViewById(R.id.tv_size_stock);
        TextView btn_add_shop_car = (TextView) inflate.findViewById(R.id.btn_add_shop_car);

        //默认点击第一个
        if (TextUtils.isEmpty(level1_stock) || level1_stock.equals("0")) {
            tv_lv_one.setTextColor(ContextCompat.getColor(getMyContext(), R.color.textColor09));
            tv_lv_one.setBackground(ContextCompat.getDrawable(getMyContext(), R.drawable.shape_ic_bg_gray));
            tv_lv_one.setEnabled(false);
        } else {
            tv_lv_one.setEnabled(true);
            type = 1;
            goods_level = "level_a";
            tv_lv_one.setTextColor(ContextCompat.getColor(getMyContext(), R.color.colorPrimary));
            tv_lv_one.setBackground(ContextCompat.getDrawable(getMyContext(), R.drawable.shape_ic_bg_green));
            tv_size_stock.setText("[库存" + level1_stock + "件]");
            tv_change.setText("已选  一级");
            tv_price.setText("¥" + goods.getPrice_1());
        }

        if (TextUtils.isEmpty(level2_stock) || level2_stock.equals("0")) {
            tv_lv_two.setTextColor(ContextCompat.getColor(getMyContext(), R.color.textColor09));
            tv_lv_two.setBackground(ContextCompat.getDrawable(getMyContext(), R.drawable.shape_ic_bg_gray));
            tv_lv_two.setEnabled(false);
        } else {
            tv_lv_two.setEnabled(true);
            // Grade two becomes the default only when grade one is disabled. Otherwise it is only
            // styled as available.
            if (tv_lv_one.isEnabled()){
                tv_lv_two.setTextColor(ContextCompat.getColor(getMyContext(), R.color.textColor03));
                tv_lv_two.setBackground(ContextCompat.getDrawable(getMyContext(), R.drawable.shape_ic_bg_black));
            }
            else {
                type = 2;
                goods_level = "level_b";
                tv_lv_two.setTextColor(ContextCompat.getColor(getMyContext(), R.color.colorPrimary));
                tv_lv_two.setBackground(ContextCompat.getDrawable(getMyContext(), R.drawable.shape_ic_bg_green));
                tv_size_stock.setText("[库存" + level2_stock + "件]");
                tv_change.setText("已选  二级");
                tv_price.setText("¥" + goods.getPrice_4());
            }
        }

        if (TextUtils.isEmpty(level3_stock) || level3_stock.equals("0")) {
            tv_lv_three.setTextColor(ContextCompat.getColor(getMyContext(), R.color.textColor09));
            tv_lv_three.setBackground(ContextCompat.getDrawable(getMyContext(), R.drawable.shape_ic_bg_gray));
            tv_lv_three.setEnabled(false);
        } else {
            tv_lv_three.setEnabled(true);
            // Grade three is the default only when grades one and two are both disabled, and its
            // default price is price_7.
            if (tv_lv_one.isEnabled() || tv_lv_two.isEnabled()){
                tv_lv_three.setTextColor(ContextCompat.getColor(getMyContext(), R.color.textColor03));
                tv_lv_three.setBackground(ContextCompat.getDrawable(getMyContext(), R.drawable.shape_ic_bg_black));
            }
            else {
                type = 3;
                goods_level = "level_c";
                tv_size_stock.setText("[库存" + level3_stock + "件]");
                tv_change.setText("已选  三级");
                tv_price.setText("¥" + goods.getPrice_7());
                tv_lv_three.setTextColor(ContextCompat.getColor(getMyContext(), R.color.colorPrimary));
                tv_lv_three.setBackground(ContextCompat.getDrawable(getMyContext(), R.drawable.shape_ic_bg_green));
            }
        }

        tv_lv_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                goods_level = "level_a";
                // When switching grade, the current quantity is lowered to that grade's stock if
                // it is higher. For example, number 5 with stock "3" becomes 3 before the price is
                // fetched again.
                if (number >= Integer.valueOf(level1_stock)) {
                    number = Integer.valueOf(level1_stock);
                }
                tv_lv_one.setTextColor(ContextCompat.getColor(getMyContext(), R.color.colorPrimary));
                tv_lv_one.setBackground(ContextCompat.getDrawable(getMyContext(), R.drawable.shape_ic_bg_green));
                tv_size_stock.setText("[库存" + level1_stock + "件]");
                tv_change.setText("已选  一级");
                if (tv_lv_two.isEnabled()) {
                    tv_lv_two.setTextColor(ContextCompat.getColor(getMyContext(), R.color.textColor03));
                    tv_lv_two.setBackground(ContextCompat.getDrawable(getMyContext(), R.drawable.shape_ic_bg_black));
                }
                if (tv_lv_three.isEnabled()) {
                    tv_lv_three.setTextColor(ContextCompat.getColor(getMyContext(), R.color.textColor03));
                    tv_lv_three.setBackground(ContextCompat.getDrawable(getMyContext(), R.drawable.shape_ic_bg_black));
                }
                // Action 3 re-prices the current number without changing it, so the shown price
                // follows the new grade.
                goodsPrice(3, tv_price, tv_num);

            }
        });

        tv_lv_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;
                goods_level = "level_b";
                if (number >= Integer.valueOf(level2_stock)) {
                    number = Integer.valueOf(level2_stock);
                }
                tv_lv_two.setTextColor(ContextCompat.getColor(getMyContext(), R.color.colorPrimary));
                tv_lv_two.setBackground(ContextCompat.getDrawable(getMyContext(), R.drawable.shape_ic_bg_green));
                tv_size_stock.setText("[库存" + level2_stock + "件]");
                tv_change.setText("已选  二级");
                if (tv_lv_one.isEnabled()) {
                    tv_lv_one.setTextColor(ContextCompat.getColor(getMyContext(), R.color.textColor03));
                    tv_lv_one.setBackground(ContextCompat.getDrawable(getMyContext(), R.drawable.shape_ic_bg_black));
                }
                if (tv_lv_three.isEnabled()) {
                    tv_lv_three.setTextColor(ContextCompat.getColor(getMyContext(), R.color.textColor03));
                    tv_lv_three.setBackground(ContextCompat.getDrawable(getMyContext(), R.drawable.shape_ic_bg_black));
                }
                goodsPrice(3, tv_price, tv_num);
            }
        });

        tv_lv_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 3;
                goods_level = "level_c";
                if (number >= Integer.valueOf(level3_stock)) {
                    number = Integer.valueOf(level3_stock);
                }

                tv_lv_three.setTextColor(ContextCompat.getColor(getMyContext(), R.color.colorPrimary));
                tv_lv_three.setBackground(ContextCompat.getDrawable(getMyContext(), R.drawable.shape_ic_bg_green));
                tv_size_stock.setText("[库存" + level3_stock + "件]");
                tv_change.setText("已选  三级");

                if (tv_lv_one.isEnabled()) {
                    tv_lv_one.setTextColor(ContextCompat.getColor(getMyContext(), R.color.textColor03));
                    tv_lv_one.setBackground(ContextCompat.getDrawable(getMyContext(), R.drawable.shape_ic_bg_black));
                }
                if (tv_lv_two.isEnabled()) {
                    tv_lv_two.setTextColor(ContextCompat.getColor(getMyContext(), R.color.textColor03));
                    tv_lv_two.setBackground(ContextCompat.getDrawable(getMyContext(), R.drawable.shape_ic_bg_black));
                }

                goodsPrice(3, tv_price, tv_num);
            }
        });

        tv_miun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count = number;
                // count is synced first, and then at quantity 1 the tap does nothing, which keeps
                // 1 as the minimum.
                if(number==1)return;
                goodsPrice(2,tv_price,tv_num);
            }
        });

        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count = number;
                // Each tap stops at the selected grade's stock; with stock "4", number can rise to
                // 4 but no further. With type 0 no case matches, so no cap applies.
                switch (type) {
                    case 1://一级
                        if (number >= Integer.valueOf(level1_stock))
                            return;
                        break;
                    case 2://二级
                        if (number >= Integer.valueOf(level2_stock))
                            return;
                        break;

                    case 3://三级
                        if (number >= Integer.valueOf(level3_stock))
                            return;
                        break;
                }
                goodsPrice(1, tv_price, tv_num);
            }
        });

        btn_add_shop_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPopTime != null) {
                    mPopTime.dismiss();
                }
                // The popup closes first, which resets number to 1 in its dismiss listener. A
                // guest is then sent to login and nothing is added to the cart.
                if (!MyApp.getApp().isLogined()) {
                    startActivity(new Intent(GoodsDetailActivity.this, LoginActivity.class));
                } else {
                    // count is sent as the quantity. It was set from number before the dismiss
                    // listener reset number to 1.
                    addShopToCart(count);
                }
            }
        });

        mPopTime = new PopupWindow(inflate,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and not outside-touchable, so the popup takes input until it is dismissed, and
        // taps outside do not pass through.
        mPopTime.setOutsideTouchable(false);
        mPopTime.setFocusable(true);
        mPopTime.setBackgroundDrawable(new ColorDrawable(50000000));
        mPopTime.setAnimationStyle(R.style.AnimBottom);
        mPopTime.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On every close the quantity goes back to 1, the price is fetched again for that
                // quantity, and full window alpha is restored.
                number = 1;
                goodsPrice(3, tv_price, tv_num);
                setBackgroundAlpha(1f);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Routes every click registered in initView. The grade, quantity and confirm buttons
        // inside the popup have their own listeners instead.
        switch (view.getId()) {
            case R.id.titleBar_leftId:
                finish();
                break;
            case R.id.goodsDetail_collectLinearId:
                if (!MyApp.getApp().isLogined())
                    startActivity(new Intent(GoodsDetailActivity.this, LoginActivity.class));
                else {
                    String url;
                    // The endpoint is chosen from the current is_follow: delete when it is 1, add
                    // for any other value.
                    if (is_follow == 1) {//已收藏，取消收藏
                        url = "https://app.mall.example/index.php/Api/Follow/delete_follow";
                    } else {
                        url = "https://app.mall.example/index.php/Api/Follow/add_follow";
                    }
                    followGoods(url);
                }
                break;
            case R.id.goodsDetail_commentMoreLinearId:
                // Navigation depends on the visible count text, which analyzeRequestResult sets to
                // "0" when there are no comments.
                if ("0".equals(commentCount.getText().toString().trim())) {
                    ToastCommonUtils.showCommonToast(this, "暂无评价~");
                    return;
                }
                Intent intent = new Intent(GoodsDetailActivity.this, GoodCommentsActivity.class);
                intent.putExtra("goods_id", "" + goods_id);
                startActivity(intent);
                break;
            case R.id.goodsDetail_addCartBtnId: // 添加到购物车
                // The popup opens only if at least one grade has stock. If all three are empty or
                // "0", a stock toast is shown instead. mPopTime is built only after a successful
                // load.
                if ((TextUtils.isEmpty(level1_stock) || level1_stock.equals("0")) &&
                        (TextUtils.isEmpty(level2_stock) || level2_stock.equals("0")) &&
                        (TextUtils.isEmpty(level3_stock) || level3_stock.equals("0"))
                        ) {
                    ToastCommonUtils.showCommonToast(getMyContext(), "库存不足！");
                    return;
                }
                // count is synced to the current quantity, the window alpha is changed, and the
                // popup is anchored to the bottom of rl_big.
                count = number;
                setBackgroundAlpha(125.0f);
                mPopTime.showAtLocation(rl_big, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.goodsDetail_goCartBtnId:
                if (!MyApp.getApp().isLogined())
                    startActivity(new Intent(GoodsDetailActivity.this, LoginActivity.class));
                else if (mct_cate_id != null) {
                    // Category "1" opens Activity_Carts_Origin and any other category opens
                    // ShoppingCartActivity. Before a load sets mct_cate_id, the tap does nothing.
                    if (mct_cate_id.equals("1")) {
                        Intent carts = new Intent(GoodsDetailActivity.this, Activity_Carts_Origin.class);
                        carts.putExtra("mct_cate_id", "" + mct_cate_id);
                        startActivity(carts);
                    } else {
                        Intent carts = new Intent(GoodsDetailActivity.this, ShoppingCartActivity.class);
                        carts.putExtra("mct_cate_id", "" + mct_cate_id);
                        startActivity(carts);
                    }
                }
                break;
            case R.id.goodsDetail_homeLinearId:
                // Removes the listed screens, including every open GoodsDetailActivity, and then
                // finishes this one, so the user returns to whatever screen lies below them.
                AppManager.getInstance().killActivity(ChanDiCaiGouActivity.class);
                AppManager.getInstance().killActivity(ShoppingCartActivity.class);
                AppManager.getInstance().killActivity(OrderDetailActivity.class);
                AppManager.getInstance().killActivity(MyOrderActivity.class);
                AppManager.getInstance().killActivity(MineActivity.class);
                AppManager.getInstance().killActivity(MyCollectionActivity.class);
                AppManager.getInstance().killActivity(ShopActivity.class);
                AppManager.getInstance().killActivity(GoodsDetailActivity.class);
                GoodsDetailActivity.this.finish();
                break;
            case R.id.goodsDetail_detailImgId:
                Intent picIntent = new Intent(GoodsDetailActivity.this, GoodsImageDetailActivity.class);
                // Passes the URL that was loaded into detailImg. This is null if no image URL was
                // set.
                picIntent.putExtra("goods_pic", goods_pic);
                startActivity(picIntent);
                break;
            case R.id.goodsDetail_shopLinearId:
                Intent shopIntent = new Intent(GoodsDetailActivity.this, ShopActivity.class);
                shopIntent.putExtra("mct_id", mct_id);
                startActivity(shopIntent);
                break;
            case R.id.goodsDetail_callLinearId:
                // Without a phone number, which is the case in the index-show merchant branch,
                // only a toast appears.
                if (StringUtils.isEmpty(shopPhone)) {
                    ToastCommonUtils.showCommonToast(this, "商家电话有误,请稍后重试！");
                    return;
                }
                // A confirmation dialog shows the number. Only the confirm button starts call, and
                // both buttons close the dialog.
                final CustomNotitleDialog dialog = new CustomNotitleDialog(GoodsDetailActivity.this);
                dialog.setContent("" + shopPhone);
                dialog.setYes("呼叫");
                dialog.setCustomOnClickListener(new CustomNotitleDialog.OnCustomDialogListener() {

                    @Override
                    public void setYesOnclick() {
                        call(shopPhone);
                        dialog.dismiss();
                    }

                    @Override
                    public void setNoOnclick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * 收藏商品，取消收藏商品
     *
     * @param url
     */
    private void followGoods(String url) {
        // Posts goods_id and the user's uid to the add or delete follow endpoint. On success it
        // flips is_follow and redraws the button, while transport errors are only logged.
        if (!NetWorkUsefulUtils.getActiveNetwork(GoodsDetailActivity.this)) {
            ToastCommonUtils.showCommonToast(this, "" + getResources().getString(R.string.netNotUseful));
            return;
        }
        OkHttpUtils.post().url(url)
                .addParams("goods_id", "" + goods_id)
                .addParams("m_id", "" + MyApp.getApp().getUid())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.i(INFO, "" + e);
            }

            @Override
            public void onResponse(String response) {
                Log.i(INFO, "isFollow:" + is_follow + "----" + response);
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject json = new JSONObject(response);
                        String flag = json.getString("flag");
                        String message = json.getString("message");
                        // A success flag toggles the local state. When it was 1 it becomes 0 with
                        // the cancelled toast, and any other value becomes 1 with the success
                        // toast.
                        if (RequestResult.RESULT_YES.equals(flag)) {
                            if (is_follow == 1) {
                                is_follow = 0;
                                ToastCommonUtils.showCommonToast(GoodsDetailActivity.this, "" + getResources()
                                        .getString(R.string.collect_fail));//取消收藏
                            } else {
                                is_follow = 1;
                                ToastCommonUtils.showCommonToast(GoodsDetailActivity.this, "" + getResources()
                                        .getString(R.string.collect_success));//收藏成功
                            }
                            setCollectViewState();
                        } else {
                            ToastCommonUtils.showCommonToast(GoodsDetailActivity.this, "" + message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * 决定是否收藏的button显示状态
     */
    private void setCollectViewState() {
        // Values other than 0 and 1 leave the icon and label as they are.
        switch (is_follow) {
            case 1://已收藏
                collectImg.setImageResource(R.mipmap.goods_detail_collect_select);
                collectTv.setText(getResources().getString(R.string.collected));
                break;
            case 0://未收藏
                collectImg.setImageResource(R.mipmap.goods_detail_collect_unselect);
                collectTv.setText(getResources().getString(R.string.collect));
                break;
        }
    }

    /**
     * 加入购物车
     */
    private void addShopToCart(int count) {
        // Adds the product to the cart for the chosen grade and quantity, then shows the server's
        // message whatever the flag is.
        if (!NetWorkUsefulUtils.getActiveNetwork(GoodsDetailActivity.this)) {
            ToastCommonUtils.showCommonToast(this, getResources().getString(R.string.netNotUseful));
            return;
        }
        OkHttpUtils.post().url("https://app.mall.example/index.php/Api/Carts/add_carts")
                .addParams("goods_id", "" + goods_id)
                .addParams("number", "" + count)
                .addParams("goods_level", goods_level)
                .addParams("m_id", MyApp.getApp().getUid() + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // Both the error and the response paths reset number to 1, so the next picker
                // session starts from a single unit.
                number = 1;
                Log.i(INFO, "" + e);
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDia();
                number = 1;
                Log.e("========count", count + "");
                Log.i(INFO, "添加购物车==" + response);
                if (!StringUtils.isEmpty(response)) {
                    AddCartsEntity addCartsEntity;
                    try {
                        addCartsEntity = new Gson().fromJson(response, AddCartsEntity.class);
                    } catch (JsonSyntaxException e) {
                        onError(null, e);
                        return;
                    }
                    addCartsEntity.getFlag().equals("success");
                    ToastCommonUtils.showCommonToast(GoodsDetailActivity.this, "" + addCartsEntity.getMessage());
                }
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 透明度
     */
    private void setBackgroundAlpha(float bgAlpha) {
        // Writes the window's alpha attribute directly. Opening the picker passes a value and the
        // dismiss listener passes 1f.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 呼叫经营人
     */
    private void call(String phone) {
        // Hyphens are stripped before the tel: URI is built. For example, "0571-1234" dials
        // "05711234".
        String num = phone.replaceAll("-", "");
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));
        // ACTION_CALL needs CALL_PHONE. Without it, permission is requested with code 1 and the
        // call waits for onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
            return;
        }
        startActivity(intent);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any grant in the first slot calls the stored shopPhone again, whatever the request code.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            call(shopPhone);
        }
    }

    /**
     * Toggles between the comment block and the no-comment text, so exactly one of them is
     * visible.
     */
    private void showComment(boolean isShowComment) {
        if (isShowComment) {
            commentLinear.setVisibility(View.VISIBLE);
            noCommentTv.setVisibility(View.GONE);
        } else {
            commentLinear.setVisibility(View.GONE);
            noCommentTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Activity getMyContext() {
        return this;
    }

    /**
     * Binds the price and attribute views. It must run in onCreate, before any response reaches
     * analyzeRequestResult, because those writes expect these fields to be set.
     */
    private void inView() {
        tv_price_number_a = (TextView) findViewById(R.id.tv_price_number_a);
        tv_price_number_b = (TextView) findViewById(R.id.tv_price_number_b);
        tv_price_number_c = (TextView) findViewById(R.id.tv_price_number_c);
        tv_price_1 = (TextView) findViewById(R.id.tv_price_1);
        tv_price_2 = (TextView) findViewById(R.id.tv_price_2);
        tv_price_3 = (TextView) findViewById(R.id.tv_price_3);
        tv_price_4 = (TextView) findViewById(R.id.tv_price_4);
        tv_price_5 = (TextView) findViewById(R.id.tv_price_5);
        tv_price_6 = (TextView) findViewById(R.id.tv_price_6);
        tv_price_7 = (TextView) findViewById(R.id.tv_price_7);
        tv_price_8 = (TextView) findViewById(R.id.tv_price_8);
        tv_price_9 = (TextView) findViewById(R.id.tv_price_9);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_size_1 = (TextView) findViewById(R.id.tv_size_1);
        tv_size_2 = (TextView) findViewById(R.id.tv_size_2);
        tv_size_3 = (TextView) findViewById(R.id.tv_size_3);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_package = (TextView) findViewById(R.id.tv_package);
        tv_store = (TextView) findViewById(R.id.tv_store);
        tv_other = (TextView) findViewById(R.id.tv_other);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        rl_big = (RelativeLayout) findViewById(R.id.rl_big);
    }

    /*
    商品价格查询
    * */
    private void goodsPrice(final int action, final TextView tv_price, final TextView tv_num) {
        // Asks the server for the total price of goods_id at goods_level for a quantity. The local
        // counter changes only if the reply's flag is "success", so a failed request leaves number
        // and the display unchanged.
        PostFormBuilder builder = OkHttpUtils
                .post()
                .url("https://app.mall.example/index.php/Api/Goods/obtain_goods_price");
        builder.addParams("goods_id", goods.getGoods_id())
        .addParams("goods_level", goods_level);
        // The quantity sent is one ahead of or behind the counter for add (1) and minus (2), and
        // equal to it for re-price (3). For example, number 2 with add sends 3.
        switch (action)//1：add;2:minus;3:num
        {
            case 1:
                builder.addParams("number", number + 1 + "");
                break;
            case 2:
                builder.addParams("number", number - 1 + "");
                break;
            case 3:
                builder.addParams("number", number + "");
                break;
        }
        builder.build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.e("=====查询商品价格error====", e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("=====查询商品价格====", response);
                        Bean data;
                        try {
                            data = new Gson().fromJson(response, Bean.class);
                        } catch (JsonSyntaxException e) {
                            onError(null, e);
                            return;
                        }
                        // On success the counter is moved to match the quantity that was priced.
                        // For example, add from 2 makes number and count both 3 and shows the
                        // returned price.
                        if (data != null && "success".equals(data.getFlag())) {
                            switch (action) {
                                case 1://add
                                    number++;
                                    count = number;
                                    tv_price.setText("¥" + data.getData());
                                    tv_num.setText(number + "");
                                    break;
                                case 2:
                                    number--;
                                    count = number;
                                    tv_price.setText("¥" + data.getData());
                                    tv_num.setText(number + "");
                                    break;
                                case 3:
                                    count = number;
                                    tv_price.setText("¥" + data.getData());
                                    tv_num.setText(number + "");
                                    break;
                            }

                        }
                    }
                });

    }
}

/*
 * Shows the shopping cart for one shop category, taken from the "mct_cate_id" extra, as an
 * expandable list. Each group holds cart entries from the server, and the select-all box, total
 * and order button follow whatever is ticked. loadData fetches the cart, and analyzeRequestResult
 * copies the groups into groupList and their children into childMap, keyed by group index, then
 * refills the ShopCartAdapter from both. Adapter callbacks for ticks, count changes and deletes
 * update these lists, sometimes after a server request, and then call notifyAdapter. notifyAdapter
 * redraws, re-expands the groups and calls caculateGoodsFee, which posts the ticked carts_id
 * values and writes the returned total into bottomMoney. showBottomGoOrder then compares that
 * total with tipsMoney, the minimum sale amount, to choose between the order button and the
 * minimum-sale tip.
 */
package com.zensaza.hym.haoyoumai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zensaza.hym.haoyoumai.MyApp;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.adapter.ShopCartAdapter;
import com.zensaza.hym.haoyoumai.config.RequestResult;
import com.zensaza.hym.haoyoumai.customviews.CustomBaseDialog;
import com.zensaza.hym.haoyoumai.entity.CaculateEntity;
import com.zensaza.hym.haoyoumai.entity.ShoppingCartEntity;
import com.zensaza.hym.haoyoumai.utils.NetWorkUsefulUtils;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zensaza.hym.haoyoumai.utils.ToastCommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单原产地的购物车页
 */
public class Activity_Carts_Origin extends BaseActivity implements View.OnClickListener{

    private RelativeLayout titleBarLeft;
    /**
     * Container of the title bar's right-hand text; clicks on it open the confirm dialog that
     * clears the whole cart.
     */
    private RelativeLayout titlebarRightTvRelative;
    private TextView titlebarRight;
    /**
     * Log tag shared by every request and callback here.
     */
    private  final String INFO="===购物车===";

    private ExpandableListView expandableListview;
    private ShopCartAdapter adapter;
    /**
     * Group rows as last loaded from the server. Indexes match adapter group positions and the
     * keys of childMap. The list is created on the first non-empty load, so it stays null until
     * then.
     */
    private List<ShoppingCartEntity.DataBean.CartsBean> groupList;
    /**
     * Child items per group, keyed by group index 0..n-1. After a delete the keys are renumbered
     * so they stay contiguous and line up with groupList.
     */
    private Map<Integer,List<ShoppingCartEntity.DataBean.CartsBean.ListBean>> childMap;

    private TextView bottomGoOrder;
    private CheckBox bottomCheckbox;
    private TextView bottomMoney;
    private TextView bottomTips;//元起售
    private String mct_cate_id;//商城id
    private LinearLayout noGoodsLinear;//无数据页面
    private LinearLayout bottomLinear;
    /**
     * Minimum sale amount as text, parsed as a double in showBottomGoOrder. It stays "0" until the
     * server sends a non-empty start_sell_fee, so the threshold is then zero.
     */
    private String tipsMoney="0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carts_origin);
        showTitleRightTv(true);
        setTitle("购物车");
        setTitleRightText("清空");
        // Sent as a request parameter; string concatenation turns a missing extra into the text
        // "null".
        mct_cate_id = getIntent().getStringExtra("mct_cate_id");
    }

    @Override
    protected void initData() {
            // Full load with the progress dialog. The select-all box is reset to unticked on each
            // call.
            loadData(false);
        bottomCheckbox.setChecked(false);
    }

    /**
     * Posts the member id and shop category to the cart list endpoint and passes a successful
     * response to analyzeRequestResult. isRefresh only decides whether the progress dialog is
     * shown, and every caller here passes false. With no active network it toasts and returns
     * before any request, so the page keeps its current contents.
     */
    private void loadData(final boolean isRefresh) {
        if(!NetWorkUsefulUtils.getActiveNetwork(this)){
            ToastCommonUtils.showCommonToast(this,getResources().getString(R.string.netNotUseful));
            return;
        }
        if(!isRefresh){
            showProgress();
        }
        OkHttpUtils.post()
                .url("https://app.shop.example/index.php/Api/Carts/carts_origin_list")
                .addParams("mct_cate_id",mct_cate_id + "")
                .addParams("m_id", MyApp.getApp().getUid() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                       // The dialog is dismissed on both paths so a failed request does not leave
                       // it on screen; the error is only logged.
                       dismissProgressDia();
                       Log.i(INFO,e+"");
                    }
                    @Override
                    public void onResponse(String response) {
                        dismissProgressDia();
                        Log.i(INFO,""+response);
                        // An empty body is ignored silently. Only a flag equal to RESULT_YES
                        // counts as success; any other flag shows the server's message.
                        if(!StringUtils.isEmpty(response)){
                            ShoppingCartEntity shoppingCartEntity = new Gson().fromJson(response, ShoppingCartEntity.class);
                            if(RequestResult.RESULT_YES.equals(shoppingCartEntity.getFlag())){
                                    analyzeRequestResult(shoppingCartEntity.getData());
                            }else{
                                ToastCommonUtils.showCommonToast(getMyContext(),""+shoppingCartEntity.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Replaces the whole local cart with the server's copy. A null data block leaves everything as
     * it was. A missing or empty cart list shows the empty page and skips the adapter refresh and
     * fee request.
     */
    private void analyzeRequestResult(ShoppingCartEntity.DataBean data) {
        if(data == null)return;
        if(data.getCarts() == null || data.getCarts().size() <1){
            isShowNogoodsLinear(true);
        }else{
            isShowNogoodsLinear(false);
            //商城起售价
            if(!StringUtils.isEmpty(data.getStart_sell_fee())){
                // Stored before the adapter refresh so that showBottomGoOrder, reached through
                // notifyAdapter, already compares against the new minimum.
                tipsMoney = data.getStart_sell_fee();
                bottomTips.setText(data.getStart_sell_fee() + "元起售" );
            }
            if(data.getCarts() != null && data.getCarts().size() >0){
                // The same groupList instance is kept across reloads and refilled. The adapter is
                // cleared and refilled from it, so both hold the same groups in the same order.
                if(groupList == null){
                    groupList = new ArrayList<>();
                }else{
                    groupList.clear();
                }
                groupList.addAll(data.getCarts());
                adapter.clearGroup();
                adapter.addGroupAll(groupList);
                if(childMap == null){
                    childMap = new HashMap<>();
                }else{
                    childMap.clear();
                }
                // Children are keyed by position, so group i in groupList and key i in childMap
                // describe the same group; e.g. three carts give keys 0, 1 and 2.
                for (int i = 0; i < data.getCarts().size(); i++) {
                    childMap.put(i, data.getCarts().get(i).getList());
                }
                adapter.clearGhild();
                adapter.addChildMap(childMap);
                // Every group is expanded so all items show without tapping the headers.
                for(int i = 0; i < adapter.getGroupCount(); i++){
                    expandableListview.expandGroup(i);
                }
            }
            // Also triggers the total calculation for whatever is ticked in the new data.
            notifyAdapter();
        }
    }

    @Override
    protected void initView() {
        titleBarLeft = (RelativeLayout) findViewById(R.id.titleBar_leftId);
        titleBarLeft.setOnClickListener(this);
        titlebarRight = (TextView) findViewById(R.id.titleBar_rightTvId);
        titlebarRightTvRelative = (RelativeLayout) findViewById(R.id.titleBar_rightTvRelativeId);
        titlebarRightTvRelative.setOnClickListener(this);

        noGoodsLinear = (LinearLayout) findViewById(R.id.noGoodsLinear);
        bottomLinear = (LinearLayout) findViewById(R.id.shoppingCart_bottomLinearId);
        bottomCheckbox = (CheckBox) findViewById(R.id.shoppingCart_bottomCheckboxId);
        bottomCheckbox.setOnClickListener(this);
        bottomMoney = (TextView) findViewById(R.id.shoppingCart_bottomMoneyId);
        bottomTips = (TextView) findViewById(R.id.shoppingCart_bottomTipsId);
        bottomGoOrder = (TextView) findViewById(R.id.shoppingCart_goOrderId);
        bottomGoOrder.setOnClickListener(this);
        initRecyclerview();
    }

    /**
     * Builds the adapter with empty group and child collections and registers the callbacks
     * through which row widgets report ticks, count changes, deletes and finished group edits.
     */
    private void initRecyclerview() {
        expandableListview = (ExpandableListView) findViewById(R.id.shoppingCart_recyclerviewId);
        // The adapter receives the mct_cate_id value that the field holds at the moment this runs.
        adapter = new ShopCartAdapter(mct_cate_id,new ArrayList<ShoppingCartEntity.DataBean.CartsBean>(), new HashMap<Integer, List<ShoppingCartEntity.DataBean.CartsBean.ListBean>>(),this);
        adapter.setCheckInterface(new ShopCartAdapter.CheckInterface() {
            @Override
            public void checkGroup(int groupPosition, boolean isChecked) {
                ShoppingCartEntity.DataBean.CartsBean cartsBean = groupList.get(groupPosition);
                List<ShoppingCartEntity.DataBean.CartsBean.ListBean> singleGroupChildList = childMap.get(groupPosition);
                if(singleGroupChildList == null)return;
                for (int j = 0; j < singleGroupChildList.size(); j++) {
                    singleGroupChildList.get(j).setChoosed(isChecked);
                }
                //点击Group，判断自身是否全选，是则全选按钮打勾，否则全选按钮不打勾
                if(isAllChecked(adapter.getGroupList())){
                    bottomCheckbox.setChecked(true);
                }else{
                    bottomCheckbox.setChecked(false);
                }
                //刷新UI
                notifyAdapter();
            }

            @Override
            public void checkChild(int groupPosition, int childPosition, boolean isChecked) {
                //点击某个子cartsBean，判断该子cartsBean所在组中子cartsBean是否全选，是则该组cartsBean打勾
                ShoppingCartEntity.DataBean.CartsBean cartsBean = groupList.get(groupPosition);
                List<ShoppingCartEntity.DataBean.CartsBean.ListBean> singleGroupChildList = childMap.get(groupPosition);
                boolean isAllSonChoosed = true;
                for (int i = 0; i < singleGroupChildList.size(); i++) {
                    if(!singleGroupChildList.get(i).isChoosed()){
                        isAllSonChoosed = false;
                        break;
                    }
                }
                if(isAllSonChoosed){
                  cartsBean.setChoosed(true);
                }else{
                  cartsBean.setChoosed(false);
                }
                //点击某个子cartsBean，判断所有cartsBean是否全选，是则全选按钮打勾，否则全选按钮不打勾
                if(isAllChecked(adapter.getGroupList())){
                    bottomCheckbox.setChecked(true);
                }else{
                    bottomCheckbox.setChecked(false);
                }
                notifyAdapter();
            }
        });
        adapter.setGroupEdtorListener(new ShopCartAdapter.GroupEdtorListener() {
            @Override
            public void groupEdit(boolean isFinish) {
                if(isFinish){
                    loadData(false);
                }
            }
        });
        adapter.setModifyCountInterface(new ShopCartAdapter.ModifyCountInterface() {
            @Override
            public void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
                //发送网络请求加一
                addGoodsCount(groupPosition,childPosition,showCountView,isChecked);
            }

            @Override
            public void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
                // The count is read from the on-screen text, not from the model. At 1 a toast is
                // shown and no request is sent, so the server is never asked for zero.
                int count = Integer.valueOf(((TextView) showCountView).getText().toString().trim());
                if (count == 1) {
                    ToastCommonUtils.showCommonToast(getMyContext(),"受不了了,商品不能再减少了哦~");
                    return;
                }
                //发送网络请求减一
                minusGoodscount(groupPosition,childPosition,showCountView,isChecked);
            }

            @Override
            public void childDelete(int groupPosition, int childPosition) {
                //将单个child从groupPosino组子条目删除
                ShoppingCartEntity.DataBean.CartsBean.ListBean listBean = adapter.getChild(groupPosition, childPosition);
                deleteGoods((listBean.getCarts_id()),groupPosition,childPosition);
            }
        });
        expandableListview.setAdapter(adapter);
        expandableListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(getMyContext(), GoodsDetailActivity.class);
                intent.putExtra("goods_id",adapter.getChildMap().get(groupPosition).get(childPosition).getGoods_id()+"");
                startActivity(intent);
                return true;
            }
        });
    }
    /**
     * 减商品数量
     */
    private void minusGoodscount(final int groupPosition, final int childPosition, final View showCountView, final boolean isChecked) {
        if(!NetWorkUsefulUtils.getActiveNetwork(this)){
            ToastCommonUtils.showCommonToast(this,getResources().getString(R.string.netNotUseful));
            return;
        }
        //当前商品数量
        List<ShoppingCartEntity.DataBean.CartsBean.ListBean> list = childMap.get(groupPosition);
        // Stops when the group has no child list or the item slot holds null.
        if(list == null || list.get(childPosition)==null)return;
        ShoppingCartEntity.DataBean.CartsBean.ListBean listBean = list.get(childPosition);
        String carts_id = listBean.getCarts_id();
        final int number = Integer.valueOf(listBean.getNumber());

        OkHttpUtils.post()
                .url("https://app.shop.example/index.php/Api/Carts/save_carts")
                .addParams("carts_id", carts_id + "")
                .addParams("number",(number - 1 )+ "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i(INFO,"减" + e);
                    }
                    @Override
                    public void onResponse(String response) {
                        Log.i(INFO,"减" + response);
                        if (!StringUtils.isEmpty(response)) {
                            ShoppingCartEntity shoppingCartEntity = new Gson().fromJson(response, ShoppingCartEntity.class);
                            if (RequestResult.RESULT_YES.equals(shoppingCartEntity.getFlag())) {
                                ((TextView)showCountView).setText(""+(number - 1));
                                childMap.get(groupPosition).get(childPosition).setNumber(""+(number - 1));
                                // Only a ticked item affects the total, so only then does the
                                // refresh go through notifyAdapter, which also re-requests the
                                // fee; an unticked item just redraws.
                                if(childMap.get(groupPosition).get(childPosition).isChoosed()) {
                                    notifyAdapter();
                                }else{
                                    adapter.notifyDataSetChanged();
                                }
                            }else{
                                ToastCommonUtils.showCommonToast(getMyContext(),""+shoppingCartEntity.getMessage());
                            }
                        }
                    }
                });
    }
    /**
     * 加商品数量
     */
    private void addGoodsCount(final int groupPosition, final int childPosition, final View showCountView, final boolean isChecked) {
        if(!NetWorkUsefulUtils.getActiveNetwork(this)){
            ToastCommonUtils.showCommonToast(this,getResources().getString(R.string.netNotUseful));
            return;
        }
        //当前商品数量
        List<ShoppingCartEntity.DataBean.CartsBean.ListBean> list = childMap.get(groupPosition);
        if(list == null || list.get(childPosition)==null)return;
        ShoppingCartEntity.DataBean.CartsBean.ListBean listBean = list.get(childPosition);
        String carts_id = listBean.getCarts_id();
        final int number = Integer.valueOf(listBean.getNumber());

        OkHttpUtils.post()
                .url("https://app.shop.example/index.php/Api/Carts/save_carts")
                .addParams("carts_id", carts_id + "")
                .addParams("number",(number + 1) + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i(INFO,"加" + e);
                    }
                    @Override
                    public void onResponse(String response) {
                        Log.i(INFO,"加" + response);
                        if(!StringUtils.isEmpty(response)){
                            ShoppingCartEntity shoppingCartEntity = new Gson().fromJson(response, ShoppingCartEntity.class);
                            if (RequestResult.RESULT_YES.equals(shoppingCartEntity.getFlag())) {
                                ((TextView)showCountView).setText("" + (number + 1));
                                childMap.get(groupPosition).get(childPosition).setNumber(""+(number + 1));
                                if(childMap.get(groupPosition).get(childPosition).isChoosed()) {
                                    notifyAdapter();
                                }else{
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
    }
    /**
     * 删除单个商品
     */
    private void deleteGoods(String cartsId, final int groupPosition, final int childPosition) {
            if(StringUtils.isEmpty(cartsId))return;

            if(!NetWorkUsefulUtils.getActiveNetwork(this)){
                ToastCommonUtils.showCommonToast(this,getResources().getString(R.string.netNotUseful));
                return;
            }
            OkHttpUtils.post()
                    .url("https://app.shop.example/index.php/Api/Carts/delete_carts")
                    .addParams("carts_id",cartsId+"")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            Log.i(INFO,""+e);
                        }
                        @Override
                        public void onResponse(String response) {
                                Log.i(INFO,""+response);
                            if(!StringUtils.isEmpty(response)){
                                ShoppingCartEntity cartEntity = new Gson().fromJson(response, ShoppingCartEntity.class);
                                if(RequestResult.RESULT_YES.equals(cartEntity.getFlag())){
                                    // Positions are the ones captured when delete was tapped, so
                                    // the local lists must not change between the tap and this
                                    // response.
                                    childMap.get(groupPosition).remove(childPosition);
                                    //删除某个商城的所有商品后，该商城也应当从父list中删除
                                    if(childMap.get(groupPosition).size() == 0){
                                        //从groupPosition中删除编号为groupPosition的组
                                        groupList.remove(groupPosition);
                                        // groupList.remove shifts later groups down by one, but
                                        // this removal leaves a gap in the map keys; e.g. removing
                                        // group 1 from keys 0,1,2 leaves 0,2.
                                        childMap.remove(groupPosition);
                                    }
                                    //按原顺序把childMap的键重新编号为0..n-1
                                    Map<Integer,List<ShoppingCartEntity.DataBean.CartsBean.ListBean>> tempChildMap = new HashMap<>();
                                    Set<Map.Entry<Integer, List<ShoppingCartEntity.DataBean.CartsBean.ListBean>>> entrys = childMap.entrySet();
                                    Iterator<Map.Entry<Integer, List<ShoppingCartEntity.DataBean.CartsBean.ListBean>>> iterator = entrys.iterator();
                                    List<Integer> keyList = new ArrayList<Integer>();
                                    while (iterator.hasNext()) {
                                        Map.Entry<Integer, List<ShoppingCartEntity.DataBean.CartsBean.ListBean>> entry = iterator.next();
                                        keyList.add(entry.getKey());
                                    }
                                    // HashMap iteration order is not key order, so the keys are
                                    // sorted first; then 0,2 become 0,1, with group 2's list now
                                    // under key 1.
                                    Collections.sort(keyList);
                                    for (int i = 0; i < keyList.size(); i++) {
                                        tempChildMap.put(i,childMap.get(keyList.get(i)));
                                    }
                                    childMap.clear();
                                    childMap.putAll(tempChildMap);
                                    // The adapter is refilled from the local lists so its
                                    // positions match groupList and childMap again.
                                    adapter.clearGroup();
                                    adapter.addGroupAll(groupList);
                                    adapter.clearGhild();
                                    adapter.addChildMap(childMap);
                                    notifyAdapter();
                                }else{
                                    ToastCommonUtils.showCommonToast(getMyContext(),""+cartEntity.getMessage());
                                }
                            }
                        }
                    });
    }
    /**
     * 统计操作&刷新ui
     */
    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
        //判断商城条目是否全部删除完毕
        if(adapter.getGroupCount() < 1){
            isShowNogoodsLinear(true);
            return;
        }
        if(adapter.getGroupList() != null && adapter.getGroupList().size() > 0){
            for(int i = 0; i < adapter.getGroupCount(); i++){
                expandableListview.expandGroup(i);
            }
        }
        caculateGoodsFee();

    }
    /**
     * 判断所有组是否全部打勾
     */
    private boolean isAllChecked(List<ShoppingCartEntity.DataBean.CartsBean> groupList) {
        boolean isAllChecked = true;
        for (ShoppingCartEntity.DataBean.CartsBean group : this.groupList) {
                if(!group.isChoosed()){
                    isAllChecked = false;
                    break;
                }
        }
        return isAllChecked;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titleBar_leftId:
                finish();
                break;
            case R.id.shoppingCart_bottomCheckboxId:
               doCheckAll();
                break;
            case R.id.shoppingCart_goOrderId://提交订单
                //只有登陆的情况下才能进入订单页
                        if(!MyApp.getApp().isLogined()){
                            startActivity(new Intent(getMyContext(),LoginActivity.class));
                            return;
                        }
                        // Builds the comma-separated ids of ticked items, group by group. The
                        // comma is left off only after the very last child of the last group. When
                        // that item is unticked, the string ends with a comma; e.g. ticked ids 5
                        // and 7 in a cart whose final item is unticked give "5,7,".
                        StringBuffer sb = new StringBuffer();
                    if(adapter == null || adapter.getGroupCount() <= 0){
                    }else {
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            List<ShoppingCartEntity.DataBean.CartsBean.ListBean> tempList = adapter.getChildMap().get(i);
                            // A group without a child list ends the click without opening the
                            // order page.
                            if(tempList == null)return;
                            for (int j = 0; j < tempList.size(); j ++){
                                    if(tempList.get(j).isChoosed()){
                                        if(i == adapter.getGroupCount() - 1 && j == tempList.size() -1 ){
                                            sb.append(""+tempList.get(j).getCarts_id());
                                        }else{
                                            sb.append(tempList.get(j).getCarts_id()+",");
                                        }
                                    }
                            }
                        }
                    }
                // Flag 1 selects the single-origin order type. The page opens even when nothing is
                // ticked, with an empty id string.
                Intent intent = new Intent(getMyContext(), CommitOrderActivity.class);
                intent.putExtra("flag",1);//类型：单原产地
                intent.putExtra("carts_id",""+sb.toString());//选中的购物车商品id
                startActivity(intent);
                break;

            case R.id.titleBar_rightTvRelativeId://清空

                // The confirm dialog appears only when the adapter has groups. Its yes button
                // starts clearAllGoods and then dismisses the dialog without waiting for the
                // response.
                if(adapter != null && adapter.getGroupCount() > 0){
                    final CustomBaseDialog dialog = new CustomBaseDialog(this);
                    dialog.setContent("确定清空购物车吗?");
                    dialog.setCustomOnClickListener(new CustomBaseDialog.OnCustomDialogListener() {
                        @Override
                        public void setYesOnclick() {
                       clearAllGoods();
                            dialog.dismiss();
                        }

                        @Override
                        public void setNoOnclick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }else{
                    ToastCommonUtils.showCommonToast(getMyContext(),"您还没有添加购物车哦~");
                }
                break;

        }
    }
    /**
     * 清空购物车
     */
    private void clearAllGoods() {
        if(!NetWorkUsefulUtils.getActiveNetwork(this)){
            ToastCommonUtils.showCommonToast(this,getResources().getString(R.string.netNotUseful));
            return;
        }
        if(!MyApp.getApp().isLogined()){
            startActivity(new Intent(getMyContext(), LoginActivity.class));
            return;
        }
        OkHttpUtils.post()
                .url("https://app.shop.example/index.php/Api/Carts/delete_all_carts")
                .addParams("m_id",MyApp.getApp().getUid()+"")
                .addParams("mct_cate_id", mct_cate_id + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i(INFO,""+e);
                    }
                    @Override
                    public void onResponse(String response) {
                        dismissProgressDia();
                        Log.i(INFO,"清空购物车" + response);
                        if(!StringUtils.isEmpty(response)){
                            try {
                                // Parsed with JSONObject rather than Gson. getString throws
                                // JSONException when flag or message is missing; that is caught
                                // and printed, and the screen stays unchanged. The server's
                                // message is toasted whatever the flag says.
                                JSONObject object = new JSONObject(response);
                                String flag = object.getString("flag");
                                String message = object.getString("message");
                                ToastCommonUtils.showCommonToast(getMyContext(),""+message);
                                if(RequestResult.RESULT_YES.equals(flag)){
                                    // Only the adapter's collections are emptied here.
                                    // notifyAdapter then sees zero groups and shows the empty page
                                    // before reaching any fee request.
                                    adapter.clearGroup();
                                    adapter.clearGhild();
                                    notifyAdapter();
                                    isShowNogoodsLinear(true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 全选或全不选
     */
    private void doCheckAll() {
        boolean isChecked = bottomCheckbox.isChecked();
        for(int i = 0; i < adapter.getGroupCount(); i++){
            adapter.getGroupList().get(i).setChoosed(isChecked);
            List<ShoppingCartEntity.DataBean.CartsBean.ListBean> singleGroupChildList = adapter.getChildMap().get(i);
            if(singleGroupChildList == null || singleGroupChildList.size() < 1)return;
            for(int j = 0; j < singleGroupChildList.size(); j++){
                singleGroupChildList.get(j).setChoosed(isChecked);
            }
        }
        notifyAdapter();
    }
    /**
     * 控制是否显示无商品page
     */
    private void isShowNogoodsLinear(boolean isShow) {
        if (isShow) {
            noGoodsLinear.setVisibility(View.VISIBLE);
            bottomLinear.setVisibility(View.GONE);
        } else {
            noGoodsLinear.setVisibility(View.GONE);
            bottomLinear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 统计所选商品的总价
     */
    public void caculateGoodsFee() {
                showBottomGoOrder();
                //拼接所选子条目id字串
                StringBuffer sb = new StringBuffer();
                if (adapter == null || adapter.getGroupCount() <= 0) {

                } else {
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        List<ShoppingCartEntity.DataBean.CartsBean.ListBean> tempList = childMap.get(i);
                        // A missing child list for any group stops the whole calculation, and the
                        // old total stays on screen.
                        if (tempList == null) return;
                        for (int j = 0; j < tempList.size(); j++) {
                            if (tempList.get(j).isChoosed()) {
                                if (i == adapter.getGroupCount() - 1 && j == tempList.size() - 1) {
                                    sb.append("" + tempList.get(j).getCarts_id());
                                } else {
                                    sb.append(tempList.get(j).getCarts_id() + ",");
                                }
                            }
                        }
                    }
                }
                // Checked after the id string is built; with no network a toast is shown and the
                // shown total is left as it was.
                if (!NetWorkUsefulUtils.getActiveNetwork(this)) {
                    ToastCommonUtils.showCommonToast(this, getResources().getString(R.string.netNotUseful));
                    return;
                }
                Log.i(INFO, "计算费用" + sb.toString());
                OkHttpUtils.post()
                        .url("https://app.shop.example/index.php/Api/Carts/calc_carts_origin_fee")
                        .addParams("carts_id", "" + sb.toString())
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                Log.i(INFO, "计算费用" + e);
                            }

                            @Override
                            public void onResponse(String response) {
                                Log.i(INFO, "计算费用" + response);
                                if (!StringUtils.isEmpty(response)) {
                                    CaculateEntity entity = new Gson().fromJson(response, CaculateEntity.class);
                                    if (RequestResult.RESULT_YES.equals(entity.getFlag())) {
                                        // Empty data leaves the previous total and button state
                                        // unchanged.
                                        if (StringUtils.isEmpty(entity.getData())) return;
                                        // A plain "0" is written as "0.00"; any other value goes
                                        // through doublePriceFormat.
                                        if("0".equals(entity.getData())){
                                            bottomMoney.setText("0.00");
                                        }else{
                                            bottomMoney.setText(StringUtils.doublePriceFormat(entity.getData()));
                                        }
                                        //当总价小于商城设定的起售价时，就不能去结算
                                        showBottomGoOrder();
                                    } else {
                                        ToastCommonUtils.showCommonToast(getMyContext(), "" + entity.getMessage());
                                    }
                                }
                            }
                        });
    }

    /**
     * Shows the order button only when the shown total is at least tipsMoney and not zero;
     * otherwise it shows the minimum-sale tip. For example, with tipsMoney "50", a total of 49.9
     * shows the tip and 50.00 shows the button; a total of 0 always shows the tip, even when
     * tipsMoney is 0. The total is read back from bottomMoney's text, so that text must parse as a
     * double.
     */
    private void showBottomGoOrder() {
        double price = Double.valueOf(bottomMoney.getText().toString().trim());
        Log.i(INFO,"计算费用price" + price);
        Log.i(INFO,"计算费用tipsMoney:" + Double.valueOf(tipsMoney));
        if(price >= Double.valueOf(tipsMoney) && price != 0){
            bottomGoOrder.setVisibility(View.VISIBLE);
            bottomTips.setVisibility(View.GONE);
        }else{
            bottomGoOrder.setVisibility(View.GONE);
            bottomTips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Activity getMyContext() {
        return this;
    }

}

/*
 * Shows the shopping cart for the merchant category passed in the intent. It loads the cart from
 * the server into groupList (one entry per cart) and childMap (group position to that cart's
 * items). The adapter is then refilled from both, so adapter positions and map keys stay in step.
 * Checkbox, quantity and delete callbacks from the adapter change these shared collections or call
 * the server, and local state is updated only when the response flag equals
 * RequestResult.RESULT_YES. Most refreshes go through notifyAdapter, which re-expands groups and
 * asks the server for the fee of the chosen items. That fee decides whether the checkout button or
 * the minimum-sale tip is shown.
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
import com.zensaza.hym.haoyoumai.entity.CalcCartsFee;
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

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 */
public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout 		titleBarLeft;
	private TextView 			titlebarRight;
	private RelativeLayout 		titlebarRightTvRelative;
	private LinearLayout 		noGoodsLinear,bottomLinear;
	private ExpandableListView  expandableListview;
	private ShopCartAdapter  	adapter;//适配器
	private CheckBox 			bottomCheckbox;//ExpandableListView底部全选checkbox
	private TextView 			bottomMoney;
	/**
	 * bottomTips and bottomGoOrder are shown one at a time; showBottomGoOrder hides one whenever
	 * it shows the other.
	 */
	private TextView 			bottomTips;
	private TextView 			bottomGoOrder;
	
	/**
	 * Sent with the cart-list and clear-all requests and handed to the adapter; if the extra is
	 * absent, string concatenation sends the text "null".
	 */
	private String 				mct_cate_id;
	private final String		INFO="===购物车===";
	/**
	 * 商品源数据
	 */
	private List<ShoppingCartEntity.DataBean.CartsBean> groupList;
	/**
	 * Keys are group positions 0..n-1 that match indexes in groupList; deleteGoods renumbers the
	 * keys after removing a group to keep that match.
	 */
	private Map<Integer, List<ShoppingCartEntity.DataBean.CartsBean.ListBean>> childMap;

	/**
	 * 记录起售/市场,默认是0
	 */
	private String tipsMoney="0";

	@Override
	protected Activity getMyContext() {
		return 			this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_cart);
		showTitleRightTv(true);//显示右组件
		setTitle("购物车");
		setTitleRightText("清空");
		mct_cate_id=getIntent().getStringExtra("mct_cate_id");
	}

	@Override
	protected void initData() {
		// 加载数据
		loadData(false);
		// The load above is asynchronous, so this unchecks select-all before any response arrives.
		bottomCheckbox.setChecked(false);
	}

	/** 从服务器加载购物车数据 */
	private void loadData(boolean isSubmitting) {
		// When the network check fails, a toast is shown and no request is sent, so the list keeps
		// whatever it showed before.
		if (!NetWorkUsefulUtils.getActiveNetwork(ShoppingCartActivity.this)) {
			ToastCommonUtils.showCommonToast(ShoppingCartActivity.this, getResources().getString(R.string.netNotUseful));
			return;
		}
		// isSubmitting only decides whether a progress dialog is shown; every caller in this class
		// passes false.
		if(!isSubmitting){
			showProgress();
		}
		// Both callbacks dismiss the progress dialog; on error the failure is only logged and the
		// list is left unchanged.
		OkHttpUtils.post().url("https://app.store.example/index.php/Api/Carts/carts_list")
				.addParams("mct_cate_id",""+mct_cate_id)
				.addParams("m_id",""+MyApp.getApp().getUid())
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				dismissProgressDia();
				Log.i(INFO,""+e);
			}
			@Override
			public void onResponse(String response) {
				dismissProgressDia();
				Log.i(INFO,""+response);
				// An empty body is ignored; a body whose flag is not RESULT_YES only toasts the
				// server message.
				if(StringUtils.isEmpty(response)){
					return;
				}
				ShoppingCartEntity shoppingcartEntity=new Gson().fromJson(response,ShoppingCartEntity.class);
				if( RequestResult.RESULT_YES.equals(shoppingcartEntity.getFlag())){
					analyzeRequestResult(shoppingcartEntity.getData());
				}else{
					ToastCommonUtils.showCommonToast(ShoppingCartActivity.this,""+shoppingcartEntity.getMessage());
				}
			}
		});
	}

	/**
	 * Null data leaves the screen unchanged. An empty cart list shows the empty panel and returns
	 * before groupList, childMap or the adapter are touched.
	 */
	private void analyzeRequestResult(ShoppingCartEntity.DataBean dataBean){
		if(dataBean==null){
			return;
		}

		if(dataBean.getCarts()==null || dataBean.getCarts().size()<1){
			isShowNogoodsLinear(true);
			return;
		}
		isShowNogoodsLinear(false);
		// The threshold is replaced only when the server sends a non-empty value; otherwise the
		// previous tipsMoney (initially "0") keeps being used by showBottomGoOrder.
		if(!StringUtils.isEmpty(dataBean.getStart_sell_fee())){
			tipsMoney=dataBean.getStart_sell_fee();
			bottomTips.setText(dataBean.getStart_sell_fee()+"元起售/市场");
		}

		if(dataBean.getCarts()!=null && dataBean.getCarts().size()>0){
			// After the first load, groupList and childMap are cleared and reused rather than
			// reallocated, and the adapter is cleared before being refilled from them.
			if(groupList==null){
				groupList=new ArrayList<>();
			}else{
				groupList.clear();
			}
			groupList.addAll(dataBean.getCarts());
			adapter.clearGroup();
			adapter.addGroupAll(groupList);
			if(childMap==null){
				childMap=new HashMap<>();
			}else{
				childMap.clear();
			}
			// The key is the cart's index, so three carts give keys 0, 1 and 2, each mapped to
			// that cart's item list.
			for(int g=0;g<dataBean.getCarts().size();g++){
				childMap.put(g,dataBean.getCarts().get(g).getList());
			}
			adapter.clearGhild();
			adapter.addChildMap(childMap);
			// Every group is expanded so items show without tapping the store header.
			for(int i=0;i<adapter.getGroupCount();i++){
				expandableListview.expandGroup(i);
			}
		}
		// Beyond redrawing, this also starts the fee calculation for whatever items are chosen.
		notifyAdapter();//刷新
	}

	@Override
	protected void initView() {
		titleBarLeft=(RelativeLayout) findViewById(R.id.titleBar_leftId);
		titleBarLeft.setOnClickListener(this);
		titlebarRight=(TextView) findViewById(R.id.titleBar_rightTvId);
		titlebarRightTvRelative=(RelativeLayout) findViewById(R.id.titleBar_rightTvRelativeId);
		titlebarRightTvRelative.setOnClickListener(this);

		noGoodsLinear=(LinearLayout) findViewById(R.id.noGoodsLinear);
		bottomLinear=(LinearLayout) findViewById(R.id.shoppingCart_bottomLinearId);
		bottomCheckbox=(CheckBox) findViewById(R.id.shoppingCart_bottomCheckboxId);
		bottomCheckbox.setOnClickListener(this);
		bottomMoney=(TextView)findViewById(R.id.shoppingCart_bottomMoneyId);
		bottomTips=(TextView) findViewById(R.id.shoppingCart_bottomTipsId);
		bottomGoOrder=(TextView)findViewById(R.id.shoppingCart_goOrderId);
		bottomGoOrder.setOnClickListener(this);
		initRecyclerview();
	}

	/**
	 * The adapter starts with empty collections; real data only arrives through
	 * analyzeRequestResult, and the callbacks below read groupList and childMap, which are created
	 * there.
	 */
	private void initRecyclerview() {
		expandableListview=(ExpandableListView)findViewById(R.id.shoppingCart_recyclerviewId);
		//设置购物车
		adapter=new ShopCartAdapter(mct_cate_id,new ArrayList<ShoppingCartEntity.DataBean.CartsBean>(),new HashMap<Integer, List<ShoppingCartEntity.DataBean.CartsBean.ListBean>>(),ShoppingCartActivity.this);
		adapter.setCheckInterface(new ShopCartAdapter.CheckInterface() {//利用Adapter的接口回调实现店铺列表单击事件
			@Override
			public void checkGroup(int groupPosition, boolean isChecked) {
				ShoppingCartEntity.DataBean.CartsBean group = groupList.get(groupPosition);
				List<ShoppingCartEntity.DataBean.CartsBean.ListBean> childs = childMap.get(groupPosition);
				if(childs == null){
					return;
				}
				// Every item in the group takes the group's new state, e.g. checking a store with
				// three items marks all three; the group's own flag is not set here.
				for(int i = 0;i < childs.size();i++){
					childs.get(i).setChoosed(isChecked);
				}
				// Select-all is checked only when every entry in groupList is flagged chosen.
				if(isAllChecked(adapter.getGroupList())){
					bottomCheckbox.setChecked(true);
				}else{
					bottomCheckbox.setChecked(false);
				}
				notifyAdapter();
			}

			@Override
			public void checkChild(int groupPosition, int childPosition, boolean isChecked) {
				ShoppingCartEntity.DataBean.CartsBean group = groupList.get(groupPosition);
				List<ShoppingCartEntity.DataBean.CartsBean.ListBean> childs = childMap.get(groupPosition);
				// The group becomes chosen only when all its items are chosen, e.g. two of three
				// chosen leaves the group unchecked.
				int count = 0;
				for (ShoppingCartEntity.DataBean.CartsBean.ListBean child : childs) {
					if(child.isChoosed()){
						count++;
					}
				}
				if(count == childs.size()){//如果子条目全部被选就checked购物车
					group.setChoosed(true);
				}else{//反之取消购物车的checked
					group.setChoosed(false);
				}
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
			public void groupEdit(boolean isShowEdt) {
				// Editing that ends with isShowEdt true reloads the whole cart from the server.
				if(isShowEdt){
					loadData(false);
				}
			}
		});
		//加减
		adapter.setModifyCountInterface(new ShopCartAdapter.ModifyCountInterface() {
			@Override
			public void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
				addGoodsCount(groupPosition,childPosition,showCountView,isChecked);
			}

			@Override
			public void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
				// The current count is read from the displayed TextView; at 1 the request is
				// refused, so this path never lowers a quantity below 1.
				int showCount=Integer.valueOf(((TextView) showCountView).getText().toString().trim());
				if(showCount==1){
					ToastCommonUtils.showCommonToast(ShoppingCartActivity.this,"受不了了,商品不能再减少了哦~");
					return;
				}
				minusGoodscount(groupPosition,childPosition,showCountView,isChecked);

			}
			@Override
			public void childDelete(int groupPosition, int childPosition) {
				// The carts_id is taken from the adapter's copy of the item; the positions are
				// passed on so deleteGoods can remove it locally after success.
				ShoppingCartEntity.DataBean.CartsBean.ListBean listBean=adapter.getChild(groupPosition,childPosition);
				deleteGoods(listBean.getCarts_id(),groupPosition,childPosition);
			}



		});
		expandableListview.setAdapter(adapter);
		// Tapping an item opens its detail page with goods_id as a string; returning true marks
		// the click as handled.
		expandableListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				Intent intent=new Intent(ShoppingCartActivity.this, GoodsDetailActivity.class);
				intent.putExtra("goods_id",""+adapter.getChildMap().get(groupPosition).get(childPosition).getGoods_id());
				startActivity(intent);
				return true;
			}
		});

	}

	/**
	 * The new quantity comes from the item's stored number, not the view. A stored "5" sends 4
	 * and, on success, sets both the view and the item to "4". The captured number stays fixed
	 * even if the item changes before the response arrives.
	 */
	private void minusGoodscount(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
		if (!NetWorkUsefulUtils.getActiveNetwork(ShoppingCartActivity.this)) {
			ToastCommonUtils.showCommonToast(ShoppingCartActivity.this, getResources().getString(R.string.netNotUseful));
			return;
		}
		List<ShoppingCartEntity.DataBean.CartsBean.ListBean>  listmMap=childMap.get(groupPosition);
		// Nothing is sent when the group has no item list or the item at that position is null.
		if(listmMap==null || listmMap.get(childPosition)==null){
			return;
		}
		ShoppingCartEntity.DataBean.CartsBean.ListBean cartsBean=listmMap.get(childPosition);
		final String carts_id=cartsBean.getCarts_id();
		final int number=Integer.valueOf(cartsBean.getNumber());

		OkHttpUtils.post().url("https://app.store.example/index.php/Api/Carts/save_carts")
				.addParams("carts_id",""+carts_id)
				.addParams("number",""+(number-1))
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						// On error the failure is only logged; view and model keep the old count.
						Log.i(INFO,"减"+e);
					}

					@Override
					public void onResponse(String response) {
						Log.i(INFO,"减"+response);
						if(StringUtils.isEmpty(response)){
							return;
						}
						ShoppingCartEntity shoppingCartEntity=new Gson().fromJson(response,ShoppingCartEntity.class);
						if( RequestResult.RESULT_YES.equals(shoppingCartEntity.getFlag())){
							((TextView) showCountView).setText(""+(number-1));
							childMap.get(groupPosition).get(childPosition).setNumber(""+(number-1));
							// A chosen item affects the total, so the fee is recalculated; an
							// unchosen one only needs a redraw.
							if(childMap.get(groupPosition).get(childPosition).isChoosed()){
								notifyAdapter();
							} else{
								adapter.notifyDataSetChanged();
							}
						}
						else{
							ToastCommonUtils.showCommonToast(ShoppingCartActivity.this,""+shoppingCartEntity.getMessage());
						}
					}
				});
	}

	/**
	 * Same flow as minusGoodscount with number+1, e.g. a stored "2" sends 3. A non-success flag is
	 * ignored here without a message.
	 */
	private void addGoodsCount(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
		if (!NetWorkUsefulUtils.getActiveNetwork(ShoppingCartActivity.this)) {
			ToastCommonUtils.showCommonToast(ShoppingCartActivity.this, getResources().getString(R.string.netNotUseful));
			return;
		}
		List<ShoppingCartEntity.DataBean.CartsBean.ListBean>  listmMap=childMap.get(groupPosition);
		if(listmMap==null || listmMap.get(childPosition)==null){
			return;
		}
		ShoppingCartEntity.DataBean.CartsBean.ListBean cartsBean=listmMap.get(childPosition);
		final String carts_id=cartsBean.getCarts_id();
		final int number=Integer.valueOf(cartsBean.getNumber());

		OkHttpUtils.post().url("https://app.store.example/index.php/Api/Carts/save_carts")
				.addParams("carts_id",""+carts_id)
				.addParams("number",""+(number+1))
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						Log.i(INFO,"加"+e);
					}

					@Override
					public void onResponse(String response) {
						Log.i(INFO,"加"+response);
						if(StringUtils.isEmpty(response)){
							return;
						}
						ShoppingCartEntity shoppingCartEntity=new Gson().fromJson(response,ShoppingCartEntity.class);
						if( RequestResult.RESULT_YES.equals(shoppingCartEntity.getFlag())){
							((TextView) showCountView).setText(""+(number+1));
							childMap.get(groupPosition).get(childPosition).setNumber(""+(number+1));
							if(childMap.get(groupPosition).get(childPosition).isChoosed()){
								notifyAdapter();
							} else{
								adapter.notifyDataSetChanged();
							}
						}
					}
				});
	}

	/**
	 * An empty carts_id returns before the network check. On success the item is removed by
	 * position, its group too if now empty, and the map keys are compacted so they match groupList
	 * again.
	 */
	private void deleteGoods(String carts_id, final int groupPosition, final int childPosition){
		if(StringUtils.isEmpty(carts_id)){
			return;
		}
		//删除
		if (!NetWorkUsefulUtils.getActiveNetwork(ShoppingCartActivity.this)) {
			ToastCommonUtils.showCommonToast(ShoppingCartActivity.this, getResources().getString(R.string.netNotUseful));
			return;
		}

		OkHttpUtils.post().url("https://app.store.example/index.php/Api/Carts/delete_carts")
				.addParams("carts_id",""+carts_id)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						Log.i(INFO,""+e);
					}

					@Override
					public void onResponse(String response) {
						Log.i(INFO,""+response);
						if(StringUtils.isEmpty(response)){
							return;
						}
						ShoppingCartEntity shoppingCartEntity=new Gson().fromJson(response,ShoppingCartEntity.class);
						if( RequestResult.RESULT_YES.equals(shoppingCartEntity.getFlag())){
							childMap.get(groupPosition).remove(childPosition);
							if(childMap.get(groupPosition).size()==0){//如果子条目为空则删掉父条目
								// groupList.remove(int) removes by index, while childMap.remove
								// boxes the position and removes that key.
								groupList.remove(groupPosition);
								childMap.remove(groupPosition);
							}

							//获取保存的Map的key值用于排序并放到List中
							Map<Integer, List<ShoppingCartEntity.DataBean.CartsBean.ListBean>> tempChildMap = new HashMap<>();
							// Example: keys 0, 1 and 2 with group 1 removed leave 0 and 2. Sorting
							// and reinserting maps new key 0 to old 0 and new key 1 to old 2.
							Iterator iter = childMap.entrySet().iterator();
							List<Integer> list = new ArrayList<>();
							while (iter.hasNext()) {
								list.add((Integer)((Map.Entry) iter.next()).getKey());
							}
							//排序
							Collections.sort(list);
							for(int i = 0;i<list.size();i++){
								tempChildMap.put(i,childMap.get(list.get(i)));
							}

							//删掉所有值
							childMap.clear();
							//重新设值
							childMap.putAll(tempChildMap);

							// The adapter is refilled from both collections so its positions match
							// the renumbered map.
							adapter.clearGroup();
							adapter.addGroupAll(groupList);
							adapter.clearGhild();
							adapter.addChildMap(childMap);

							//更新数据
							notifyAdapter();
						}
						else{
							ToastCommonUtils.showCommonToast(ShoppingCartActivity.this,""+shoppingCartEntity.getMessage());
						}
					}
				});

	}

	/** 刷新购物车 */
	private void notifyAdapter(){
		// With no groups, the empty panel is shown and no fee request is made; otherwise groups
		// are expanded and the fee is recalculated.
		adapter.notifyDataSetChanged();
		if (adapter.getGroupCount() < 1){
			isShowNogoodsLinear(true);
			return;
		}
		if(adapter.getGroupList()!=null && adapter.getGroupList().size()>0){
			for(int i=0;i<adapter.getGroupCount();i++){
				expandableListview.expandGroup(i);
			}
		}
		caculateGoodsFee();//计算
	}

	/**
	 * 判断是否全选
	 * @param group      外层list的数据
	 */
	private boolean isAllChecked(List<ShoppingCartEntity.DataBean.CartsBean> group){
		boolean isAllChecked = true;
		// The loop reads the groupList field rather than the argument, and returns true when
		// groupList has no entries.
		for(ShoppingCartEntity.DataBean.CartsBean groupBean : groupList){
			if(!groupBean.isChoosed()){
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
			case R.id.titleBar_rightTvRelativeId://清空
				// The confirmation dialog only opens when the adapter has groups; otherwise a
				// toast says the cart is empty.
				if(adapter!=null && adapter.getGroupCount()>0){
					final CustomBaseDialog dialog = new CustomBaseDialog(ShoppingCartActivity.this);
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
					ToastCommonUtils.showCommonToast(ShoppingCartActivity.this,"您还没有添加购物车哦~");
				}
				break;
			case R.id.shoppingCart_goOrderId://去结算
				// Checkout requires login; without it the login screen opens and this click ends.
				if(!MyApp.getApp().isLogined()){//没有登录跳转登录界面
					startActivity(new Intent(ShoppingCartActivity.this, LoginActivity.class));
					return;
				}
				// This builds a comma-separated carts_id list of chosen items. A trailing comma is
				// left off only when the final item of the final group is chosen. For items A and
				// B, with B last and both chosen, the result is "A,B"; with only A chosen it is
				// "A,".
				StringBuffer carstBuffer = new StringBuffer();
				if(adapter!=null && adapter.getGroupCount()>0){
					for (int g = 0;g<adapter.getGroupCount();g++){//遍历所有订单
						List<ShoppingCartEntity.DataBean.CartsBean.ListBean> list = adapter.getChildMap().get(g);
						// A group with no list ends the click without opening the order screen.
						if(list == null){
							return;
						}
						for(int i = 0;i < list.size();i++){//遍历所有子订单
							if(list.get(i).isChoosed()){//添加carstid结算
								if(g==adapter.getGroupCount()-1 && i == list.size()-1){
									carstBuffer.append(""+ list.get(i).getCarts_id());
								}else{
									carstBuffer.append(list.get(i).getCarts_id()+",");
								}

							}
						}
					}
				}
				Intent intent=new Intent(ShoppingCartActivity.this,CommitOrderActivity.class);
				// Flag 1 tells CommitOrderActivity it was opened from the cart; carts_id may be
				// empty when nothing is chosen.
				intent.putExtra("flag",1);//1代表购物车进入计算
				intent.putExtra("carts_id",""+carstBuffer.toString());
				startActivity(intent);

				break;
		}
	}

	/**
	 * 清空购物车
	 */
	private void clearAllGoods() {
		// Checks the network first, then login. Only after both does it send the clear request for
		// the current user and category.
		if (!NetWorkUsefulUtils.getActiveNetwork(ShoppingCartActivity.this)) {
			ToastCommonUtils.showCommonToast(ShoppingCartActivity.this, getResources().getString(R.string.netNotUseful));
			return;
		}
		//删除
		if (!MyApp.getApp().isLogined()) {//没有登录跳转登录界面
			startActivity(new Intent(ShoppingCartActivity.this, LoginActivity.class));
			return;
		}

		OkHttpUtils.post().url("https://app.store.example/index.php/Api/Carts/delete_all_carts")
				.addParams("m_id",""+MyApp.getApp().getUid())
				.addParams("mct_cate_id",""+mct_cate_id)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						Log.i(INFO,""+e);
					}

					@Override
					public void onResponse(String response) {
						dismissProgressDia();
						Log.i(INFO,"清空购物车"+response);
						if(StringUtils.isEmpty(response)){
							return;
						}
						try {
							// The body is read as plain JSON because only flag and message are
							// needed. The message is toasted whatever the flag is, and a missing
							// key throws JSONException, which is only printed.
							JSONObject json=new JSONObject(response);
							String flag=json.getString("flag");
							String message=json.getString("message");
							ToastCommonUtils.showCommonToast(ShoppingCartActivity.this,""+message);
							if( RequestResult.RESULT_YES.equals(flag)){
								// Only the adapter is cleared, so its group count becomes 0 and
								// notifyAdapter switches to the empty panel. groupList and
								// childMap keep their contents.
								adapter.clearGroup();
								adapter.clearGhild();
								notifyAdapter();
								isShowNogoodsLinear(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 全选和反选
	 */
	private void doCheckAll() {
		// Android toggles a CheckBox before calling its click listener, so isChecked is already
		// the new state. Every group and item is set to that state.
		boolean isChecked = bottomCheckbox.isChecked();
		for (int i = 0; i < adapter.getGroupCount(); i++) {//点击全选-》每一个商店都被设置成跟全选一样,g是商店，子订单设置成跟商品一样
			adapter.getGroupList().get(i).setChoosed(isChecked);
			List<ShoppingCartEntity.DataBean.CartsBean.ListBean> list = adapter.getChildMap().get(i);
			// A missing or empty item list returns at once, skipping later groups and the final
			// notifyAdapter.
			if (list == null || list.size() < 1) {// 还没有填充数据，便返回
				return;
			}
			for (int c = 0; c < list.size(); c++) {
				list.get(c).setChoosed(isChecked);
			}
		}
		notifyAdapter();
	}

	/**
	 * 显示无商品提示或者底部结算栏
	 * @param isShow true显示无商品提示
	 */
	private void isShowNogoodsLinear(boolean isShow){
		// The empty-cart panel and the bottom checkout bar are never visible together.
		if(isShow){
			noGoodsLinear.setVisibility(View.VISIBLE);
			bottomLinear.setVisibility(View.GONE);
		}else{
			noGoodsLinear.setVisibility(View.GONE);
			bottomLinear.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 计算商品总计
	 */
	public void caculateGoodsFee(){
		// Passing "0" always hides checkout and shows the tip until the server total arrives. The
		// carts_id list is then built from childMap, with the same comma rule as checkout.
		showBottomGoOrder("0");
		StringBuffer carstBuffer = new StringBuffer();
		if(adapter!=null && adapter.getGroupCount()>0){
			for (int g = 0;g<adapter.getGroupCount();g++){//遍历所有订单
				List<ShoppingCartEntity.DataBean.CartsBean.ListBean> list = childMap.get(g);
				// A group with no list returns before any request, so checkout stays hidden.
				if(list == null){
					return;
				}
				for(int i = 0;i < list.size();i++){//遍历所有子订单
					if(list.get(i).isChoosed()){//添加carstid结算
						if(g==adapter.getGroupCount()-1 && i == list.size()-1){
							carstBuffer.append(""+ list.get(i).getCarts_id());
						}else{
							carstBuffer.append(list.get(i).getCarts_id()+",");
						}

					}
				}
			}
		}
		// The offline check comes after the list is built; when offline, no request is sent and
		// the bar stays in its hidden state.
		if (!NetWorkUsefulUtils.getActiveNetwork(ShoppingCartActivity.this)) {
			ToastCommonUtils.showCommonToast(ShoppingCartActivity.this, getResources().getString(R.string.netNotUseful));
			return;
		}
		Log.i(INFO,"计算费用"+carstBuffer.toString());
		OkHttpUtils.post().url("https://app.store.example/index.php/Api/Carts/calc_carts_fee")
				.addParams("carts_id",""+carstBuffer.toString())
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						Log.i(INFO,"计算费用"+e);
					}

					@Override
					public void onResponse(String response) {
						Log.i(INFO,"计算费用"+response);
						if(StringUtils.isEmpty(response)){
							return;
						}
						CalcCartsFee calcCartsFee=new Gson().fromJson(response,CalcCartsFee.class);
						if( RequestResult.RESULT_YES.equals(calcCartsFee.getFlag())){
							if(StringUtils.isEmpty(calcCartsFee.getData().getTotal_goods_money())){
								return;
							}
							// An exact "0" is shown as "0.00" directly; other totals go through
							// StringUtils.doublePriceFormat.
							if("0".equals(calcCartsFee.getData().getTotal_goods_money())){
								bottomMoney.setText("0.00");
							}else{
								bottomMoney.setText(StringUtils.doublePriceFormat(calcCartsFee.getData().getTotal_goods_money()));
							}
							// The server's least_goods_money, not the displayed total, decides
							// whether checkout appears.
							showBottomGoOrder(calcCartsFee.getData().getLeast_goods_money());
						}
						else{
							ToastCommonUtils.showCommonToast(ShoppingCartActivity.this,""+calcCartsFee.getMessage());
						}
					}
				});
	}


	private void showBottomGoOrder(String price){
		// The price and tipsMoney are both parsed as doubles. With a threshold of "50", a price of
		// 60 shows checkout and 30 shows the tip. A price of 0 always shows the tip, even when the
		// threshold is 0.
		double tempPrice=Double.valueOf(price);
		Log.i(INFO,"计算费用"+"price"+tempPrice);
		Log.i(INFO,"计算费用"+"tipsMoney:"+Double.valueOf(tipsMoney));
		if(tempPrice>=Double.valueOf(tipsMoney) && tempPrice!=0){
			bottomGoOrder.setVisibility(View.VISIBLE);
			bottomTips.setVisibility(View.GONE);
		}else{
			bottomGoOrder.setVisibility(View.GONE);
			bottomTips.setVisibility(View.VISIBLE);
		}
	}
}

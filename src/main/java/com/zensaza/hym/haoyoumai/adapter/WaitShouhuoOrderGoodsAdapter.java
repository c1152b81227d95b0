/*
 * Shows the goods lines of one order as rows with picture, name, description, price, quantity,
 * unit and grade, and passes row taps to a listener. WaitShouhuoOrderAdapter creates one per order
 * card, starts it empty and fills it with addAll. The list given to a constructor is kept by
 * reference, so addAll, clear and removeItem change it. Because rows are reused, empty text fields
 * are written as empty strings and a missing picture clears the image.
 */
package com.zensaza.hym.haoyoumai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.entity.WaitshouhuoOrderEntity;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class WaitShouhuoOrderGoodsAdapter extends RecyclerView.Adapter<WaitShouhuoOrderGoodsAdapter.ViewHolder> {

	private List<WaitshouhuoOrderEntity.DataBean.OrderInfoBean> datas;
	private Context context;
	private OnItemClickListener onItemClickListener;
	private LayoutInflater inflater;

	/*条目点击事件*/
	public static interface OnItemClickListener {
		void onItemClick(int position, View view);
	}

	/*条目点击事件*/
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public List<WaitshouhuoOrderEntity.DataBean.OrderInfoBean> getDatas() {
		return datas;
	}

	/**
	 * Leaves the click listener unset, so it must be supplied through setOnItemClickListener
	 * before any row is tapped.
	 */
	public WaitShouhuoOrderGoodsAdapter(List<WaitshouhuoOrderEntity.DataBean.OrderInfoBean> datas, Context context) {
		this.datas = datas;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}


	public WaitShouhuoOrderGoodsAdapter(List<WaitshouhuoOrderEntity.DataBean.OrderInfoBean> datas, Context context,
	OnItemClickListener onItemClickListener) {
		this.datas = datas;
		inflater = LayoutInflater.from(context);
		this.onItemClickListener = onItemClickListener;
		this.context = context;
	}


	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(inflater.inflate(R.layout.item_order_goods,parent,false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		WaitshouhuoOrderEntity.DataBean.OrderInfoBean dataBean=datas.get(position);
		if(dataBean==null){
			return ;
		}
		// Only the last row hides its divider: with three goods lines, rows 0 and 1 show it and
		// row 2 does not.
		if((position==getItemCount()-1)){
			holder.divideTv.setVisibility(View.GONE);
		}else{
			holder.divideTv.setVisibility(View.VISIBLE);
		}
		if(!StringUtils.isEmpty(dataBean.getGoods_pic())){
			// Glide loads the picture into the row's image. With no picture, the pending load is
			// cleared so a reused row does not keep another item's image.
			Glide.with(context).load(dataBean.getGoods_pic()).into(holder.img);
		}else{
			Glide.clear(holder.img);
		}
		if(!StringUtils.isEmpty(dataBean.getGoods_name())){
			holder.name.setText(dataBean.getGoods_name());
		}else{
			holder.name.setText("");
		}
		if(!StringUtils.isEmpty(dataBean.getPrice())){
			holder.money.setText(""+dataBean.getPrice());
		}else{
			holder.money.setText("");
		}
		// The number is turned into a string before the empty check, so a string or a numeric
		// field both work; it is shown with an x prefix, so 3 becomes x3.
		if(!StringUtils.isEmpty(""+dataBean.getNumber())){
			holder.count.setText("x"+dataBean.getNumber());
		}
		if(!StringUtils.isEmpty(dataBean.getUnit_name())){
			holder.unitName.setText(""+dataBean.getUnit_name());
		}else{
			holder.unitName.setText("");
		}
		if(!StringUtils.isEmpty(dataBean.getGoods_desc())){
			holder.content.setText(""+dataBean.getGoods_desc());
		}else{
			holder.content.setText("");
		}
		if(!StringUtils.isEmpty(dataBean.getGoods_level())){
			holder.tv_goods_level.setText(dataBean.getGoods_level());
		}else{
			holder.tv_goods_level.setText("");
		}


	}

	@Override
	public int getItemCount() {
		// A null list counts as no rows.
		return datas==null?0:datas.size();
	}

	public void addAll(List<WaitshouhuoOrderEntity.DataBean.OrderInfoBean> list){
		datas.addAll(list);
		notifyDataSetChanged();
	}
	public void clear() {
		datas.clear();
		notifyDataSetChanged();
	}

	public void removeItem(int position){
		datas.remove(position);
		// Only the removed row is animated, and the rows below it move up one position.
		notifyItemRemoved(position);
	}

	/*内部类，编写ViewHolder需要实现View.OnClickListener接口*/
	class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private ImageView img;
		private TextView name,content,money,count,divideTv;
		private TextView unitName;
		private TextView tv_goods_level;

		/**
		 * Looks up every row view once, after AutoUtils.autoSize has adjusted the row's sizes.
		 */
		public ViewHolder(View itemView) {
			super(itemView);
			AutoUtils.autoSize(itemView);
			img = (ImageView) itemView.findViewById(R.id.itemOrderGoods_imgId);
			name = (TextView) itemView.findViewById(R.id.itemOrderGoods_nameId);
			content = (TextView) itemView.findViewById(R.id.itemOrderGoods_contentId);
			money = (TextView) itemView.findViewById(R.id.itemOrderGoods_moneyId);
			count = (TextView) itemView.findViewById(R.id.itemOrderGoods_countId);
			divideTv = (TextView) itemView.findViewById(R.id.itemOrderGoods_divideId);
			unitName = (TextView) itemView.findViewById(R.id.itemOrderGoods_unitNameId);
			tv_goods_level= (TextView) itemView.findViewById(R.id.tv_goods_level);
			itemView.setOnClickListener(this);

		}

		@Override
		public void onClick(View v) {
			// Passes the current layout position, so the index accounts for rows removed since
			// binding.
			onItemClickListener.onItemClick(getLayoutPosition(), v);
		}
	}

}

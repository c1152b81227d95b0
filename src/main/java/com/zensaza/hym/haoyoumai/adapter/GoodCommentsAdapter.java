/*
 * Lists a goods item's reviews in a RecyclerView, one row per review with avatar, nickname, time,
 * text and a liked or disliked icon. Rows are bound from the caller's list, which addAll and clear
 * change in place with a full refresh. Taps go to the listener with the layout position.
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
import com.zensaza.hym.haoyoumai.entity.GoodCommentEntity;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 商品评价列表的adapter：头像、昵称、时间、内容、好评/差评。
 * The list passed in is kept, not copied.
 */
public class GoodCommentsAdapter extends RecyclerView.Adapter<GoodCommentsAdapter.ViewHolder> {

    private List<GoodCommentEntity.DataBean> datas;
    private LayoutInflater inflater;
    private OnItemClickListener onItemClickListener;
    private Context context;

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public GoodCommentsAdapter(List<GoodCommentEntity.DataBean> datas, Context context, OnItemClickListener onItemClickListener) {
        this.datas = datas;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_good_comments, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GoodCommentEntity.DataBean bean = datas.get(position);
        if (bean == null) {
            return;
        }
        // 头像：没有头像时显示默认头像，避免复用条目显示别人的头像
        if (!StringUtils.isEmpty(bean.getM_head())) {
            // Glide loads the avatar into the reused view.
            Glide.with(context).load(bean.getM_head()).into(holder.head);
        } else {
            holder.head.setImageResource(R.mipmap.img_head_default);
        }
        holder.nick.setText(StringUtils.isEmpty(bean.getM_nickname()) ? "" : bean.getM_nickname());
        holder.time.setText(StringUtils.isEmpty(bean.getCtime()) ? "" : bean.getCtime());
        holder.content.setText(StringUtils.isEmpty(bean.getContent()) ? "" : bean.getContent());
        // 评价等级：1 好评，-1 差评，其他按好评显示（与商品详情页的第一条评价相同）
        if ("-1".equals(bean.getLevel())) {
            // equals is called on the literal, so a null level does not throw and falls through to
            // the liked icon.
            holder.vote.setImageResource(R.mipmap.goods_detail_unvote);
        } else {
            holder.vote.setImageResource(R.mipmap.goods_detail_vote);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, but addAll and clear need a non-null list.
        return datas == null ? 0 : datas.size();
    }

    public void addAll(List<GoodCommentEntity.DataBean> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView head, vote;
        private TextView nick, time, content;

        public ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            head = (ImageView) itemView.findViewById(R.id.itemGoodComments_headImgId);//头像
            nick = (TextView) itemView.findViewById(R.id.itemGoodComments_nickTvId);//昵称
            time = (TextView) itemView.findViewById(R.id.itemGoodComments_timeTvId);//时间
            content = (TextView) itemView.findViewById(R.id.itemGoodComments_contentTvId);//内容
            vote = (ImageView) itemView.findViewById(R.id.itemGoodComments_voteImgId);//好评、差评

            // The whole row is the click target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(getLayoutPosition(), v);
            }
        }
    }
}

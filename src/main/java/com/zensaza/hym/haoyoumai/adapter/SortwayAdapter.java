/*
 * Fills a plain list of sort options with their titles and highlights one chosen row. getItemView
 * reuses a holder stored in the view's tag. fillValue sets the title and gives the row at
 * checkItemPosition the main color and every other row the normal text color. setCheckItem moves
 * the highlight and redraws the list.
 */
package com.zensaza.hym.haoyoumai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.entity.SortwayEntity;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * <pre>
 *     desc   : 排序方式列表的adapter
 * </pre>
 */

public class SortwayAdapter extends MyBaseAdapter<SortwayEntity> {
    private List<SortwayEntity> list;
    private Context context;

    public SortwayAdapter(List<SortwayEntity> list, Context context) {
        super(list, context);
        this.list = list;
        this.context = context;
    }

    // 当前选中的条目位置，-1表示不处理选中样式
    private int checkItemPosition = 0;

    @Override
    public View getItemView(int position, View convertView, ViewGroup container) {
        // 当前条目对应的布局为item_sort_way
        // 初始化当前条目对应的视图对象
        ViewHolder viewHolder;
        if (convertView == null) {
            // 这一步为将条目转换为视图对象
            convertView = getInflater().inflate(R.layout.item_sort_way, container, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
            // Scaling runs only when a view is inflated, since a recycled view has already been
            // sized.
            AutoUtils.autoSize(convertView);
        } else {
            // 如果已经存在就从缓存中拿出来
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 根据位置下标填充数据
        fillValue(position, viewHolder);
        return convertView;
    }

    // 条目视图持有者
    class ViewHolder {
        private TextView title;
        private ImageView rightImg;

        public ViewHolder(View itemLayout) {
            // 初始化组件
            title = (TextView) itemLayout.findViewById(R.id.itemLeft_titleId);
            rightImg = (ImageView) itemLayout.findViewById(R.id.itemLeft_rightImgId);
        }
    }

    // 给每个条目赋值
    private void fillValue(int position, ViewHolder viewHolder) {
        SortwayEntity itemLeftEntity = getItem(position);
        if (itemLeftEntity != null) {
            // 设置标题
            if(!StringUtils.isEmpty( itemLeftEntity.getTitle())){
                // The title is written only when it is non-empty; an empty title leaves whatever
                // text the view already had.
                viewHolder.title.setText(""+itemLeftEntity.getTitle());
            }
        }

        // The position starts at 0, so the first row is highlighted before setCheckItem is ever
        // called. With -1, text colors are left unchanged.
        if (checkItemPosition != -1) {
            if (checkItemPosition == position) {
                viewHolder.title.setTextColor(context.getResources().getColor(R.color.mainColor));
            } else {
                viewHolder.title.setTextColor(context.getResources().getColor(R.color.textColor03));
                // Non-chosen rows also lose any compound drawables, while the chosen row keeps
                // whatever drawables its view already has.
                viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

        }
    }

    /**
     * Stores the chosen position and redraws all rows so the old highlight is cleared. For
     * example, setCheckItem(2) colors row 2 and resets row 0, row 1 and the rest.
     */
    public void setCheckItem(int position) {
        checkItemPosition = position;
        notifyDataSetChanged();
    }
}

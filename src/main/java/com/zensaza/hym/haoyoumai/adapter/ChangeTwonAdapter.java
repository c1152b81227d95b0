/*
 * Fills a ListView with one row per area, showing its area name. It relies on MyBaseAdapter for
 * the list and the inflater, and keeps a view holder in each row's tag.
 */
package com.zensaza.hym.haoyoumai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.entity.ChangeTwon;
import com.zensaza.hym.haoyoumai.utils.StringUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * <pre>
 *     desc   : 县（镇）列表的adapter，每一行显示area_name
 * </pre>
 * The list is the caller's own; the caller changes it and calls notifyDataSetChanged.
 */
public class ChangeTwonAdapter extends MyBaseAdapter<ChangeTwon.Data> {

    public ChangeTwonAdapter(List<ChangeTwon.Data> list, Context context) {
        super(list, context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup container) {
        ViewHolder viewHolder;
        // A new row is inflated, scaled by AutoUtils once and given its holder. A recycled row
        // reuses the holder from its tag, so the scaling is not repeated.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_change_twon, container, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // getItem reads the caller's list directly, so the position must be within the list the
        // caller last notified about.
        ChangeTwon.Data data = getItem(position);
        // 复用的条目先清空，避免显示上一条的名称
        viewHolder.name.setText("");
        // A null item or an empty name leaves the row blank after the reset above.
        if (data != null && !StringUtils.isEmpty(data.getArea_name())) {
            viewHolder.name.setText(data.getArea_name());
        }
        return convertView;
    }

    class ViewHolder {
        private TextView name;

        public ViewHolder(View itemLayout) {
            name = (TextView) itemLayout.findViewById(R.id.itemChangeTwon_nameTvId);
        }
    }
}

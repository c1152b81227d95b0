/*
 * Shows a city list in a ListView with letter headers and fast-scroll sections. The constructor
 * walks the items once in initSections, recording each new index letter and the position where it
 * first appears. getSections, getPositionForSection and getSectionForPosition answer from those
 * two arrays. getView shows a letter above a row when its letter differs from the previous row's,
 * unless search mode is on. The section arrays are built only from the constructor's list, and a
 * letter that reappears after another letter starts a second section.
 */
package com.zensaza.hym.haoyoumai.citylist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zensaza.hym.haoyoumai.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表的adapter。每个拼音首字母的第一个城市上方显示该字母（搜索模式下不显示），
 * 并为ListView的快速滚动提供字母索引。
 */
public class CityAdapter extends ArrayAdapter<ContactItemInterface> implements SectionIndexer {

    private int resource;
    /**
     * When true, getView hides all letter headers; setInSearchMode refreshes the list so the
     * change shows at once.
     */
    private boolean inSearchMode = false;
    private LayoutInflater inflater;

    // 快速滚动用的索引：出现过的首字母及每个字母第一个城市的位置
    private String[] sections;
    private int[] sectionPositions;

    public CityAdapter(Context context, int resource, List<ContactItemInterface> items) {
        super(context, resource, items);
        this.resource = resource;
        this.inflater = LayoutInflater.from(context);
        initSections(items);
    }

    public void setInSearchMode(boolean inSearchMode) {
        this.inSearchMode = inSearchMode;
        notifyDataSetChanged();
    }

    /**
     * Consecutive items with the same letter share one section. For example, letters A, A, B, C, C
     * give sections [A, B, C] at positions [0, 2, 3].
     */
    private void initSections(List<ContactItemInterface> items) {
        List<String> letters = new ArrayList<>();
        List<Integer> positions = new ArrayList<>();
        String last = null;
        for (int i = 0; items != null && i < items.size(); i++) {
            String letter = CityData.getIndexLetter(items.get(i).getItemForIndex());
            // last starts as null, so the first item always opens a section.
            if (!letter.equals(last)) {
                letters.add(letter);
                positions.add(i);
                last = letter;
            }
        }
        sections = letters.toArray(new String[letters.size()]);
        sectionPositions = new int[positions.size()];
        for (int i = 0; i < positions.size(); i++) {
            sectionPositions[i] = positions.get(i);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(resource, parent, false);
            AutoUtils.autoSize(convertView);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ContactItemInterface item = getItem(position);
        // A null item or null display text shows as blank.
        holder.name.setText(item == null || item.getDisplayInfo() == null ? "" : item.getDisplayInfo());

        // 非搜索模式下，每组的第一个城市上方显示首字母
        String letter = item == null ? "#" : CityData.getIndexLetter(item.getItemForIndex());
        // Position 0 always gets a header, and later rows compare with the previous row's letter.
        // So with A, A, B, rows 0 and 2 show headers.
        boolean showIndex = !inSearchMode && (position == 0 || !letter.equals(
                CityData.getIndexLetter(getItem(position - 1).getItemForIndex())));
        if (showIndex) {
            holder.index.setText(letter);
            holder.index.setVisibility(View.VISIBLE);
        } else {
            holder.index.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // With no sections, position 0 is returned. Out-of-range indexes are clamped: with
        // positions [0, 2, 3], index 5 gives 3 and -1 gives 0.
        if (sectionPositions.length == 0) {
            return 0;
        }
        if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        if (sectionIndex >= sectionPositions.length) {
            sectionIndex = sectionPositions.length - 1;
        }
        return sectionPositions[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Finds the last section that starts at or before the position. With starts [0, 2, 3],
        // position 1 gives section 0 and position 4 gives section 2.
        int section = 0;
        for (int i = 0; i < sectionPositions.length; i++) {
            if (sectionPositions[i] <= position) {
                section = i;
            } else {
                break;
            }
        }
        return section;
    }

    class ViewHolder {
        private TextView index;//首字母
        private TextView name;//城市名称

        public ViewHolder(View itemLayout) {
            index = (TextView) itemLayout.findViewById(R.id.cityItem_indexTvId);
            name = (TextView) itemLayout.findViewById(R.id.cityItem_nameTvId);
        }
    }
}

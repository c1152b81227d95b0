/*
 * Builds a sorted city list for an A-Z index from the city list reply. getSampleContactList wraps
 * each non-null DataBean in a CityItem, then sorts the rows by the letter that getIndexLetter
 * takes from the pinyin, breaking ties by the whole pinyin in upper case. Rows whose pinyin has no
 * leading letter go last.
 */
package com.zensaza.hym.haoyoumai.citylist;

import com.zensaza.hym.haoyoumai.entity.CityListEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 把城市列表接口返回的数据转换成按拼音首字母排序的城市列表
 */
public class CityData {

    /**
     * Only the reference is stored, so the list reflects the entity's contents when
     * getSampleContactList runs, not when the object was built.
     */
    private CityListEntity entity;

    public CityData(CityListEntity entity) {
        this.entity = entity;
    }

    /**
     * 每个城市一项（area_name、pinyin、area_id），按拼音首字母A-Z排序，首字母相同的按拼音排序，
     * 不以字母开头的排在最后。没有数据时返回空列表。
     */
    public List<ContactItemInterface> getSampleContactList() {
        List<ContactItemInterface> list = new ArrayList<>();
        if (entity == null || entity.getData() == null) {
            return list;
        }
        for (CityListEntity.DataBean bean : entity.getData()) {
            if (bean == null) {
                continue;
            }
            // CityItem turns a null name or pinyin into "", so getItemForIndex never returns null
            // and the toUpperCase calls in the comparator cannot fail on a null.
            list.add(new CityItem(bean.getArea_name(), bean.getPinyin(), bean.getArea_id()));
        }
        Collections.sort(list, new Comparator<ContactItemInterface>() {
            @Override
            public int compare(ContactItemInterface a, ContactItemInterface b) {
                // For example, "beijing" and "Baoding" both give "B" and go on to the tie-break,
                // while "123" gives "#".
                String la = getIndexLetter(a.getItemForIndex());
                String lb = getIndexLetter(b.getItemForIndex());
                if (!la.equals(lb)) {
                    // "#" 排在所有字母之后
                    if ("#".equals(la)) {
                        return 1;
                    }
                    if ("#".equals(lb)) {
                        return -1;
                    }
                    return la.compareTo(lb);
                }
                // When the letters match, the whole pinyin decides, ignoring case: "BAODING" sorts
                // before "BEIJING". Collections.sort is stable, so equal pinyin keep the order of
                // the reply.
                return a.getItemForIndex().toUpperCase().compareTo(b.getItemForIndex().toUpperCase());
            }
        });
        return list;
    }

    /**
     * 拼音的首字母（大写A-Z），不是字母时为"#"，例如"beijing"为"B"
     */
    public static String getIndexLetter(String pinyin) {
        if (pinyin == null || pinyin.trim().length() == 0) {
            return "#";
        }
        // Trimming first keeps " xian" under "X" instead of "#". A Chinese character or a digit in
        // first place falls through to "#".
        char c = Character.toUpperCase(pinyin.trim().charAt(0));
        if (c >= 'A' && c <= 'Z') {
            return String.valueOf(c);
        }
        return "#";
    }
}

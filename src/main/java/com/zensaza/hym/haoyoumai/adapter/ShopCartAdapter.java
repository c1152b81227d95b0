/*
 * Binds a two-level shopping cart list. Each group row is a seller or market and each child row is
 * one item in its cart. Rows are built from the group list and the child map, which is keyed by
 * group position, through view holders kept in each recycled view's tag. A checkbox click writes
 * the new state into the bean and then reports it through CheckInterface. The quantity buttons and
 * a confirmed delete go through ModifyCountInterface, which also receives the quantity view so the
 * caller can update it. A group's edit flag, flipped from its header, decides which child widgets
 * show, and notifyDataSetChanged redraws the children in the new mode.
 */
package com.zensaza.hym.haoyoumai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.activity.GoodsDetailActivity;
import com.zensaza.hym.haoyoumai.customviews.CustomNotitleDialog;
import com.zensaza.hym.haoyoumai.entity.ShoppingCartEntity;
import com.zensaza.hym.haoyoumai.utils.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * The group type is the cart bean for one seller or market, and the child type is one item in that
 * cart. An mct_cate_id of "1" picks the seller name and shop icon; any other value picks the
 * market name and the other icon.
 */
public class ShopCartAdapter extends MyBaseExpandableListAdapter<ShoppingCartEntity.DataBean.CartsBean,ShoppingCartEntity.DataBean.CartsBean.ListBean> {

    // 选框状态改变时，通过此接口把事件回调给外部处理
    public interface CheckInterface {

        /**
         * 组选框状态改变触发的事件
         *
         * @param groupPosition 组元素位置
         * @param isChecked     组选框状态
         */
        public void checkGroup(int groupPosition, boolean isChecked);

        /**
         * 子选框状态改变时触发的事件
         *
         * @param groupPosition 组元素位置
         * @param childPosition 子元素位置
         * @param isChecked     子选框状态
         */
        public void checkChild(int groupPosition, int childPosition, boolean isChecked);
    }

    /**
     * These callbacks own the real quantity change and removal. In this class the adapter only
     * forwards positions and views, and never edits the number or the lists itself.
     */
    public interface ModifyCountInterface {

        /**
         * 增加操作
         *
         * @param groupPosition 组元素位置
         * @param childPosition 子元素位置
         * @param showCountView 用于展示变化后数量的View
         * @param isChecked     子元素选中与否
         */
        public void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked);

        /***
         * 删减操作

         * @param groupPosition
         * @param childPosition
         * @param showCountView
         * @param isChecked
         */
        public void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked);

        /**
         * 删除子item
         *
         * @param groupPosition
         * @param childPosition
         */
        public void childDelete(int groupPosition, int childPosition);

    }

    /**
     * Receives a group's edit flag as it was before the header click flips it.
     */
    public interface GroupEdtorListener{
        public void groupEdit(boolean isEdit);
    }


    /**
     * Groups in display order. getChildItemView reads a group's edit flag from this list directly
     * by groupPosition.
     */
    private List<ShoppingCartEntity.DataBean.CartsBean> groupList;
    /**
     * Children of each group, keyed by the group's index in groupList. The keys must stay in step
     * with that list, because the last-child check looks up childMap.get(groupPosition).
     */
    private Map<Integer, List<ShoppingCartEntity.DataBean.CartsBean.ListBean>> childMap;

    private Context context;

    /**
     * Set through the setters below. The click handlers call all three directly, so each must be
     * set before the user can tap a row.
     */
    private CheckInterface checkInterface;
    private ModifyCountInterface modifyCountInterface;
    private GroupEdtorListener groupEdtorListener;
    /**
     * Category id kept as a string. Each group bind calls equals on it, so it must not be null.
     */
    private String mct_cate_id;
    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        this.modifyCountInterface = modifyCountInterface;
    }

    public void setGroupEdtorListener(GroupEdtorListener groupEdtorListener) {
        this.groupEdtorListener = groupEdtorListener;
    }

    /**
     * Stores the same list and map references it hands to the base class. getChildItemView reads
     * groupList and childMap directly, so these must be the structures the caller actually
     * updates.
     */
    public ShopCartAdapter(String mct_cate_id,List<ShoppingCartEntity.DataBean.CartsBean> groupList, Map<Integer, List<ShoppingCartEntity.DataBean.CartsBean.ListBean>>  childMap, Context context) {
        super(groupList,childMap,context);
        this.mct_cate_id = mct_cate_id;
        this.groupList = groupList;
        this.childMap = childMap;
        this.context = context;
    }

    @Override
    protected View getGroupItemView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupViewHolder groupViewHolder;
        // A holder is created and cached only for a freshly inflated view. A recycled view reuses
        // the holder from its tag, so every widget below is set again on each bind.
        if(convertView == null){
            convertView = getInflater().inflate(R.layout.item_group_layout, parent, false);
            groupViewHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        }else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // 获取组元素对象
        final ShoppingCartEntity.DataBean.CartsBean groupBean = getGroup(groupPosition);
        if(mct_cate_id.equals("1")){
            groupViewHolder.itemOrderAll_headImgId.setImageResource(R.mipmap.allorder_shop_img);
        }else{
            groupViewHolder.itemOrderAll_headImgId.setImageResource(R.mipmap.shichang);
        }
        // 为组选框添加选中事件
        groupViewHolder.shopCheckbox.setOnClickListener(new View.OnClickListener() {
            // The CheckBox has already toggled when onClick runs, so isChecked() returns the new
            // state. The bean is updated before the callback so the caller already finds that
            // state in the data.
            @Override
            public void onClick(View v) {
                // 记录店铺的选中状态
                groupBean.setChoosed(((CheckBox) v).isChecked());
                // 触发接口事件
                checkInterface.checkGroup(groupPosition, ((CheckBox) v).isChecked());
            }
        });
        //控制组元素中控件显示情况的代码
        if (groupBean != null) {
            // 根据组元素选中情况决定组选框中对钩状态变化
            groupViewHolder.shopCheckbox.setChecked(groupBean.isChoosed());
            if(mct_cate_id.equals("1")){
                groupViewHolder.shopName.setText(groupBean.getMerchants_name());
            }else{
                groupViewHolder.shopName.setText(groupBean.getMarket_name());
            }

        }
        // The header label switches between two fixed texts according to the group's edit flag,
        // which the header click below flips.
        if(groupBean.isEdit()){
            groupViewHolder.shopState.setText("\u5b8c\u6210");
        }else{
            groupViewHolder.shopState.setText("\u7f16\u8f91");
        }
        // 编辑事件监听
        groupViewHolder.editLinear.setOnClickListener(new View.OnClickListener() {
            // The listener is told the old flag first, then the flag is inverted. For example, a
            // group in edit mode reports true and then becomes false. notifyDataSetChanged rebinds
            // every row, so the group's children switch layout through isShowEditView.
            @Override
            public void onClick(View v) {
                // 切换组的编辑状态
                groupEdtorListener.groupEdit(groupBean.isEdit());
                if (groupBean.isEdit()) {
                    groupBean.setEdit(false);
                } else {
                    groupBean.setEdit(true);
                }
                notifyDataSetChanged();

            }
        });
        return convertView;
    }

    @Override
    protected View getChildItemView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final ChildViewHolder childViewHolder;

        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_child_layout, parent, false);
            childViewHolder = new ChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // 控制编辑和完成状态下子元素显示情况的代码
        isShowEditView(groupList.get(groupPosition).isEdit(), childViewHolder);
        // Only a group's last child shows the closing divider instead of the inner one. With three
        // children, position 2 gets lastDivideTv and positions 0 and 1 get divideText. Both views
        // are set every time because a recycled row may come from another position.
        if(childPosition == childMap.get(groupPosition).size()-1){
            childViewHolder.divideText.setVisibility(View.GONE);
            childViewHolder.lastDivideTv.setVisibility(View.VISIBLE);
        }else{
            childViewHolder.divideText.setVisibility(View.VISIBLE);
            childViewHolder.lastDivideTv.setVisibility(View.GONE);
        }
        // 获取子元素对象
        final ShoppingCartEntity.DataBean.CartsBean.ListBean childBean = getChild(groupPosition, childPosition);
        // 控制子元素中各控件显示情况的代码
        childViewHolder.checkBox.setChecked(childBean.isChoosed());
        // An empty field clears its text or image, so a recycled row shows nothing of the previous
        // item.
        if(!StringUtils.isEmpty(childBean.getGoods_pic())){
            Glide.with(context).load(childBean.getGoods_pic()).into(childViewHolder.img);
        }else{
            Glide.clear(childViewHolder.img);
        }
        if(!StringUtils.isEmpty(childBean.getGoods_name())){
            childViewHolder.name.setText(childBean.getGoods_name());
        }else{
            childViewHolder.name.setText("");
        }
        if(!StringUtils.isEmpty(childBean.getGoods_desc())){
            childViewHolder.content.setText(childBean.getGoods_desc());
        }else{
            childViewHolder.content.setText("");
        }
        // The number is shown twice: with an x prefix in the read-only row, and bare in the
        // edit-mode counter that the quantity callbacks receive.
        if(!StringUtils.isEmpty(childBean.getNumber())){
            childViewHolder.count.setText("x" + childBean.getNumber());
            childViewHolder.addCount.setText(childBean.getNumber());
        }else{
            childViewHolder.count.setText("");
            childViewHolder.addCount.setText("");
        }
        if(!StringUtils.isEmpty(childBean.getPrice())){
            childViewHolder.money.setText(childBean.getPrice());
        }else{
            childViewHolder.money.setText("");
        }
        if(!StringUtils.isEmpty(childBean.getUnit_name())){
            childViewHolder.unitName.setText(childBean.getUnit_name());
        }else{
            childViewHolder.unitName.setText("");
        }
        if(!StringUtils.isEmpty(childBean.getGoods_level())){
            childViewHolder.noEditBlackTv.setText("\u7b49\u7ea7\uff1a"+childBean.getGoods_level());
        }else{
            childViewHolder.noEditBlackTv.setText("");
        }


        // 子元素checkbox状态改变事件
        childViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            // Listeners are attached again on every bind. This way the captured positions and bean
            // always belong to the item now shown, not to the one this recycled view held before.
            @Override
            public void onClick(View v) {
                // Same order as the group checkbox: store the new state in the bean, then notify
                // with this row's group and child positions.
                childBean.setChoosed(((CheckBox) v).isChecked());
                checkInterface.checkChild(groupPosition, childPosition, ((CheckBox) v).isChecked());
            }
        });

        // 子元素数量加减、删除和详情跳转事件
        setViewClickListener(childViewHolder, childBean, groupPosition, childPosition);

        return convertView;
    }

    /**
     * 当子元素显示时所需要为各view对象做的与点击事件相关的设置
     * @param childViewHolder
     * @param childBean
     * @param groupPosition
     * @param childPosition
     */
    private void setViewClickListener(final ChildViewHolder childViewHolder, final ShoppingCartEntity.DataBean.CartsBean.ListBean childBean,
                                      final int groupPosition, final int childPosition) {
        // 加入按钮
        childViewHolder.addRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes addCount so the callback can write the changed quantity straight into
                // this row, along with the row's current checked state.
                modifyCountInterface.doIncrease(groupPosition, childPosition, childViewHolder.addCount, childViewHolder.checkBox.isChecked());
            }
        });
        // 减去按钮
        childViewHolder.minusRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyCountInterface.doDecrease(groupPosition, childPosition, childViewHolder.addCount, childViewHolder.checkBox.isChecked());
            }
        });
        // 删除
        childViewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion goes through a confirmation dialog. childDelete runs only from the yes
                // button, and both buttons dismiss the dialog.
                final CustomNotitleDialog dialog = new CustomNotitleDialog(context);
                dialog.setContent("\u786e\u5b9a\u8981\u5220\u9664\u8be5\u5546\u54c1\u5417\uff1f");
                dialog.setYes("\u6211\u8981\u5220\u9664");
                dialog.setNo("\u4e0d\u5220\u9664");
                dialog.setCustomOnClickListener(new CustomNotitleDialog.OnCustomDialogListener() {
                    @Override
                    public void setYesOnclick() {
                        modifyCountInterface.childDelete(groupPosition, childPosition);
                        dialog.dismiss();
                    }

                    @Override
                    public void setNoOnclick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // 跳转到商品详情页面
        childViewHolder.detailLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The goods id is turned into a string by concatenation, so the detail screen gets
                // it as a String extra under goods_id.
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                intent.putExtra("goods_id",""+childBean.getGoods_id());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false tells the expandable list that child rows are not selectable. Taps are
        // handled only by the listeners set on views inside each row.
        return false;
    }

    /**
     * 根据编辑状态切换子元素中相应控件的显示情况
     *
     * @param isEdit          状态
     * @param childViewHolder
     */
    private void isShowEditView(boolean isEdit, ChildViewHolder childViewHolder) {

        // Edit mode hides the description, the price block and the grade line, and shows the
        // quantity controls and the delete button. The other branch reverses all five, so a
        // recycled row never keeps the previous mode's layout.
        if (isEdit) {
            // 编辑状态下
            childViewHolder.content.setVisibility(View.GONE);
            childViewHolder.moneyLinear.setVisibility(View.GONE);
            childViewHolder.noEditBlackTv.setVisibility(View.GONE);
            childViewHolder.addLinear.setVisibility(View.VISIBLE);
            childViewHolder.delete.setVisibility(View.VISIBLE);
        } else {
            // 非编辑状态下
            childViewHolder.content.setVisibility(View.VISIBLE);
            childViewHolder.moneyLinear.setVisibility(View.VISIBLE);
            childViewHolder.noEditBlackTv.setVisibility(View.VISIBLE);
            childViewHolder.addLinear.setVisibility(View.GONE);
            childViewHolder.delete.setVisibility(View.GONE);
        }
    }

    /**
     * Header views are looked up once at inflation and reused through the view tag.
     */
    class GroupViewHolder {

        private TextView shopName,shopState;//商品所属卖家
        private CheckBox shopCheckbox;
        private ImageView itemOrderAll_headImgId;
        private RelativeLayout editLinear;
        public GroupViewHolder(View convertView) {
            shopName = (TextView) convertView.findViewById(R.id.itemGroup_nameTvId);
            shopState = (TextView) convertView.findViewById(R.id.itemGroup_editTvId);
            shopCheckbox = (CheckBox) convertView.findViewById(R.id.itemGroup_checkboxId);
            itemOrderAll_headImgId = (ImageView)convertView.findViewById(R.id.itemOrderAll_headImgId);
            editLinear = (RelativeLayout)convertView.findViewById(R.id.itemGroup_editRelativeId);
        }
    }

    /**
     * Every child-row view is looked up once at inflation. getChildItemView, isShowEditView and
     * setViewClickListener then read these fields on each bind.
     */
    class ChildViewHolder {

        private CheckBox checkBox;
        private ImageView img;
        private TextView name,blackTv,divideText,lastDivideTv;
        private TextView content,unitName;
        private TextView money;
        private TextView count;
        private TextView delete;
        private TextView addCount;
        private LinearLayout addLinear,detailLinear;
        private LinearLayout moneyLinear;
        private RelativeLayout addRelative,minusRelative;
        private TextView noEditBlackTv;//非编辑状态下黑色的分等级

        public ChildViewHolder(View convertView) {
            checkBox = (CheckBox) convertView.findViewById(R.id.itemChild_checkboxId);
            img = (ImageView) convertView.findViewById(R.id.itemChild_imgId);
            name = (TextView) convertView.findViewById(R.id.itemChild_nameId);
            content = (TextView) convertView.findViewById(R.id.itemChild_contentId);
            money = (TextView) convertView.findViewById(R.id.itemChild_moneyId);
            count = (TextView) convertView.findViewById(R.id.itemChild_countId);
            delete = (TextView) convertView.findViewById(R.id.itemChild_deleteId);
            addCount = (TextView) convertView.findViewById(R.id.itemChild_addcountId);
            addLinear = (LinearLayout) convertView.findViewById(R.id.itemChild_addLinearId);
            moneyLinear = (LinearLayout) convertView.findViewById(R.id.itemChild_moneyLinearId);
            addRelative = (RelativeLayout) convertView.findViewById(R.id.itemChild_addRelativeId);
            minusRelative = (RelativeLayout) convertView.findViewById(R.id.itemChild_minusRelativeId);
            blackTv = (TextView) convertView.findViewById(R.id.itemChild_blackTvId);
            divideText = (TextView) convertView.findViewById(R.id.itemChild_divideId);
            lastDivideTv = (TextView) convertView.findViewById(R.id.itemChild_lastDivideId);
            unitName = (TextView) convertView.findViewById(R.id.itemChild_unitNameId);
            detailLinear = (LinearLayout) convertView.findViewById(R.id.itemChild_detailLinearId);
            noEditBlackTv = (TextView) convertView.findViewById(R.id.itemChild_noEditBlackTvId);
        }
    }


}

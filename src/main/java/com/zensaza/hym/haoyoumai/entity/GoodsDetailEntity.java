/*
 * Models a nested goods detail result as plain mutable holders: the outer object carries a flag, a
 * message and one DataBean, which groups a GoodsBean, a MerchantBean, a list of CommentBean
 * entries and a few scalar values. Every class has only fields with matching getters and setters,
 * so nothing is validated, converted or derived, and whatever a caller or mapper stores is
 * returned as is. Values are read by walking down the chain, such as getData() then getGoods()
 * then getPrice(). Any link left unset is null, so each step needs a null check.
 */
package com.zensaza.hym.haoyoumai.entity;

import java.util.List;

/**
 * Outer holder. A new instance has all three fields null, and the setters accept null without
 * complaint.
 */
public class GoodsDetailEntity {

    /**
     * Kept as a String, not a boolean or number, so any test on it is a text comparison made by
     * the caller. Nothing here checks or normalizes its value.
     */
    private String flag;
    /**
     * Free text stored exactly as given, and null when never set.
     */
    private String message;
    /**
     * This is the only link to the nested payload. getData() returns null until setData is called,
     * so guard it before chaining into getGoods() or getMerchant().
     */
    private DataBean data;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Stores the reference, not a copy, so later changes made through the passed DataBean show up
     * through getData().
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Groups the goods, its merchant, the comment entries and three scalars. It is static, so
     * instances exist without an outer GoodsDetailEntity and can be built or tested on their own.
     */
    public static class DataBean {

        private GoodsBean goods;
        private MerchantBean merchant;
        /**
         * Held as an int, so an unset value reads as 0 and cannot be told apart from an explicit
         * 0. This class does not fix what nonzero values mean.
         */
        private int is_follow;
        /**
         * Stored apart from the comment list and never compared with it, so getComment_count() may
         * differ from getComment().size(). For example, a count of 12 with a list of 3 entries is
         * kept unchanged.
         */
        private int comment_count;
        /**
         * Null until set, which is not the same as an empty list, so code that iterates it must
         * handle both cases.
         */
        private List<CommentBean> comment;
        /**
         * A String, unlike the int scalars beside it, so an unset value is null rather than 0.
         */
        private String member_role;

        public GoodsBean getGoods() {
            return goods;
        }

        public void setGoods(GoodsBean goods) {
            this.goods = goods;
        }

        public MerchantBean getMerchant() {
            return merchant;
        }

        public void setMerchant(MerchantBean merchant) {
            this.merchant = merchant;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }

        public int getComment_count() {
            return comment_count;
        }

        public void setComment_count(int comment_count) {
            this.comment_count = comment_count;
        }

        /**
         * Returns the stored list itself, so adding to or removing from the result changes this
         * object's state.
         */
        public List<CommentBean> getComment() {
            return comment;
        }

        /**
         * Keeps the caller's list object itself, so adding to or clearing that list afterwards
         * changes what getComment() returns.
         */
        public void setComment(List<CommentBean> comment) {
            this.comment = comment;
        }

        public String getMember_role() {
            return member_role;
        }

        public void setMember_role(String member_role) {
            this.member_role = member_role;
        }

        /**
         * One comment entry. All ten fields are Strings, including the ids and level, so comparing
         * or ordering them numerically needs parsing first. Integer.parseInt throws
         * NumberFormatException on null or non-numeric text.
         */
        public static class CommentBean {

            private String comment_id;
            /**
             * Shares its name with GoodsBean.goods_id, but nothing links the two. A comment whose
             * goods_id differs from the enclosing goods is stored without error.
             */
            private String goods_id;
            private String m_id;
            private String mct_id;
            private String level;
            private String content;
            /**
             * Plain String with no format enforced here. Parsing it into a date or number is left
             * to the reader, who must handle null and unexpected text.
             */
            private String ctime;
            private String status;
            private String m_nickname;
            private String m_head;

            public String getComment_id() {
                return comment_id;
            }

            public void setComment_id(String comment_id) {
                this.comment_id = comment_id;
            }

            public String getGoods_id() {
                return goods_id;
            }

            public void setGoods_id(String goods_id) {
                this.goods_id = goods_id;
            }

            public String getM_id() {
                return m_id;
            }

            public void setM_id(String m_id) {
                this.m_id = m_id;
            }

            public String getMct_id() {
                return mct_id;
            }

            public void setMct_id(String mct_id) {
                this.mct_id = mct_id;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCtime() {
                return ctime;
            }

            public void setCtime(String ctime) {
                this.ctime = ctime;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getM_nickname() {
                return m_nickname;
            }

            public void setM_nickname(String m_nickname) {
                this.m_nickname = m_nickname;
            }

            public String getM_head() {
                return m_head;
            }

            public void setM_head(String m_head) {
                this.m_head = m_head;
            }
        }

        /**
         * Merchant details: six String fields plus the int is_indexshow, which reads 0 when unset,
         * like the ints in DataBean.
         */
        public static class MerchantBean {

            /**
             * Same name as mct_id in GoodsBean and CommentBean. The classes never compare them, so
             * keeping merchant, goods and comment ids consistent is up to whoever fills them.
             */
            private String mct_id;
            private String mct_logo;
            private String mct_name;
            private String mct_address;
            private String mct_phone;
            private int is_indexshow;
            private String mct_cell_pic;

            public String getMct_logo() {
                return mct_logo;
            }

            public void setMct_logo(String mct_logo) {
                this.mct_logo = mct_logo;
            }

            public String getMct_id() {
                return mct_id;
            }

            public void setMct_id(String mct_id) {
                this.mct_id = mct_id;
            }

            public String getMct_name() {
                return mct_name;
            }

            public void setMct_name(String mct_name) {
                this.mct_name = mct_name;
            }

            public String getMct_address() {
                return mct_address;
            }

            public void setMct_address(String mct_address) {
                this.mct_address = mct_address;
            }

            public String getMct_phone() {
                return mct_phone;
            }

            public void setMct_phone(String mct_phone) {
                this.mct_phone = mct_phone;
            }

            public int getIs_indexshow() {
                return is_indexshow;
            }

            public void setIs_indexshow(int is_indexshow) {
                this.is_indexshow = is_indexshow;
            }

            public String getMct_cell_pic() {
                return mct_cell_pic;
            }

            public void setMct_cell_pic(String mct_cell_pic) {
                this.mct_cell_pic = mct_cell_pic;
            }
        }

        /**
         * Goods record with 43 String fields, one ExtraBean and one photo list. Even stock, volume
         * and price values are Strings, so arithmetic on them needs parsing by the caller.
         */
        public static class GoodsBean {

            private String goods_id;
            private String mct_id;
            private String market_id;
            private String mct_cate_id;
            private String goods_syscate_id;
            private String goods_cate_id;
            private String goods_name;
            private String goods_desc;
            private String goods_pic;
            private String goods_weight;
            /**
             * Text, not a number. A caller computing totals must parse it: "15" parses to 15,
             * while null makes Integer.parseInt throw NumberFormatException.
             */
            private String goods_stock;
            /**
             * level1_stock to level3_stock are three separate Strings. Nothing sums them or checks
             * them against goods_stock, so they may disagree.
             */
            private String level1_stock;
            private String level2_stock;
            private String level3_stock;
            private String goods_detail;
            private String sell_volume;
            /**
             * Accessors reuse this exact spelling, so code must call getOrigal_price(). Nothing
             * compares it with price or requires either to be set.
             */
            private String origal_price;
            /**
             * price and price_1 to price_9 are ten independent Strings. No method picks among them
             * or orders them, so the caller decides which one applies.
             */
            private String price;
            private String price_1;
            private String price_2;
            private String price_3;
            private String price_4;
            private String price_5;
            private String price_6;
            private String price_7;
            private String price_8;
            private String price_9;
            private String unit_id;
            /**
             * is_selling and is_hot are Strings, unlike DataBean.is_follow, so a check on them
             * compares text, and an unset value is null rather than 0.
             */
            private String is_selling;
            /**
             * Unrelated to CommentBean.ctime despite the shared name. Each holds its own String
             * with no format enforced.
             */
            private String ctime;
            private String is_hot;
            private String size_extra;
            private String package_extra;
            private String origin_extra;
            private String brand_extra;
            private String store_extra;
            private String other_extra;
            private String remark;
            /**
             * Separate from CommentBean.status. Setting one never affects the other.
             */
            private String status;
            private String unit_name;
            /**
             * pricea_number, priceb_number and pricec_number are plain Strings. Nothing here ties
             * them to any of the price fields.
             */
            private String pricea_number;
            private String priceb_number;
            private String pricec_number;
            /**
             * Nested ExtraBean that repeats six field names already on GoodsBean (size_extra,
             * package_extra, origin_extra, brand_extra, store_extra and other_extra). The two
             * copies are separate, so setting one leaves the other unchanged.
             */
            private ExtraBean extra;
            /**
             * List of photo strings, null until set. The setter keeps the passed list itself, so a
             * list the caller modifies later changes what getGoods_photo() returns.
             */
            private List<String> goods_photo;

            public String getGoods_id() {
                return goods_id;
            }

            public void setGoods_id(String goods_id) {
                this.goods_id = goods_id;
            }

            public String getMct_id() {
                return mct_id;
            }

            public void setMct_id(String mct_id) {
                this.mct_id = mct_id;
            }

            public String getMarket_id() {
                return market_id;
            }

            public void setMarket_id(String market_id) {
                this.market_id = market_id;
            }

            public String getMct_cate_id() {
                return mct_cate_id;
            }

            public void setMct_cate_id(String mct_cate_id) {
                this.mct_cate_id = mct_cate_id;
            }

            public String getGoods_syscate_id() {
                return goods_syscate_id;
            }

            public void setGoods_syscate_id(String goods_syscate_id) {
                this.goods_syscate_id = goods_syscate_id;
            }

            public String getGoods_cate_id() {
                return goods_cate_id;
            }

            public void setGoods_cate_id(String goods_cate_id) {
                this.goods_cate_id = goods_cate_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public String getGoods_desc() {
                return goods_desc;
            }

            public void setGoods_desc(String goods_desc) {
                this.goods_desc = goods_desc;
            }

            /**
             * A single String separate from the goods_photo list. Nothing keeps it among, or in
             * step with, the list entries.
             */
            public String getGoods_pic() {
                return goods_pic;
            }

            public void setGoods_pic(String goods_pic) {
                this.goods_pic = goods_pic;
            }

            public String getGoods_weight() {
                return goods_weight;
            }

            public void setGoods_weight(String goods_weight) {
                this.goods_weight = goods_weight;
            }

            public String getGoods_stock() {
                return goods_stock;
            }

            public void setGoods_stock(String goods_stock) {
                this.goods_stock = goods_stock;
            }

            public String getLevel1_stock() {
                return level1_stock;
            }

            public void setLevel1_stock(String level1_stock) {
                this.level1_stock = level1_stock;
            }

            public String getLevel2_stock() {
                return level2_stock;
            }

            public void setLevel2_stock(String level2_stock) {
                this.level2_stock = level2_stock;
            }

            public String getLevel3_stock() {
                return level3_stock;
            }

            public void setLevel3_stock(String level3_stock) {
                this.level3_stock = level3_stock;
            }

            public String getGoods_detail() {
                return goods_detail;
            }

            public void setGoods_detail(String goods_detail) {
                this.goods_detail = goods_detail;
            }

            public String getSell_volume() {
                return sell_volume;
            }

            public void setSell_volume(String sell_volume) {
                this.sell_volume = sell_volume;
            }

            public String getOrigal_price() {
                return origal_price;
            }

            public void setOrigal_price(String origal_price) {
                this.origal_price = origal_price;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getPrice_1() {
                return price_1;
            }

            public void setPrice_1(String price_1) {
                this.price_1 = price_1;
            }

            public String getPrice_2() {
                return price_2;
            }

            public void setPrice_2(String price_2) {
                this.price_2 = price_2;
            }

            public String getPrice_3() {
                return price_3;
            }

            public void setPrice_3(String price_3) {
                this.price_3 = price_3;
            }

            public String getPrice_4() {
                return price_4;
            }

            public void setPrice_4(String price_4) {
                this.price_4 = price_4;
            }

            public String getPrice_5() {
                return price_5;
            }

            public void setPrice_5(String price_5) {
                this.price_5 = price_5;
            }

            public String getPrice_6() {
                return price_6;
            }

            public void setPrice_6(String price_6) {
                this.price_6 = price_6;
            }

            public String getPrice_7() {
                return price_7;
            }

            public void setPrice_7(String price_7) {
                this.price_7 = price_7;
            }

            public String getPrice_8() {
                return price_8;
            }

            public void setPrice_8(String price_8) {
                this.price_8 = price_8;
            }

            public String getPrice_9() {
                return price_9;
            }

            public void setPrice_9(String price_9) {
                this.price_9 = price_9;
            }

            public String getUnit_id() {
                return unit_id;
            }

            public void setUnit_id(String unit_id) {
                this.unit_id = unit_id;
            }

            public String getIs_selling() {
                return is_selling;
            }

            public void setIs_selling(String is_selling) {
                this.is_selling = is_selling;
            }

            public String getCtime() {
                return ctime;
            }

            public void setCtime(String ctime) {
                this.ctime = ctime;
            }

            public String getIs_hot() {
                return is_hot;
            }

            public void setIs_hot(String is_hot) {
                this.is_hot = is_hot;
            }

            /**
             * Independent of ExtraBean.size_extra. Reading the outer value never falls back to the
             * nested one, and the nested one never falls back to the outer.
             */
            public String getSize_extra() {
                return size_extra;
            }

            public void setSize_extra(String size_extra) {
                this.size_extra = size_extra;
            }

            public String getPackage_extra() {
                return package_extra;
            }

            public void setPackage_extra(String package_extra) {
                this.package_extra = package_extra;
            }

            public String getOrigin_extra() {
                return origin_extra;
            }

            public void setOrigin_extra(String origin_extra) {
                this.origin_extra = origin_extra;
            }

            public String getBrand_extra() {
                return brand_extra;
            }

            public void setBrand_extra(String brand_extra) {
                this.brand_extra = brand_extra;
            }

            public String getStore_extra() {
                return store_extra;
            }

            public void setStore_extra(String store_extra) {
                this.store_extra = store_extra;
            }

            public String getOther_extra() {
                return other_extra;
            }

            public void setOther_extra(String other_extra) {
                this.other_extra = other_extra;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getUnit_name() {
                return unit_name;
            }

            public void setUnit_name(String unit_name) {
                this.unit_name = unit_name;
            }

            public String getPricea_number() {
                return pricea_number;
            }

            public void setPricea_number(String pricea_number) {
                this.pricea_number = pricea_number;
            }

            public String getPriceb_number() {
                return priceb_number;
            }

            public void setPriceb_number(String priceb_number) {
                this.priceb_number = priceb_number;
            }

            public String getPricec_number() {
                return pricec_number;
            }

            public void setPricec_number(String pricec_number) {
                this.pricec_number = pricec_number;
            }

            public ExtraBean getExtra() {
                return extra;
            }

            public void setExtra(ExtraBean extra) {
                this.extra = extra;
            }

            public List<String> getGoods_photo() {
                return goods_photo;
            }

            public void setGoods_photo(List<String> goods_photo) {
                this.goods_photo = goods_photo;
            }

            /**
             * Holds ten extra Strings. Besides the six names shared with GoodsBean, it adds
             * brand_name_extra and level1_size_extra to level3_size_extra, and a new instance has
             * all ten null.
             */
            public static class ExtraBean {

                private String size_extra;
                private String package_extra;
                private String other_extra;
                private String brand_name_extra;
                /**
                 * Three parallel size Strings kept apart from GoodsBean's level1_stock to
                 * level3_stock. Nothing pairs a level's size with that level's stock.
                 */
                private String level1_size_extra;
                private String level2_size_extra;
                private String level3_size_extra;
                private String origin_extra;
                private String brand_extra;
                private String store_extra;

                public String getSize_extra() {
                    return size_extra;
                }

                public void setSize_extra(String size_extra) {

                    this.size_extra = size_extra;
                }

                public String getPackage_extra() {
                    return package_extra;
                }

                public void setPackage_extra(String package_extra) {
                    this.package_extra = package_extra;
                }

                public String getOther_extra() {
                    return other_extra;
                }

                public void setOther_extra(String other_extra) {
                    this.other_extra = other_extra;
                }

                public String getBrand_name_extra() {
                    return brand_name_extra;
                }

                public void setBrand_name_extra(String brand_name_extra) {
                    this.brand_name_extra = brand_name_extra;
                }

                public String getLevel1_size_extra() {
                    return level1_size_extra;
                }

                public void setLevel1_size_extra(String level1_size_extra) {
                    this.level1_size_extra = level1_size_extra;
                }

                public String getLevel2_size_extra() {
                    return level2_size_extra;
                }

                public void setLevel2_size_extra(String level2_size_extra) {
                    this.level2_size_extra = level2_size_extra;
                }

                public String getLevel3_size_extra() {
                    return level3_size_extra;
                }

                public void setLevel3_size_extra(String level3_size_extra) {
                    this.level3_size_extra = level3_size_extra;
                }

                public String getOrigin_extra() {
                    return origin_extra;
                }

                public void setOrigin_extra(String origin_extra) {
                    this.origin_extra = origin_extra;
                }

                public String getBrand_extra() {
                    return brand_extra;
                }

                public void setBrand_extra(String brand_extra) {
                    this.brand_extra = brand_extra;
                }

                public String getStore_extra() {
                    return store_extra;
                }

                public void setStore_extra(String store_extra) {
                    this.store_extra = store_extra;
                }
            }
        }
    }
}

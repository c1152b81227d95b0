/*
 * Models the home screen reply as nested plain beans: a banner list, a merchant-category list and
 * five goods sections. The origin, province, city, town and nearby sections all share one shape,
 * because OriginBean, ProvinceBean, CityBean and NearbyBean extend Town and add nothing, so each
 * is just a list of GoodsBean. Code that renders a section can therefore take a Town and handle
 * all five alike. Nothing is computed or checked, and every field is null until set.
 */
package com.zensaza.hym.haoyoumai.entity;

import java.util.List;

/**
 * 首页 Index/index 的返回: 轮播图, 商户分类和各个商品栏目.
 */
public class HomeEntity {

    private String flag;
    private String message;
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

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * 首页数据; 县级批发栏目 town 的类型是外层的 HomeEntity.Town.
     */
    public static class DataBean {

        /**
         * Each AdvertBean holds only a picture string, so a banner entry carries nothing else; the
         * list is null when never set.
         */
        private List<AdvertBean> advert;
        /**
         * Each category id is kept as text, so any check against a category id compares strings,
         * not numbers.
         */
        private List<MctCateBean> mct_cate;
        private OriginBean origin;
        private ProvinceBean province;
        private CityBean city;
        /**
         * Declared as the base Town rather than a subclass like its siblings. Since the subclasses
         * add no members, the goods list is read the same way through getTown as through the other
         * four getters.
         */
        private Town town;
        private NearbyBean nearby;

        public List<AdvertBean> getAdvert() {
            return advert;
        }

        public void setAdvert(List<AdvertBean> advert) {
            this.advert = advert;
        }

        public List<MctCateBean> getMct_cate() {
            return mct_cate;
        }

        public void setMct_cate(List<MctCateBean> mct_cate) {
            this.mct_cate = mct_cate;
        }

        public OriginBean getOrigin() {
            return origin;
        }

        public void setOrigin(OriginBean origin) {
            this.origin = origin;
        }

        public ProvinceBean getProvince() {
            return province;
        }

        public void setProvince(ProvinceBean province) {
            this.province = province;
        }

        public CityBean getCity() {
            return city;
        }

        public void setCity(CityBean city) {
            this.city = city;
        }

        public Town getTown() {
            return town;
        }

        public void setTown(Town town) {
            this.town = town;
        }

        public NearbyBean getNearby() {
            return nearby;
        }

        public void setNearby(NearbyBean nearby) {
            this.nearby = nearby;
        }

        /**
         * 轮播图的一条广告.
         */
        public static class AdvertBean {

            private String ad_pic;

            public String getAd_pic() {
                return ad_pic;
            }

            public void setAd_pic(String ad_pic) {
                this.ad_pic = ad_pic;
            }
        }

        /**
         * 商户分类 (产地采购, 省级批发...); mct_cate_id 为 "5" 时进入选择乡镇.
         */
        public static class MctCateBean {

            private String mct_cate_id;
            private String cate_name;
            private String cate_pic;
            private String intro;

            public String getMct_cate_id() {
                return mct_cate_id;
            }

            public void setMct_cate_id(String mct_cate_id) {
                this.mct_cate_id = mct_cate_id;
            }

            public String getCate_name() {
                return cate_name;
            }

            public void setCate_name(String cate_name) {
                this.cate_name = cate_name;
            }

            public String getCate_pic() {
                return cate_pic;
            }

            public void setCate_pic(String cate_pic) {
                this.cate_pic = cate_pic;
            }

            public String getIntro() {
                return intro;
            }

            public void setIntro(String intro) {
                this.intro = intro;
            }
        }

        /**
         * 首页产地采购、省级批发、市级批发、社区超市栏目: 与县级批发栏目(Town)相同, 都是该栏目的商品列表.
         */
        public static class OriginBean extends Town {
        }

        /**
         * Like CityBean and NearbyBean below, adds no members. An instance holds only the goods
         * list inherited from Town, so it can be passed wherever a Town is expected.
         */
        public static class ProvinceBean extends Town {
        }

        public static class CityBean extends Town {
        }

        public static class NearbyBean extends Town {
        }
    }

    /**
     * 首页县级批发栏目: 该栏目的商品列表.
     */
    public static class Town {

        /**
         * The section's goods. It is null when the reply leaves it out, and setGoods keeps the
         * given list itself, so check for null before counting or iterating.
         */
        private List<GoodsBean> goods;

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsBean> goods) {
            this.goods = goods;
        }

        /**
         * 首页县级批发栏目里的一个商品, 字段都是字符串.
         */
        public static class GoodsBean {

            private String goods_id;
            private String goods_pic;
            private String goods_name;
            /**
             * price and goods_weight are text, so showing them needs no parse, but any sum or
             * comparison does; a value never set stays null.
             */
            private String price;
            private String unit_name;
            private String goods_weight;

            public String getGoods_id() {
                return goods_id;
            }

            public void setGoods_id(String goods_id) {
                this.goods_id = goods_id;
            }

            public String getGoods_pic() {
                return goods_pic;
            }

            public void setGoods_pic(String goods_pic) {
                this.goods_pic = goods_pic;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getUnit_name() {
                return unit_name;
            }

            public void setUnit_name(String unit_name) {
                this.unit_name = unit_name;
            }

            public String getGoods_weight() {
                return goods_weight;
            }

            public void setGoods_weight(String goods_weight) {
                this.goods_weight = goods_weight;
            }
        }
    }
}

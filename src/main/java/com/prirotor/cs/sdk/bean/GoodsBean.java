/*
 * Lists the goods the reply offers, each an id and a display name; goodsList stays null if the
 * reply leaves it out.
 */
package com.prirotor.cs.sdk.bean;

import java.util.List;

/** Reply of goods/get/list. */
public class GoodsBean extends BaseResultBean {
    private List<GoodsListBean> goodsList;

    public List<GoodsListBean> getGoodsList() {
        return goodsList;
    }

    public static class GoodsListBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}

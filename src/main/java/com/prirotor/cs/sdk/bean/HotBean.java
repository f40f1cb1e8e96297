/*
 * Holds one page of ranked hot words in the reply's order, each an id and its text; rank is null
 * if the reply omits it.
 */
package com.prirotor.cs.sdk.bean;

import java.util.List;

/** Reply of buzzword/get/rank: one page of hot words. */
public class HotBean extends BaseResultBean {
    private List<RankBean> rank;

    public List<RankBean> getRank() {
        return rank;
    }

    public static class RankBean {
        private int id;
        private String content;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }
    }
}

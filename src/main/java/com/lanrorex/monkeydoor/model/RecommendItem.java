/*
 * One recommendation entry: a Type code string, a name and a date. The date is kept as a plain
 * string, so any parsing or formatting happens outside this class.
 */
package com.lanrorex.monkeydoor.model;

/**
 * 推荐明细
 */
public class RecommendItem {
    private String Type;//01 用户 02 师傅 03 保姆
    private String Name;//名称
    private String RecommendDate;//推荐日期

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getRecommendDate() {
        return RecommendDate;
    }

    public void setRecommendDate(String recommendDate) {
        RecommendDate = recommendDate;
    }
}

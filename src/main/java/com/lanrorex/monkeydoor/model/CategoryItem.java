/*
 * Serializable top-level category holding a name, an icon string, the category code in Type and
 * the nested list of ServiceTypeItem. ServiceTypeItem is Serializable too, so the whole tree,
 * service types included, can go into an Intent or Bundle.
 */
package com.lanrorex.monkeydoor.model;

import java.io.Serializable;
import java.util.List;

/**
 * 栏目（一级）
 */
public class CategoryItem implements Serializable {
    private String CategoryName;//栏目名称
    private String Icon;//图标
    private String Type;//栏目编号
    private List<ServiceTypeItem> ServiceTypes;//服务类型

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public List<ServiceTypeItem> getServiceTypes() {
        return ServiceTypes;
    }

    public void setServiceTypes(List<ServiceTypeItem> serviceTypes) {
        ServiceTypes = serviceTypes;
    }
}

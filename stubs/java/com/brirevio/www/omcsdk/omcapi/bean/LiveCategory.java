// Stand-in for the OMC SDK's live category bean (portal JSON fields).
package com.brirevio.www.omcsdk.omcapi.bean;

public class LiveCategory {
    private String categoryId;
    private String categoryName;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }
}

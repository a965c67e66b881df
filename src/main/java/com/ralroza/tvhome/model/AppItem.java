/*
 * Parcelable node in a tree of display items. Each node carries a type, name, icon, text, link, a
 * bit-flag attribute word, a row height and string properties, plus a list of child AppItems.
 * writeToParcel flattens the node and, through the list, its children. The private Parcel
 * constructor, reached through CREATOR, rebuilds the node by reading the same fields in the same
 * order.
 */
package com.ralroza.tvhome.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Item信息
 */
public class AppItem implements Parcelable {
    /**
     * 类型
     */
    private String type;
    /**
     * 名称
     */
    private String objectName;
    /**
     * 图标类型
     */
    private String iconType;
    /**
     * 描述
     */
    private String describe = "";
    /**
     * 链接
     */
    private String url = "";
    /**
     * 子项设置
     */
    private int itemAttribute;
    /**
     * 子项自定义高度
     */
    private int rowHeight = -1;
    /**
     * 子项列表
     */
    private ArrayList<AppItem> items = new ArrayList<>(0);
    /**
     * 属性
     */
    private HashMap<String, String> props;

    /**
     * 标需要编记号
     */
    private int flag;
    /**
     * 模块类别
     */
    private String moduleName;
    /**
     * 操作
     */
    private String operators;
    /**
     * 模板
     */
    private String tpl;
    /**
     * 版本
     */
    private String version;

    public AppItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, which is not declaration order:
     * itemAttribute comes third and rowHeight follows props. Changing one side alone misaligns
     * every later read.
     */
    private AppItem(Parcel in) {
        type = in.readString();
        objectName = in.readString();
        itemAttribute = in.readInt();
        iconType = in.readString();
        describe = in.readString();
        url = in.readString();
        // Children come back as AppItems because readArrayList uses this class loader to find
        // CREATOR for each nested element.
        items = in.readArrayList(AppItem.class.getClassLoader());
        props = in.readHashMap(AppItem.class.getClassLoader());
        rowHeight = in.readInt();
        moduleName = in.readString();
        operators = in.readString();
        tpl = in.readString();
        version = in.readString();
    }

    /**
     * True only when every bit of index is set in itemAttribute. With itemAttribute 5 (binary
     * 101), index 4 gives 5&4=4, which is true, while index 6 gives 5&6=4, which is false. Index 0
     * always yields true.
     */
    public boolean getAttribute(int index) {
        if ((itemAttribute & index) == index) return true;
        return false;
    }

    public static final Parcelable.Creator<AppItem> CREATOR = new Parcelable.Creator<AppItem>() {
        @Override
        public AppItem createFromParcel(Parcel in) {
            return new AppItem(in);
        }

        @Override
        public AppItem[] newArray(int size) {
            return new AppItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(objectName);
        dest.writeInt(itemAttribute);
        dest.writeString(iconType);
        dest.writeString(describe);
        dest.writeString(url);
        dest.writeList(items);
        dest.writeMap(props);
        dest.writeInt(rowHeight);
        dest.writeString(moduleName);
        dest.writeString(operators);
        dest.writeString(tpl);
        dest.writeString(version);
    }

}

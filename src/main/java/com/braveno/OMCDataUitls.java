/*
 * Forwards resolution and location lookups to OMCApiCommon and builds debug text from objects by
 * reflection. getString(List) calls the single-object getString on each element, which lists every
 * declared field as a name and value, and joins the results with the newline from getWrap.
 */
package com.braveno;

import com.brirevio.www.omcsdk.omcapi.OMCApiCallback;
import com.brirevio.www.omcsdk.omcapi.OMCApiCommon;
import com.brirevio.www.omcsdk.omcapi.bean.Location;
import com.brirevio.www.omcsdk.omcapi.bean.Resolution;

import java.lang.reflect.Field;
import java.util.List;

public class OMCDataUitls {



    public static void getResolutions(OMCApiCallback<List<Resolution>> callback) {
        OMCApiCommon.getResolutions(callback);
    }


    public static void getLocationList(String parentID, String type,
                                       OMCApiCallback<List<Location>> callback) {
        OMCApiCommon.getLocationList(parentID, type, callback);

    }

    /**
     * Walks only the fields declared on the runtime class, not inherited ones. For a class with
     * fields id=5 and name=null, the result is "[id : 5  name : [null]  ]". If reading a field
     * fails, the text built so far is kept, and the class name and exception message are appended.
     */
    public static <T> String getString(T t) {
        Class<?> c1 = t.getClass();
        StringBuffer sb = new StringBuffer();
        try {
            Field[] filedList = c1.getDeclaredFields();
            if (filedList != null) {
                sb.append("[");
                for (Field field : filedList) {
                    // Needed so that private fields can be read through field.get.
                    field.setAccessible(true);
                    field.getName();
                    sb.append(field.getName());
                    sb.append(" : ");
                    if (field.get(t) == null) {
                        sb.append("[null]");
                    } else {
                        sb.append(field.get(t).toString());
                    }
                    sb.append("  ");
                }
                return sb.append("]").toString();
            }
        } catch (Exception e) {
            return sb.append(t.getClass().getSimpleName()).append("  throw exception  ").append(e.getMessage()).toString();
        }
        return sb.append(t.getClass().getSimpleName()).append("  objec  is null").toString();
    }

    public static <T> String getString(List<T> list) {
        // A null or empty list yields a fixed message instead of an empty string.
        if (list == null || list.size() == 0) {
            return "list is null or size is 0";
        } else {
            StringBuffer sb = new StringBuffer();
            for (T t : list) {
                sb.append(getString(t));
                // Every element is followed by a newline, including the last one.
                sb.append(getWrap());
            }
            return sb.toString();
        }
    }

    public static String getWrap() {
        return "\n";
    }

}

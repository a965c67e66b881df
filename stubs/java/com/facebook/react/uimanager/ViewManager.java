// Stand-in for React Native's ViewManager: makes a native view and applies its @ReactProp props.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.annotation.Nullable;

public abstract class ViewManager<T extends View> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /**
     * Makes the view, then hands each prop to the manager's @ReactProp setter of that name,
     * as (view, value), the value read as the setter's type: ReadableMap, String, int or boolean.
     */
    public T createView(ThemedReactContext reactContext, @Nullable ReadableMap props) {
        T view = createViewInstance(reactContext);
        if (props == null) {
            return view;
        }
        for (Method setter : getClass().getMethods()) {
            ReactProp prop = setter.getAnnotation(ReactProp.class);
            if (prop == null || !props.hasKey(prop.name())) {
                continue;
            }
            try {
                setter.invoke(this, view, readProp(props, prop.name(), setter.getParameterTypes()[1]));
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new RuntimeException("Prop " + prop.name() + " of " + getName(), e);
            }
        }
        return view;
    }

    private static Object readProp(ReadableMap props, String name, Class<?> type) {
        if (type == ReadableMap.class) {
            return props.getMap(name);
        }
        if (type == int.class) {
            return props.getInt(name);
        }
        if (type == boolean.class) {
            return props.toHashMap().get(name);
        }
        return props.getString(name);
    }
}

package com.ralroza.tvhome.testing;

/**
 * The JVM's system class loader in test runs (-Djava.system.class.loader). It refuses the plain
 * android-all classes, so that libraries which look for Android through the system class loader
 * (RxJava 1 reads android.os.Build$VERSION) don't find the uninstrumented ones; Robolectric's own
 * sandbox loader serves the Android classes.
 */
public class HostClassLoader extends ClassLoader {
    static {
        registerAsParallelCapable();
    }

    public HostClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.startsWith("android.") || name.startsWith("com.android.") || name.startsWith("dalvik.")) {
            throw new ClassNotFoundException(name);
        }
        return super.loadClass(name, resolve);
    }
}

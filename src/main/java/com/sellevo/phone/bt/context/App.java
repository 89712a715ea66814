/*
 * Static null and emptiness checks, plus a process-wide holder for the application Context. The
 * context stays null until setAppContext runs. Anything reading getAppContext, such as Const's
 * static initializer, must therefore run after that call.
 */
package com.sellevo.phone.bt.context;

import android.content.Context;
import android.os.Build;

import com.sellevo.phone.tracker.LogStack;

import java.util.Collection;
import java.util.function.Function;

public class App {

    private static Context sAppContext;

    public static <T> boolean isNonEmptyCollection(Collection<T> collection) {
        return (null != collection && !collection.isEmpty());
    }

    public static <T> boolean isEmptyCollection(Collection<T> collection) {
        return (null == collection || collection.isEmpty());
    }

    public static <T> boolean isNonEmptyArray(T[] list) {
        return (null != list && list.length >= 1);
    }

    public static <T> boolean isEmptyArray(T[] list) {
        return (null == list || list.length < 1);
    }

    /**
     * True for the same reference, including both null; otherwise it delegates to a.equals(b), so
     * equals(null, "x") is false.
     */
    public static <A, B> boolean equals(A a, B b) {
        return (a == b) || (null != a && a.equals(b));
    }

    public static <T> boolean isNull(T t){
        return null == t;
    }

    public static <T> boolean nonNull(T t){
        return null != t;
    }

    public static boolean isEmptyText(CharSequence cs){
        return cs == null || cs.length() == 0;
    }

    /**
     * A null input is logged and skipped. Below API 24, a non-null input throws
     * IllegalStateException instead of running f. f's return value is discarded.
     */
    public static <T> void ifPresent(final String tag, T t, Function<T, Object> f){
        if(t == null){
            LogStack.e(tag, "ifPresent the input argument is null, not allow calling.");
            return;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            f.apply(t);
        }else{
            throw new IllegalStateException("ifPresent not allow calling on lower android_n");
        }
    }

    @SuppressWarnings("all")
    public static <T> T getOrElse(final T t, final T def){
        if(def == null)
            throw new NullPointerException("The defaultArg not allow null");
        return (t != null) ? t : def;
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static void setAppContext(final Context ctx) {
        sAppContext = ctx;
    }

}

package com.android.internal.util;

/** The hidden platform interface that Fresco 1.0.0 still references; Robolectric's SDK 35 no longer has it. */
public interface Predicate<T> {
    /**
     * This is the platform's single method, so Fresco's calls to it resolve.
     */
    boolean apply(T t);
}

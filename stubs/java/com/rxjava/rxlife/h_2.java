package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.ObservableConverter;

/**
 * Stand-in for RxLife's converter factory (library not served by the registries):
 * {@code observable.to(h_2.c(owner))} gives an {@link f_2} that delivers on the main thread and
 * is disposed when the owner's lifecycle reaches ON_DESTROY.
 */
public final class h_2 {

    private h_2() {
    }

    public static <T> ObservableConverter<T, f_2<T>> c(LifecycleOwner owner) {
        return upstream -> new f_2<>(upstream, owner);
    }
}

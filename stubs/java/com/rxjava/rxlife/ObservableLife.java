package com.rxjava.rxlife;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

/**
 * Stand-in for RxLife's ObservableLife (library not served by the registries):
 * subscribes to the upstream, delivers every signal on the main thread (rxandroid) and disposes
 * the subscription when the owner's lifecycle reaches ON_DESTROY (at once if it is already
 * destroyed). The lifecycle observer is added and removed on the main thread.
 */
public final class ObservableLife<T> {

    private final Observable<T> upstream;
    private final LifecycleOwner owner;

    ObservableLife(Observable<T> upstream, LifecycleOwner owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    /** Subscribes with callbacks; an exception thrown by onNext goes to onError. */
    public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        LifeObserver<T> observer = new LifeObserver<>(owner.getLifecycle(), null, onNext, onError);
        upstream.observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        return observer;
    }

    /** Subscribes the given observer (e.g. a DisposableObserver). */
    public void subscribe(Observer<? super T> observer) {
        upstream.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LifeObserver<>(owner.getLifecycle(), observer, null, null));
    }

    static void onMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }

    /** Forwards to an observer or to two callbacks until disposed or terminated. */
    private static final class LifeObserver<T> implements Observer<T>, Disposable, LifecycleEventObserver {
        private final Lifecycle lifecycle;
        private final Observer<? super T> downstream;
        private final Consumer<? super T> onNext;
        private final Consumer<? super Throwable> onError;
        private volatile Disposable upstream;
        private volatile boolean done;

        LifeObserver(Lifecycle lifecycle, Observer<? super T> downstream,
                     Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
            this.lifecycle = lifecycle;
            this.downstream = downstream;
            this.onNext = onNext;
            this.onError = onError;
        }

        @Override
        public void onSubscribe(@NonNull Disposable d) {
            upstream = d;
            if (done) {
                d.dispose();
                return;
            }
            if (downstream != null) {
                downstream.onSubscribe(this);
            }
            onMain(() -> {
                if (done) {
                    return;
                }
                if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                    dispose();
                } else {
                    lifecycle.addObserver(this);
                }
            });
        }

        @Override
        public void onNext(@NonNull T value) {
            if (done) {
                return;
            }
            if (downstream != null) {
                downstream.onNext(value);
                return;
            }
            try {
                onNext.accept(value);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                upstream.dispose();
                onError(e);
            }
        }

        @Override
        public void onError(@NonNull Throwable e) {
            if (!finish()) {
                return; // already disposed: the error is dropped
            }
            if (downstream != null) {
                downstream.onError(e);
                return;
            }
            try {
                onError.accept(e);
            } catch (Throwable inner) {
                Exceptions.throwIfFatal(inner);
                RxJavaPlugins.onError(new CompositeException(e, inner));
            }
        }

        @Override
        public void onComplete() {
            if (finish() && downstream != null) {
                downstream.onComplete();
            }
        }

        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                dispose();
            }
        }

        @Override
        public void dispose() {
            if (finish()) {
                Disposable d = upstream;
                if (d != null) {
                    d.dispose();
                }
            }
        }

        @Override
        public boolean isDisposed() {
            return done;
        }

        /** Marks the end once; returns false if it had already ended. */
        private boolean finish() {
            synchronized (this) {
                if (done) {
                    return false;
                }
                done = true;
            }
            onMain(() -> lifecycle.removeObserver(this));
            return true;
        }
    }
}

/*
 * Helpers that run an Observable's subscription on the io scheduler and deliver its results on the
 * Android main thread, plus a click-listener shortcut that returns the view for chaining.
 */
package com.cyverel.baselibrary.ext

import android.view.View
import com.cyverel.baselibrary.rx.BaseSubscriber
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

fun <T>Observable<T>.execute(subscriber:BaseSubscriber<T>){
    this.observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(subscriber)

}
/**
 * Top-level form of execute, named executeWith for Java callers.
 */
@JvmName("executeWith") fun <T> execute(observable: Observable<T>, subscriber: BaseSubscriber<T>) = observable.execute(subscriber)
fun View.onClick(method: () -> Unit):View{
    setOnClickListener {
        method()
    }
    return this
}

/*
 * Shared RxJava transformer that runs upstream work on the io scheduler and delivers results on
 * Android's main thread.
 */
package com.gallerix.lfg.net

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxSchedulers {
    /**
     * Apply it with compose(RxSchedulers.io_main()).
     */
    fun <T> io_main(): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream ->
            upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }
}

/*
 * Wraps an Android CountDownTimer so an attached CountDownListener receives each tick with the
 * total duration and the time left, then a completion call. Starting again replaces any running
 * timer, and release cancels it and drops the listener.
 */
package com.elsazo.luckycup.module.common.countdown

import android.os.CountDownTimer
import com.elsazo.mxbase.ElapsedTimer
import com.elsazo.mxbase.mvp.BaseView

class CountDownPresenter : ICountDownPresenter {

    private var view: CountDownListener? = null
    private var timer: CountDownTimer? = null
    private var duration = 0L

    private val helper = ElapsedTimer()

    fun cancelTimer() {
        timer?.cancel()
        timer = null
    }

    override fun release() {
        cancelTimer()
        view = null
    }

    override fun attachView(baseView: BaseView) {
        if (baseView is CountDownListener) {
            view = baseView
        }
    }

    override fun startCountDown(duration: Long, interval: Long) {
        this.duration = duration
        // Cancel the old timer before replacing it so two timers never tick into one listener.
        timer?.cancel()
        timer = object : CountDownTimer(duration, interval) {
            override fun onFinish() {
                view?.onComplete()
            }

            override fun onTick(millisUntilFinished: Long) {
                view?.onTick(this@CountDownPresenter.duration, millisUntilFinished)
            }
        }
        helper.reset()
        timer?.start()
    }
}

/*
 * Counts down the time allowed for the splash's wait and tells AdSdkManager when that time runs
 * out.
 */
package app.ads

import android.os.CountDownTimer

/**
 * 开屏等待 Adjust 归因的计时器，结束时通知 AdSdkManager 超时
 */
class SplashCountDownTimer : CountDownTimer(SPLASH_WAIT_MILLIS, 1000L) {
    /**
     * Ticks arrive every second but do nothing. Only onFinish matters.
     */
    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
        AdSdkManager.onSplashTimeout()
    }

    companion object {
        /**
         * Five seconds. Tests wait slightly longer than this to trigger the timeout.
         */
        const val SPLASH_WAIT_MILLIS = 5000L
    }
}

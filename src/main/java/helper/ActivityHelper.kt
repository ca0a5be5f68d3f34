/*
 * Remembers the activity where ads appear, without keeping that activity alive.
 */
package helper

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * 记录当前承载广告的 Activity
 */
object ActivityHelper {
    /**
     * A weak reference lets a destroyed activity be garbage-collected. After that, currentActivity
     * returns null and ad calls that need an activity do nothing.
     */
    private var current: WeakReference<Activity> = WeakReference(null)

    fun attach(activity: Activity) {
        current = WeakReference(activity)
    }

    fun currentActivity(): Activity? = current.get()
}

/*
 * Provides two ways to run work: on the main thread through one shared Handler, or on a single
 * background thread.
 */
package analytics

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

object ThreadUtils {
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A single-thread executor runs tasks one at a time in the order they were submitted.
     */
    private val background = Executors.newSingleThreadExecutor()

    /**
     * 在主线程执行；已在主线程时立即执行
     */
    fun runOnMain(block: () -> Unit) {
        // On the main thread the block runs inline, before anything already posted. From other
        // threads it is queued behind earlier posts.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post { block() }
    }

    /**
     * 在后台线程按顺序执行
     */
    fun runAsync(block: () -> Unit) {
        background.execute { block() }
    }
}

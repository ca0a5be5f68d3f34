/*
 * Sends a tracking event to ThinkingAnalytics. The numeric type becomes the event name and the
 * values become one comma-joined string.
 */
package analytics

import android.content.Context

object TrackingSender {
    /**
     * 将打点数据（类型与数值）上报到 ThinkingAnalytics
     */
    fun send(context: Context, event: LongArray, eventType: Int) {
        // For example, type 3 with values [10, 20] is sent as name "3" and value "10,20".
        ThinkingAnalytics.trackPairEvent(eventType.toString(), event.joinToString(","))
    }
}

/*
 * Lists the analytics event names the SDK works with, covering checkout, revenue, survey-style and
 * ad-display events.
 */
package analytics

enum class EventType {
    ClientEventOrderPlaced,
    ClientEventBeginCheckout,
    RevenueUSD,
    ServerEventRevenueUSD,
    PAID,
    singleChoice,
    clientSinglechoiceselectedResult,
    bottomfirst,
    bottominfoscreens,
    welcome,
    AD_SHOW,
    AD_SHOW_FAIL,
    AD_CUSTOM_SHOW
}

/*
 * Runs a process-wide ad and analytics layer as a singleton. init reads a JSON config from assets,
 * then starts third-party SDKs on the main thread and resets stored counters on a background
 * thread; start later binds the host activity and callback and loads ads. Adjust attribution
 * arrives either at once in startAdjust or later through onAdjustAttributionChanged, and
 * attributionPending carries it to start when no callback exists yet. Interstitial, reward and
 * card requests share one pattern: an 800 ms debounce, an analytics event, a stored counter bump,
 * gating on started and remote config, then a main-thread hand-off to AdManager. init must run
 * before start, and the show paths fail until start has run.
 */
package app.ads

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.adjust.sdk.OnAttributionChangedListener
import com.applovin.sdk.AppLovinSdk
import com.example.ad_lib.ad.SplashManager
import com.example.ad_lib.sdk.FoolTools
import com.example.ad_lib.sdk.StatisticsUtils
import com.example.ad_lib.sdk.WCommercialSDKCallBack
import com.example.ad_lib.sdk.bean.AjConfig
import com.example.ad_lib.sdk.bean.SDKConfig
import com.example.ad_lib.sdk.bean.ThinkingConfig
import com.example.ad_lib.sdk.bean.WCardAdSize
import com.example.ad_lib.sdk.enums.ShareMethod
import com.google.android.gms.tasks.Task
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import com.ironsource.mediationsdk.IronSource
import adlib.AdLibrary
import analytics.AccountManager
import analytics.EventType
import analytics.HybridModule
import analytics.JsonUtils
import analytics.ShareHelper
import analytics.ThinkingAnalytics
import analytics.ThreadUtils
import analytics.TrackingSender
import analytics.UserSession
import dialog.LoadingDialog
import facebook.FacebookHelper
import gp.GpManager
import helper.ActivityHelper
import listener.AdEventListener
import remote.RemoteConfigUtils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.ref.SoftReference
import org.json.JSONObject

/**
 * 广告 SDK 管理器
 * 负责 Adjust、ThinkingAnalytics 等 SDK 的初始化以及各类广告的展示。
 */
object AdSdkManager {

    /**
     * Only read by startAdjust to choose the Adjust log level; nothing in this object sets it, so
     * Adjust runs with LogLevel.SUPRESS.
     */
    private var debugEnabled: Boolean = false
    /**
     * Set by init before the config loads, so a failed config still blocks any later init call;
     * start, sendTrackingEvent and shareContent also check it.
     */
    private var initialized: Boolean = false
    /**
     * Set once by start; the show paths report failure or do nothing while it is false.
     */
    private var started: Boolean = false
    private var adjustInitialized: Boolean = false
    /**
     * True when startAdjust finds an attribution but no callback is registered yet; start reads it
     * and replays the notification to the new callback.
     */
    private var attributionPending: Boolean = false
    /**
     * Set by onSplashTimeout and cleared by restartSplashTimer; while true, a late attribution no
     * longer fires onAdjustCallBack or resumes the splash.
     */
    private var splashTimedOut: Boolean = false
    /**
     * Held softly so the activity can still be reclaimed; readers call get() and skip their work
     * when it returns null.
     */
    private var currentActivityRef: SoftReference<Activity> = SoftReference(null)
    /**
     * Parsed once by loadConfig and reused; null means the asset was missing or could not be
     * parsed, and most setup is then skipped.
     */
    private var sdkConfig: SDKConfig? = null
    private var splashTimer: SplashCountDownTimer? = null
    /**
     * Built by loadConfig from fixed entries plus trimmed, non-empty, non-duplicate entries from
     * the config's fool list.
     */
    private var foolPackages: ArrayList<String>? = null
    private var adCallback: WCommercialSDKCallBack? = null
    private lateinit var application: Application
    /**
     * Together with the two fields below, holds the time of the last accepted request of each ad
     * type for the 800 ms debounce.
     */
    private var lastRewardShowTime: Long = 0L
    private var lastCardShowTime: Long = 0L
    private var lastInterstitialShowTime: Long = 0L
    /**
     * Stored by deferIntent and only read back through getPendingIntent.
     */
    private var pendingIntent: Intent? = null
    /**
     * Created for the first live activity that needs it and reused on later calls.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * The getters below expose internal state to other code without allowing it to be reassigned.
     */
    fun getPendingIntent(): Intent? = pendingIntent

    fun getCurrentActivityRef(): SoftReference<Activity> = currentActivityRef

    fun getApplication(): Application = application

    fun getFoolPackages(): ArrayList<String>? = foolPackages

    fun isAdjustInitialized(): Boolean = adjustInitialized

    fun getAdCallback(): WCommercialSDKCallBack? = adCallback

    fun isDebugEnabled(): Boolean = debugEnabled

    /**
     * SDK初始化接口
     * @param application
     */
    fun init(application: Application) {
        // Makes repeated calls no-ops; the flag is set before the config loads, so a second call
        // returns even after a failed first one.
        if (initialized) {
            return
        }
        // Records the start time before any other setup so that later analytics can measure from
        // this point.
        ThinkingAnalytics.setStartTime(System.currentTimeMillis())
        initialized = true
        this.application = application
        UserSession.init(getApplication())
        // May throw IllegalArgumentException when no listed package passes FoolTools.isFool; that
        // escapes init with initialized already true.
        loadConfig()
        if (sdkConfig == null) {
            AccountManager.log(StringTable.decode("", ""))
            return
        }
        //初始化广告库
        AdLibrary.init()
        // Third-party setup goes to the main thread and counter resets to a background thread, so
        // init returns before either has finished.
        ThreadUtils.runOnMain { initThirdParty(application) }
        ThreadUtils.runAsync { finishStartup() }
    }

    /**
     * 开始Adjust广告归因检测
     */
    fun startAdjust() {
        // Does nothing when no config has been loaded.
        sdkConfig?.let { config: SDKConfig ->
            val ajConfig: AjConfig = config.ajConfig
            val adjustConfig: AdjustConfig = AdjustConfig(
                getApplication(),
                ajConfig.token.trim(),
                StringTable.decode("", "")
            )
            // The app secret is applied only when the key array has exactly five parts; any other
            // length leaves Adjust without one.
            if (ajConfig.key.size == 5) {
                adjustConfig.setAppSecret(
                    ajConfig.key[0],
                    ajConfig.key[1],
                    ajConfig.key[2],
                    ajConfig.key[3],
                    ajConfig.key[4]
                )
            }
            adjustConfig.setLogLevel(if (debugEnabled) LogLevel.DEBUG else LogLevel.SUPRESS)
            // Routes every later attribution update to onAdjustAttributionChanged.
            adjustConfig.onAttributionChangedListener =
                OnAttributionChangedListener { attribution: AdjustAttribution? ->
                    onAdjustAttributionChanged(
                        attribution
                    )
                }
            Adjust.onCreate(adjustConfig)
            // Read right after onCreate, so it can be null when Adjust has not reported an
            // attribution yet.
            val attribution: AdjustAttribution? = Adjust.getAttribution()
            AccountManager.log(StringTable.decode("", "") + attribution)
            adjustInitialized = true
            // Three outcomes: attribution and callback both present notify now and push campaign
            // and creative; attribution without a callback sets attributionPending for start; no
            // attribution starts the splash timer, which onAdjustAttributionChanged later cancels.
            if (attribution != null) {
                val cb: WCommercialSDKCallBack? = adCallback
                if (cb != null) {
                    attributionPending = false
                    cb.onAdjustCallBack(true)
                    val campaign: String = getAdjustCampaign()
                    val creative: String = getAdjustCreative()
                    ThinkingAnalytics.setUserOnceProperty(campaign)
                    ThinkingAnalytics.setUserOnceValue(creative)
                } else {
                    attributionPending = true
                }
            } else {
                startSplashTimer()
            }
            ThinkingAnalytics.trackStringEvent(StringTable.decode("", ""))
            // Forwards each activity resume and pause to Adjust so that it can track sessions.
            getApplication().registerActivityLifecycleCallbacks(AdjustLifecycleCallbacks())
        }
    }

    /**
     * Adjust生命周期回调
     */
    class AdjustLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityStarted(activity: Activity) {}

        /**
         * Only resume and pause matter to Adjust; the other lifecycle hooks stay empty.
         */
        override fun onActivityResumed(activity: Activity) {
            Adjust.onResume()
        }

        override fun onActivityPaused(activity: Activity) {
            Adjust.onPause()
        }

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {}
    }

    fun startSplashTimer() {
        // Posts the restart so that the timer is always created and started on the main thread.
        ThreadUtils.runOnMain { restartSplashTimer() }
    }

    fun restartSplashTimer() {
        // Cancels any running timer first so only one countdown is active; the timeout flag is
        // cleared after the new one starts.
        splashTimer?.cancel()
        splashTimer = SplashCountDownTimer()
        splashTimer?.start()
        splashTimedOut = false
    }

    fun cancelSplashTimer() {
        splashTimer?.cancel()
    }

    fun onSplashTimeout() {
        // Only sets the flag; a late attribution then skips the callback and splash resumption.
        splashTimedOut = true
    }

    /**
     * 上报Adjust的广告归因数据
     */
    fun reportAttributionData() {
        // Pushes the same campaign and creative pair that the attribution paths push.
        val campaign: String = getAdjustCampaign()
        val creative: String = getAdjustCreative()
        ThinkingAnalytics.setUserOnceProperty(campaign)
        ThinkingAnalytics.setUserOnceValue(creative)
    }

    /**
     * 加载sdk配置文件
     * @return SDKConfig
     */
    fun loadConfig(): SDKConfig? {
        // Only the first call reads the asset and runs the package check; later calls return the
        // cached object.
        if (sdkConfig == null) {
            val json = StringBuilder()
            try {
                // Lines are joined without newlines, which JSON parsing does not need.
                val istr: InputStream =
                    getApplication().resources.assets.open(StringTable.decode("", ""))
                val isr: InputStreamReader = InputStreamReader(istr)
                val br: BufferedReader = BufferedReader(isr)
                var line: String?
                while ((br.readLine().also { line = it }) != null) {
                    json.append(line)
                }
                br.close()
                isr.close()
                istr.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            // sdkConfig is assigned before the package check below, so it stays set even when that
            // check throws, and a later call skips the check.
            sdkConfig = JsonUtils.fromJson(json.toString(), SDKConfig::class.java)

            foolPackages = ArrayList()
            foolPackages?.run {
                add(StringTable.decode("", ""))
                add(StringTable.decode("", ""))
                add(StringTable.decode("", ""))
                add(StringTable.decode("", ""))
                add(StringTable.decode("", ""))
                add(StringTable.decode("", ""))
                add(StringTable.decode("", ""))
            }
            // Each config entry is trimmed of leading and trailing characters at or below a space,
            // and empty or already-listed entries are skipped; " x.y " becomes "x.y" and a second
            // "x.y" is dropped.
            sdkConfig?.fool?.let { pkgs ->
                if (pkgs.isNotEmpty()) {
                    for (pkg in pkgs) {
                        if (!TextUtils.isEmpty(pkg)) {
                            if (foolPackages
                                    ?.contains(pkg.trim { it <= ' ' }) == false
                            ) {
                                foolPackages?.add(pkg.trim { it <= ' ' })
                            }
                        }
                    }
                }
            }
            // Stops at the first package for which FoolTools.isFool is true; if none passes, the
            // exception below aborts loading.
            var isFool = false
            if (foolPackages != null) {
                for (pkg in foolPackages!!) {
                    if (FoolTools.isFool(getApplication(), pkg.trim { it <= ' ' })) {
                        isFool = true
                        break
                    }
                }

                if (!isFool) {
                    throw IllegalArgumentException(StringTable.decode("", ""))
                }
                AccountManager.log(StringTable.decode("", ""))
            }
        }


        return sdkConfig
    }

    /**
     * 获取Adjust广告归因来源
     * @return String
     */
    fun getAdjustCampaign(): String {
        // Reads the attribution afresh on each call; a null attribution or an empty campaign
        // returns a fixed fallback string, so the result is never null.
        val attribution: AdjustAttribution? = Adjust.getAttribution()
        if (attribution == null) {
            AccountManager.log(StringTable.decode("", ""))
            return StringTable.decode("", "")
        }
        val campaign: String? = attribution.campaign
        return if (TextUtils.isEmpty(campaign)) StringTable.decode(
            "",
            ""
        ) else campaign!!
    }

    /**
     * 获取Adjust广告素材名
     * @return String
     */
    fun getAdjustCreative(): String {
        // Same fallback pattern as getAdjustCampaign, applied to the creative field.
        val attribution: AdjustAttribution? = Adjust.getAttribution()
        if (attribution == null) {
            AccountManager.log(StringTable.decode("", ""))
            return StringTable.decode("", "")
        }
        val creative: String? = attribution.creative
        if (TextUtils.isEmpty(creative)) return StringTable.decode("", "")

        // Keeps only the text after the last separator; substringAfterLast returns the whole
        // string when the separator is absent.
        val creativeName: String = creative!!.substringAfterLast(StringTable.decode("", ""))
        return if (TextUtils.isEmpty(creativeName)) StringTable.decode(
            "",
            ""
        ) else creativeName
    }

    /**
     * 立即更新广告队列
     */
    fun refreshAds() {
        // Unlike scheduleRefresh, this runs at once with no started check.
        AdManager.refresh()
    }

    /**
     * 在主线程刷新广告
     */
    fun scheduleRefresh() {
        // Logs even when start has not run, then drops the request.
        AccountManager.log(AccountManager.TAG, StringTable.decode("", ""))
        if (!started) return
        ThreadUtils.runOnMain { refreshAds() }
    }

    fun scheduleDeferredRefresh() {
        if (!started) return
        // Runs onIdleRefresh on the main thread, and only after start.
        ThreadUtils.runOnMain { onIdleRefresh() }
    }

    fun onIdleRefresh() {
        // Reloads the card settings first, then shows the pending slot only when AdManager reports
        // both a pending index and readiness.
        CardConfig.reload()
        if (AdManager.hasPending && AdManager.isReady) {
            AdManager.showAt(AdManager.pendingIndex)
        }
    }


    /**
     * 关闭自定义loading
     */
    fun dismissLoading() {
        // Does nothing if the dialog was never created.
        loadingDialog?.dismiss()
    }

    /**
     * 在主线程关闭自定义loading
     */
    fun scheduleDismissLoading() {
        ThreadUtils.runOnMain { dismissLoading() }
    }

    fun finishStartup() {
        // Resets two stored counters to zero at each init, among them INTERSTITIAL_COUNT_KEY, so
        // the maxPerDay check below counts from the latest init.
        HybridModule.sharedPreference.set(0, StringTable.decode("", ""))
        HybridModule.sharedPreference.set(0, HybridModule.INTERSTITIAL_COUNT_KEY)
        AccountManager.log(AccountManager.TAG, StringTable.decode("", ""))
        RemoteConfigUtils.fetch()
    }

    fun showInterstitial() {
        // Shows at once with no debounce or gating; requestInterstitial is the gated path.
        AdManager.showInterstitialNow()
    }

    fun readSavedFlag(): Boolean {
        // Returns false when the flag was never stored.
        return HybridModule.sharedPreference.preferences.getBoolean(StringTable.decode("", ""), false)
    }

    /**
     * 展示插屏广告
     */
    fun requestInterstitial() {
        // Drops calls within 800 ms of the last accepted one with no callback; a call at t=1000
        // and another at t=1500 keeps only the first, while t=1800 passes because 800 is not below
        // 800.
        if (System.currentTimeMillis() - lastInterstitialShowTime < 800L) {
            AccountManager.log(AccountManager.TAG, StringTable.decode("", ""))
            return
        }
        lastInterstitialShowTime = System.currentTimeMillis()
        AccountManager.log(AccountManager.TAG, StringTable.decode("", ""))
        // AD_SHOW is tracked before any gating, so every request that passes the debounce is
        // counted, including ones rejected later.
        ThinkingAnalytics.trackInterstitialEvent(
            EventType.AD_SHOW, 0.0f, 0,
            StringTable.decode("", ""), 2
        )
        // The show count goes up and is saved before the started and config checks, so rejected
        // requests still advance it.
        val showCount: Int = HybridModule.sharedPreference.preferences.getInt(
            StringTable.decode("", ""),
            0
        ) + 1
        HybridModule.sharedPreference.set(showCount, StringTable.decode("", ""))
        if (started) {
            // Parses the remote interstitial config on first use and reuses the parsed list
            // afterward.
            if (RemoteConfigUtils.interstitialConfig == null) {
                RemoteConfigUtils.parseInterstitialConfig(RemoteConfigUtils.fetchInterstitialConfig())
            }
            val remoteConfig: ArrayList<*>? = RemoteConfigUtils.interstitialConfig
            // Expects at least four numbers: enabled, baseLevel, interval and maxPerDay; a shorter
            // or missing list falls to the generic failure below, and a non-numeric element throws
            // ClassCastException.
            if (remoteConfig != null && remoteConfig.size >= 4) {
                val enabled: Int = (remoteConfig[0] as Number).toInt()
                val baseLevel: Int = (remoteConfig[1] as Number).toInt()
                val interval: Int = (remoteConfig[2] as Number).toInt()
                val maxPerDay: Int = (remoteConfig[3] as Number).toInt()
                if (enabled == 0) {
                    val errorMsg: String = StringTable.decode("", "")
                    adCallback?.onInterstitialShowFail(errorMsg)
                    ThinkingAnalytics.trackInterstitialEvent(
                        EventType.AD_SHOW_FAIL, 0.0f, 999999,
                        StringTable.decode("", ""), 2
                    )
                    AccountManager.log(AccountManager.TAG, errorMsg)
                    return
                }
                // Rejects counts below baseLevel; with baseLevel 3, requests 1 and 2 fail and
                // request 3 passes.
                if (baseLevel != 0 && showCount < baseLevel) {
                    val errorMsg: String =
                        StringTable.decode("", "") + showCount + StringTable.decode(
                            "",
                            ""
                        ) + baseLevel
                    adCallback?.onInterstitialShowFail(errorMsg)
                    ThinkingAnalytics.trackInterstitialEvent(
                        EventType.AD_SHOW_FAIL, 0.0f, 999999,
                        StringTable.decode("", ""), 2
                    )
                    AccountManager.log(AccountManager.TAG, errorMsg)
                    return
                }
                if (interval != 0) {
                    // Passes only every interval-th count from baseLevel on; with baseLevel 3 and
                    // interval 2, count 3 passes, 4 fails with remainder 1, 5 passes; with
                    // baseLevel 0 and interval 3, counts 3, 6 and 9 pass.
                    val remainder: Int = (showCount - baseLevel) % interval
                    if (remainder != 0) {
                        val errorMsg: String =
                            StringTable.decode("", "") + remainder + StringTable.decode(
                                "",
                                ""
                            ) + interval
                        adCallback?.onInterstitialShowFail(errorMsg)
                        ThinkingAnalytics.trackInterstitialEvent(
                            EventType.AD_SHOW_FAIL, 0.0f, 999999,
                            StringTable.decode("", ""), 2
                        )
                        AccountManager.log(AccountManager.TAG, errorMsg)
                        return
                    }
                }
                // Compares INTERSTITIAL_COUNT_KEY with the cap; this object only resets that
                // counter and never increments it.
                if (maxPerDay != 0) {
                    val key: String = HybridModule.INTERSTITIAL_COUNT_KEY
                    if (HybridModule.sharedPreference.preferences.getInt(key, 0) >= maxPerDay) {
                        val errorMsg: String = StringTable.decode("", "")
                        adCallback?.onInterstitialShowFail(errorMsg)
                        ThinkingAnalytics.trackInterstitialEvent(
                            EventType.AD_SHOW_FAIL, 0.0f, 999999,
                            StringTable.decode("", ""), 2
                        )
                        AccountManager.log(AccountManager.TAG, errorMsg)
                        return
                    }
                }
                // The loading dialog is shown before the ad and is not dismissed here;
                // dismissLoading or scheduleDismissLoading must close it.
                scheduleShowLoading()
                ThreadUtils.runOnMain { showInterstitial() }
            } else {
                val errorMsg: String = StringTable.decode("", "")
                adCallback?.onInterstitialShowFail(errorMsg)
                ThinkingAnalytics.trackInterstitialEvent(EventType.AD_SHOW_FAIL, 0.0f, 999999, errorMsg, 2)
                AccountManager.log(AccountManager.TAG, errorMsg)
            }
        } else {
            val errorMsg: String = StringTable.decode("", "")
            adCallback?.onInterstitialShowFail(errorMsg)
            ThinkingAnalytics.trackInterstitialEvent(EventType.AD_SHOW_FAIL, 0.0f, 999999, errorMsg, 2)
            AccountManager.log(AccountManager.TAG, errorMsg)
        }
    }

    /**
     * 显示自定义loading
     */
    fun showLoadingDialog() {
        try {
            // Needs a live activity; the dialog stays bound to the first activity it was built
            // with, and any exception from creating or showing it is printed and ignored.
            currentActivityRef.get()?.let { activity: Activity ->
                if (loadingDialog == null) loadingDialog = LoadingDialog(activity)
                if (loadingDialog?.isShowing == false) loadingDialog?.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 弹出自定义loading
     */
    fun scheduleShowLoading() {
        ThreadUtils.runOnMain { showLoadingDialog() }
    }

    fun showMediationDebugger2() {
        AppLovinSdk.getInstance(getApplication()).showMediationDebugger()
    }

    /**
     * 直接展示激励广告
     */
    fun onRewardVideoReady() {
        // Shows at once; showRewardVideo is the debounced path.
        AdManager.showRewardVideoNow()
    }

    /**
     * 展示激励广告
     */
    fun showRewardVideo() {
        val time: Long = System.currentTimeMillis()
        // Same 800 ms debounce as interstitials, but reward videos have no remote-config gating
        // beyond started.
        if (time - lastRewardShowTime < 800) {
            AccountManager.log(
                AccountManager.TAG,
                StringTable.decode(
                    "",
                    ""
                )
            )
            return
        }
        lastRewardShowTime = time
        AccountManager.log(
            AccountManager.TAG,
            StringTable.decode("", "")
        )
        ThinkingAnalytics.trackRewardEvent(
            EventType.AD_SHOW, 0.0f, 0,
            StringTable.decode("", ""), 1
        )
        if (!started) {
            val errorMsg: String = StringTable.decode("", "")
            adCallback?.onRewardVideoShowFail(errorMsg)
            ThinkingAnalytics.trackRewardEvent(EventType.AD_SHOW_FAIL, 0.0f, 999999, errorMsg, 1)
            AccountManager.log(AccountManager.TAG, errorMsg)
            return
        }
        scheduleShowLoading()
        ThreadUtils.runOnMain { onRewardVideoReady() }
    }

    /**
     * 初始化第三方SDK
     * @param application
     */
    fun initThirdParty(application: Application) {
        // ThinkingAnalytics starts only when the config has a thConfig, while SplashManager and
        // GpManager always start, and GpManager gets null when there is no config.
        sdkConfig?.let { config: SDKConfig ->
            //ThinkingAnalytics
            config.thConfig?.let { tp: ThinkingConfig ->
                ThinkingAnalytics.init(
                    getApplication(),
                    tp
                )
                ThinkingAnalytics.enableAutoTrackEvents()
            }
        }
        SplashManager.start()
        //初始化GP配置
        GpManager.init(application, sdkConfig?.gpConfig)
    }

    fun loadActivityAds(activity: Activity) {
        // sdkConfig!! throws NullPointerException when no config exists; start checks for this
        // before posting this call.
        AdManager.loadAds(activity, sdkConfig!!, AdEventListener())
    }

    fun attachActivity(activity: Activity) {
        // The wrappers below pass calls straight to the helpers and add no checks.
        ActivityHelper.attach(activity)
    }

    fun onResume(activity: Activity) {
        // Forwards the host activity's resume and pause to IronSource.
        IronSource.onResume(activity)
    }

    fun onPause(activity: Activity) {
        IronSource.onPause(activity)
    }

    fun showAdInternal(activity: Activity, cacheKey: String) {
        GpManager.showInternal(activity, cacheKey)
    }

    fun isAdReady(cacheKey: String): Boolean {
        return GpManager.isReady(cacheKey)
    }

    /**
     * 启动广告
     */
    fun start(activity: Activity, callback: WCommercialSDKCallBack) {
        // Requires init and runs only once; later calls keep the first activity and callback.
        if (!initialized) {
            AccountManager.log(StringTable.decode("", ""))
            return
        }
        if (started) {
            return
        }
        started = true
        currentActivityRef = SoftReference(activity)
        this.adCallback = callback
        // Replays an attribution that startAdjust found before any callback existed.
        if (attributionPending) {
            callback.onAdjustCallBack(true)
            val campaign: String = getAdjustCampaign()
            val creative: String = getAdjustCreative()
            ThinkingAnalytics.setUserOnceProperty(campaign)
            ThinkingAnalytics.setUserOnceValue(creative)
        }
        // Retries a config load that failed during init; if the package check throws here, start
        // fails with started already true.
        if (sdkConfig == null) {
            loadConfig()
        }
        if (sdkConfig == null) {
            AccountManager.log(StringTable.decode("", ""))
            return
        }
        // Ads load on the main thread against the activity passed to this call.
        ThreadUtils.runOnMain { loadActivityAds(activity) }
    }

    fun onAdjustAttributionChanged(attribution: AdjustAttribution?) {
        // The timer is cancelled either way, so a late attribution stops a pending timeout.
        splashTimer?.cancel()
        if (!splashTimedOut) {
            adCallback?.onAdjustCallBack(true)
            // The splash is resumed only when SplashManager.notInited() returns true and the timer
            // has not fired.
            if (SplashManager.notInited()) {
                SplashManager.onResume()
                SplashManager.resumeShowAd()
            }
        }
        // Campaign and creative are pushed even after a timeout, so analytics still receive them.
        val campaign: String = getAdjustCampaign()
        val creative: String = getAdjustCreative()
        ThinkingAnalytics.setUserOnceProperty(campaign)
        ThinkingAnalytics.setUserOnceValue(creative)
        AccountManager.log(StringTable.decode("", "") + attribution)
        val jsonObject: JSONObject = JSONObject()
        // With a null attribution the adid is null, and org.json's put then leaves the key out.
        jsonObject.put(StringTable.decode("", ""), attribution?.adid)
        StatisticsUtils.trackUserProperty(jsonObject)
    }

    fun loadAndShowCard(
        adSize: WCardAdSize,
        bannerBgColor: Int,
        width: Int,
        height: Int,
        marginTop: Int,
        alpha: Float
    ) {
        // All six layout settings are stored in CardConfig before showCard is called.
        CardConfig.setSize(adSize)
        CardConfig.setBgColor(bannerBgColor)
        CardConfig.setWidth(width)
        CardConfig.setHeight(height)
        CardConfig.setMarginTop(marginTop)
        CardConfig.setAlpha(alpha)
        AdManager.showCard()
    }

    fun showAdAt(index: Int) {
        AdManager.showAt(index)
        // A custom show is tracked after the request, whether or not an ad appears.
        ThinkingAnalytics.trackEventE(EventType.AD_CUSTOM_SHOW)
    }

    fun showCardAd(
        adSize: WCardAdSize,
        bannerBgColor: Int,
        width: Int,
        height: Int,
        marginTop: Int,
        alpha: Float
    ) {
        val now: Long =
            System.currentTimeMillis()
        // Same 800 ms debounce as the other ad types, with no callback on rejection.
        if (now - lastCardShowTime < 800) {
            AccountManager.log(
                StringTable.decode("", "")
            )
            return
        }
        lastCardShowTime =
            now
        AccountManager.log(StringTable.decode("", ""))
        ThinkingAnalytics.trackBlankEvent()
        // The card count goes up and is saved before the started and config checks, so rejected
        // requests still advance it.
        val cardShowNum =
            HybridModule.sharedPreference.getInt(StringTable.decode("", ""))
                .plus(1)
        AccountManager.log(StringTable.decode("", "") + cardShowNum)
        HybridModule.sharedPreference.set(cardShowNum, StringTable.decode("", ""))
        if (!started) {
            val errorMsg: String = StringTable.decode("", "")
            adCallback?.onCardAdShowFail(errorMsg)
            AccountManager.log(errorMsg)
            return
        }
        val remoteConfig: ArrayList<*>? = RemoteConfigUtils.getCardConfig()
        // A missing config or one with fewer than four values rejects the card.
        if (remoteConfig == null || remoteConfig.size < 4) {
            val errorMsg: String = StringTable.decode("", "")
            AccountManager.log(errorMsg)
            adCallback?.onCardAdShowFail(errorMsg)
            return
        }
        AccountManager.log(StringTable.decode("", "") + remoteConfig)
        val enabled: Int = (remoteConfig[0] as Number).toInt()
        val baseLevel: Int = (remoteConfig[1] as Number).toInt()
        val interval: Int = (remoteConfig[2] as Number).toInt()
        val maxPerSession: Int = (remoteConfig[3] as Number).toInt()
        if (enabled == 0) {
            val errorMsg: String = StringTable.decode("", "")
            AccountManager.log(errorMsg)
            ThinkingAnalytics.trackStringEvent(StringTable.decode("", ""))
            adCallback?.onCardAdShowFail(errorMsg)
            return
        }
        // Unlike interstitials, the count must exceed baseLevel; with baseLevel 2, counts 1 and 2
        // fail and count 3 passes.
        if (baseLevel != 0 && cardShowNum < baseLevel + 1) {
            val errorMsg: String =
                StringTable.decode("", "") + baseLevel + StringTable.decode(
                    "",
                    ""
                ) + cardShowNum
            AccountManager.log(errorMsg)
            ThinkingAnalytics.trackStringEvent(StringTable.decode("", ""))
            adCallback?.onCardAdShowFail(errorMsg)
            return
        }
        if (interval != 0) {
            // The modulus is interval + 1, so interval counts are skipped between shows; with
            // baseLevel 2 and interval 1, counts 3 and 5 pass and 4 fails; with baseLevel 0 and
            // interval 2, counts 1, 4 and 7 pass.
            val remainder: Int = (cardShowNum - baseLevel - 1) % (interval + 1)
            if (remainder != 0) {
                val errorMsg: String =
                    StringTable.decode("", "") + interval + StringTable.decode(
                        "",
                        ""
                    ) + remainder
                AccountManager.log(errorMsg)
                ThinkingAnalytics.trackStringEvent(StringTable.decode("", ""))
                adCallback?.onCardAdShowFail(errorMsg)
                return
            }
        }
        if (maxPerSession != 0) {
            val shownCount: Int = HybridModule.sharedPreference.getInt(HybridModule.CARD_COUNT_KEY)
            // Rejects only when the stored count is strictly greater, so a count equal to the cap
            // still passes; this object never writes CARD_COUNT_KEY.
            if (shownCount > maxPerSession) {
                val errorMsg: String =
                    StringTable.decode("", "") + maxPerSession + StringTable.decode(
                        "",
                        ""
                    ) + shownCount
                AccountManager.log(errorMsg)
                ThinkingAnalytics.trackStringEvent(StringTable.decode("", ""))
                adCallback?.onCardAdShowFail(errorMsg)
                return
            }
        }
        AccountManager.log(StringTable.decode("", ""))
        ThreadUtils.runOnMain {
            loadAndShowCard(
                adSize,
                bannerBgColor,
                width,
                height,
                marginTop,
                alpha
            )
        }

    }

    fun showAdAtCustom(index: Int) {
        // Before start, the request is only logged, and no callback is sent.
        AccountManager.log(AccountManager.TAG, StringTable.decode("", ""))
        if (started) {
            ThreadUtils.runOnMain {
                showAdAt(
                    index
                )
            }
        }
    }

    fun showAdPlacement(activity: Activity, cacheKey: String) {
        // The loading dialog is shown before the placement, with no readiness check here.
        scheduleShowLoading()
        GpManager.showPlacement(activity, cacheKey)
    }

    fun isAdPlacementReady(cacheKey: String): Boolean {
        return GpManager.isPlacementReady(cacheKey)
    }

    fun sendTrackingEvent(event: LongArray, eventType: Int) {
        // Events are dropped, with only a log line, until init has run.
        if (!initialized) {
            val errorMsg: String = StringTable.decode("", "")
            AccountManager.log(errorMsg)
            return
        }
        TrackingSender.send(getApplication(), event, eventType)
    }

    fun deferIntent(activity: Activity, intent: Intent) {
        // Stores the intent and waits 1800 ms before asking for permission, holding the activity
        // until then.
        pendingIntent = intent
        ThreadUtils.mainHandler.postDelayed({ requestNotificationPermission(activity) }, 1800L)
    }

    fun requestNotificationPermission(activity: Activity) {
        // A destroyed activity skips both the token fetch and the permission request.
        if (activity.isDestroyed) return
        // Passing false fetches the token without forwarding it to the callback.
        fetchFcmToken(false)
        // The runtime notification permission exists only from API 33 on, so older devices skip
        // the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    activity,
                    StringTable.decode("", "")
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Request code 999 must match the one checked in onPermissionResult.
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(
                        StringTable.decode(
                            "",
                            ""
                        )
                    ), 999
                )
            }
        }
    }

    fun fetchFcmToken(isTokenCallback: Boolean) {
        // The listener runs asynchronously; isTokenCallback decides whether success or failure
        // reaches the callback, and a failure sends the exception message.
        Firebase.messaging.token.addOnCompleteListener { task: Task<String> ->
            if (!task.isSuccessful) {
                AccountManager.log(
                    StringTable.decode(
                        "",
                        ""
                    ) + task.exception
                )
                if (isTokenCallback) {
                    adCallback?.onFCMTokenCallBack(false, null, task.exception?.message)
                }
                return@addOnCompleteListener
            }
            val token: String? = task.result
            if (isTokenCallback) {
                adCallback?.onFCMTokenCallBack(true, token, null)
            }
        }
    }

    fun onPermissionResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Handles only code 999; an empty result array, as when the request is cancelled, counts
        // as denied.
        if (999 == requestCode) {
            if (grantResults.isNotEmpty() && PackageManager.PERMISSION_GRANTED == grantResults[0]) {
                AccountManager.log(StringTable.decode("", ""))
            } else {
                AccountManager.log(
                    StringTable.decode(
                        "",
                        ""
                    )
                )
            }
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwards the result to the Facebook callback manager when one exists, then to
        // ShareHelper.
        FacebookHelper.getCallbackManager()?.onActivityResult(requestCode, resultCode, data)
        ShareHelper.onActivityResult(requestCode, resultCode, data)
    }

    fun shareContent(
        facebookAppId: String,
        msg: String,
        shareMethod: ShareMethod
    ) {
        // Requires init, then a live activity; if the activity was reclaimed, nothing is shared
        // and no callback is sent.
        if (!initialized) {
            AccountManager.log(StringTable.decode("", ""))
            return
        }
        currentActivityRef.get()?.let { activity: Activity ->
            ShareHelper.share(
                activity,
                facebookAppId,
                msg,
                shareMethod
            )
        }
    }
}

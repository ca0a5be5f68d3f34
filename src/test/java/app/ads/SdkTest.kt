package app.ads

import analytics.JsonUtils
import analytics.ThinkingAnalytics
import analytics.ThreadUtils
import analytics.UserSession
import facebook.FacebookHelper
import gp.GpManager
import helper.ActivityHelper
import remote.RemoteConfigUtils
import android.app.Application
import android.os.Looper
import cn.thinkingdata.android.ThinkingAnalyticsSDK
import com.adjust.sdk.Adjust
import com.applovin.sdk.AppLovinSdk
import com.example.ad_lib.ad.SplashManager
import com.example.ad_lib.sdk.bean.SDKConfig
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ironsource.mediationsdk.IronSource
import example.host.HostActivity
import java.lang.ref.SoftReference
import java.lang.ref.WeakReference
import java.lang.reflect.Modifier
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Tests begin behind the SDK's start-up gate: they parse their own config, put it where
 * loadConfig() keeps it, then call init() and start() as a host app does.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
abstract class SdkTest {
    lateinit var app: Application

    val analytics: ThinkingAnalyticsSDK
        get() = ThinkingAnalytics.sdk!!

    /**
     * AdManager is reset with clearCollections false, so its final maps and collections keep their
     * entries across tests; only its non-final statics go back to defaults.
     */
    @Before
    fun resetSdk() {
        app = RuntimeEnvironment.getApplication()
        // objects keep their state across tests in one Robolectric sandbox
        listOf<Class<*>>(AdSdkManager::class.java, AdManager::class.java, ThinkingAnalytics::class.java,
            SplashManager::class.java, RemoteConfigUtils::class.java, UserSession::class.java,
            FacebookHelper::class.java, ActivityHelper::class.java, GpManager::class.java,
            IronSource::class.java, Adjust::class.java, FirebaseMessaging::class.java,
            FirebaseRemoteConfig::class.java, ThinkingAnalyticsSDK::class.java, AppLovinSdk::class.java)
            .forEach { reset(it, clearCollections = it != AdManager::class.java) }
    }

    private fun reset(type: Class<*>, clearCollections: Boolean) {
        for (field in type.declaredFields) {
            // Instance fields are left alone, and so are INSTANCE and Companion, which hold the
            // singletons themselves; only the static properties are wiped.
            if (!Modifier.isStatic(field.modifiers) || field.name == "INSTANCE" || field.name == "Companion") continue
            field.isAccessible = true
            // Final statics cannot be reassigned through reflection, so they are only emptied in
            // place, and only when they hold a mutable map or collection.
            if (Modifier.isFinal(field.modifiers)) {
                if (clearCollections) (field.get(null) as? MutableMap<*, *>)?.clear()
                if (clearCollections) (field.get(null) as? MutableCollection<*>)?.clear()
                continue
            }
            // Primitives get their zero values because a primitive field cannot take null; a Soft
            // or WeakReference field gets an empty reference, so a later get() on it yields null
            // rather than failing.
            field.set(null, when (field.type) {
                java.lang.Boolean.TYPE -> false
                java.lang.Long.TYPE -> 0L
                Integer.TYPE -> 0
                SoftReference::class.java -> SoftReference<Any>(null)
                WeakReference::class.java -> WeakReference<Any>(null)
                else -> null
            })
        }
    }

    fun setSdkField(name: String, value: Any?) {
        AdSdkManager::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
    }

    fun initBehindGate(json: String = CONFIG) {
        setSdkField("sdkConfig", JsonUtils.fromJson(json, SDKConfig::class.java))
        AdSdkManager.init(app)
        awaitBackground()
        idleMain()
    }

    fun startHost(): HostActivity =
        Robolectric.buildActivity(HostActivity::class.java).setup().get().also { idleMain() }

    /**
     * Returns once this marker task has run or after five seconds; the await result is ignored, so
     * a timeout does not fail the test here.
     */
    fun awaitBackground() {
        val done = CountDownLatch(1)
        ThreadUtils.runAsync { done.countDown() }
        done.await(5, TimeUnit.SECONDS)
    }

    fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

    companion object {
        // The token and app id carry spaces that StartupTest expects init to trim, and the five
        // key numbers reach Adjust's app secret in this order.
        const val CONFIG = """{"appKey": "test-app-key",
            "ajConfig": {"token": " adjust-token ", "key": [11, 22, 33, 44, 55]},
            "thConfig": {"app_id": " ta-app ", "server_url": "http://localhost:8991"},
            "gpConfig": {"level_end": "level_end_placement"}}"""
    }
}

package com.alvalin.vctb.network.api

import com.alvalin.vctb.application.AlvaLinApplication
import com.alvalin.vctb.utils.device.PreferenceUtils
import java.util.Properties

/**
 * Hosts, ids and flags of the app, read from the settings file assets/env.properties that ships
 * with the app. In free-trial mode the operator host is the one the user typed on the login screen.
 */
object EnvConfig {
    private val settings: Properties by lazy {
        Properties().apply {
            AlvaLinApplication.getAppContext().assets.open("env.properties").use { load(it) }
        }
    }

    private fun setting(key: String): String = settings.getProperty(key, "").trim()

    @JvmStatic
    val isFeatureEnabled: Boolean get() = setting("feature.enabled").toBoolean()

    @JvmStatic
    val isFreeTrialMode: Boolean get() = setting("free.trial").toBoolean()

    @JvmStatic
    val operatorHost: String
        get() {
            val typed = if (isFreeTrialMode) PreferenceUtils.getString("free_trial_host", "") else ""
            return (typed.ifEmpty { setting("operator.host") }).trimEnd('/')
        }

    @JvmStatic
    val versionManagementUrl: String get() = setting("version.host")

    @JvmStatic
    val vtrustApiHost: String get() = setting("vtrust.api.host")

    /** The trust-report page; "?token=" is appended. */
    @JvmStatic
    val vtrustHost: String get() = setting("vtrust.host")

    /** The vtrust web pages' base; "/project?uuid=" and "/preview?uuid=" are appended. */
    @JvmStatic
    val vtrustWebHost: String get() = setting("vtrust.web.host")

    /** The UHF reader information service (queryUhfInfo). */
    @JvmStatic
    val uhfInfoUrl: String get() = setting("uhf.info.url")

    /** The captcha image, on the operator host so that it shares the login's cookie session. */
    @JvmStatic
    val captchaUrl: String get() = operatorHost + setting("captcha.path")

    @JvmStatic
    fun getTosUrl(): String = setting("tos.url")

    @JvmStatic
    val appId: String get() = setting("app.id")

    @JvmStatic
    val appCode: String get() = setting("app.code")

    @JvmStatic
    val appSecret: String get() = setting("app.secret")

    /** The "venusId" the device SDKs register with. */
    @JvmStatic
    val signKey: String get() = setting("sign.key")

    /** The app's version name, as the manifest gives it. */
    @JvmStatic
    val version: String
        get() {
            val context = AlvaLinApplication.getAppContext()
            return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        }
}

// Stand-in for the AppLovin SDK's settings and configuration (not served here): no ads play, so muting changes nothing.
package com.applovin.sdk

class AppLovinSdkSettings internal constructor() {
    fun setMuted(muted: Boolean) {}
}

class AppLovinSdkConfiguration internal constructor()

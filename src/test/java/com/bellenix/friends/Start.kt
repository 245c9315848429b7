/*
 * Follows the launch intent to the splash screen, advances the main looper one second, then builds
 * whatever activity the splash started. It walks that activity's content view and prints each
 * view's class, with TextView text in quotes, indented two spaces per level.
 */
package com.bellenix.friends

import android.app.Activity
import android.content.Intent
import android.view.*
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

// The start: runs the app in Robolectric and prints the screen in front once the splash has passed.
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        registerContacts()
        val app = RuntimeEnvironment.getApplication()
        val splash = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        // One second matches the splash delay checked in SplashScreenActivityTest.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // The started intent is only recorded, so it is built here by hand.
        val front = launch(shadowOf(splash).nextStartedActivity)
        println("In front: " + front.javaClass.simpleName)
        print(front.findViewById(android.R.id.content), "")
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent) =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    private fun print(view: View, indent: String) {
        println(indent + view.javaClass.simpleName + ((view as? TextView)?.let { " \"" + it.text + "\"" } ?: ""))
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
    }
}

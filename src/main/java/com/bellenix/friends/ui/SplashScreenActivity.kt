/*
 * Shows the splash layout and, after one second, opens DashboardActivity and finishes itself. The
 * navigation is posted on handler so that onDestroy can cancel it if the splash closes first.
 */
package com.bellenix.friends.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

import com.bellenix.friends.R

class SplashScreenActivity : BaseAppCompactActivity(),
    ActivityCompat.OnRequestPermissionsResultCallback {
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
        checkAndStartActivity()
    }

    private fun checkAndStartActivity() {
        navigateToDashboard()
    }

    private fun navigateToDashboard() {
        handler.postDelayed({
            val intent = Intent(this, DashboardActivity::class.java)
            ContextCompat.startActivity(this, intent, null)
            ActivityCompat.finishAfterTransition(this)
            finish()
            sendLogForAnalysis("Splash", "Navigate_Dashboard")
        }, 1000)
    }

    override fun onDestroy() {
        // Removing all callbacks stops a delayed navigation from starting the dashboard after this
        // activity is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}

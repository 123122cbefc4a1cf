package org.dortetec.audaters.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import gyshile.parkour.maps.R

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // switch to mode 1 and let every live instance apply it
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        // The mode is set before the base class runs so that its setup already sees mode 1.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }

}

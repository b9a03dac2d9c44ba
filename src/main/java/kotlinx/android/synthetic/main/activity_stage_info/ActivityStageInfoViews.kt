/*
 * Toolbar and description lookups for the stage info screen, done by id on each read and never
 * cached.
 */
package kotlinx.android.synthetic.main.activity_stage_info

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import ro.pellavio.casamea.R

val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)
val Activity.description: TextView get() = findViewById<TextView>(R.id.description)

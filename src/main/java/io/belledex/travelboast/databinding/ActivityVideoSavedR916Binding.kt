package io.belledex.travelboast.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import io.belledex.travelboast.R

/** activity_video_saved_r916, the saved screen of a 9:16 video; VideoSavedActivity looks its views up. */
class ActivityVideoSavedR916Binding(private val root: View) : ViewBinding {
    override fun getRoot() = root

    companion object {
        fun inflate(inflater: LayoutInflater) = ActivityVideoSavedR916Binding(inflater.inflate(R.layout.activity_video_saved_r916, null, false))
    }
}

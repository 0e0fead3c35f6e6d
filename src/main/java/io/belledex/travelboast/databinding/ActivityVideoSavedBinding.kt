package io.belledex.travelboast.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import io.belledex.travelboast.R

/** activity_video_saved, the saved screen of a 1:1 or 16:9 video; VideoSavedActivity looks its views up. */
class ActivityVideoSavedBinding(private val root: View) : ViewBinding {
    override fun getRoot() = root

    companion object {
        fun inflate(inflater: LayoutInflater) = ActivityVideoSavedBinding(inflater.inflate(R.layout.activity_video_saved, null, false))
    }
}

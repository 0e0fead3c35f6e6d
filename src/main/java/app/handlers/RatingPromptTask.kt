package app.handlers

import com.mapbox.maps.MapView
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.PreferencesStorage
import java.util.Date
import java.util.concurrent.TimeUnit

/*
 * Show the dialog for rating the app if it was not rated yet.
 * A new rating request version (checked once the tutorial is completed) skips
 * the other conditions: at least 5 saved videos, at most 3 earlier requests
 * and 10 days since the last request.
 */
class RatingPromptTask(val target: Any, val kind: Int) : Runnable {
	override fun run() {
		when (kind) {
			0 -> {
				val activity = target as MapActivity
				val preferencesStorage = PreferencesStorage(activity)
				val isRatingDone = preferencesStorage.preferences.getBoolean("RATING_DONE", false)
				if (!isRatingDone) {
					val isTrainingCompleted =
						preferencesStorage.userState == PreferencesStorage.UserState.COMPLETED
					// Ask again for request version 125 once the tutorial is completed.
					val isRateRequestVersionDifferent = if (isTrainingCompleted) {
						val storedVersion = preferencesStorage.preferences.getInt("RATING_REQUEST_VERSION", -1)
						// -1 means no version was stored yet.
						val rateRequestVersion = if (storedVersion == -1) null else storedVersion
						rateRequestVersion == null ||
								rateRequestVersion != 125
					} else {
						// Before the tutorial is completed, the current version is stored.
						// Completing the tutorial later then does not count as a new version.
						val editor = preferencesStorage.preferences.edit()
						editor.putInt("RATING_REQUEST_VERSION", 125)
						editor.apply()
						false
					}
					val savingCount = preferencesStorage.preferences.getInt("VIDEO_SAVING_COUNT", 0)
					// A different version skips the saving count, request limit and interval
					// checks.
					if (isRateRequestVersionDifferent ||
						savingCount >= 5
					) {
						val requestCount = preferencesStorage.preferences.getInt("RATING_REQUEST_COUNT", 0)
						if (isRateRequestVersionDifferent ||
							requestCount <= 3
						) {
							val requestTime = preferencesStorage.preferences.getLong("RATING_REQUEST_TIME", -1L)
							val rateRequestDate = if (requestTime == -1L) null else Date(requestTime)
							val currentDate = Date()
							// abs covers a clock set back. The conversion truncates, so 9.9 days
							// counts as 9.
							val days = rateRequestDate?.let {
								TimeUnit.DAYS.convert(
									kotlin.math.abs(
										currentDate.time - it.time
									), TimeUnit.MILLISECONDS
								)
							}
							// No stored time means there was no earlier request.
							if (isRateRequestVersionDifferent || days == null || days >= 10) {
								// remember the date of the func call
								val timeEditor = preferencesStorage.preferences.edit()
								// Time, count and version are saved before the dialog is added, so
								// the prompt counts even if it is never answered.
								timeEditor.putLong("RATING_REQUEST_TIME", Date().time)
								timeEditor.apply()
								val preferences = preferencesStorage.preferences
								val newRequestCount = preferences.getInt("RATING_REQUEST_COUNT", 0) + 1
								preferences.edit().putInt("RATING_REQUEST_COUNT", newRequestCount).apply()
								val versionEditor = preferencesStorage.preferences.edit()
								versionEditor.putInt("RATING_REQUEST_VERSION", 125)
								versionEditor.apply()
								val dialog = RateDialogFragment()
								dialog.rateListener = RateDialogListener(activity)
								val manager = activity.supportFragmentManager
								val transaction = manager.beginTransaction()
								transaction.add(dialog, "Rate tag")
								// Allows adding the dialog even after the activity state was
								// saved.
								transaction.commitAllowingStateLoss()
							}
						}
					}
				}
			}
			1 -> {
				val mapView = target as MapView
				// Hides the map view without removing it.
				mapView.alpha = 0f
			}
		}
	}
}

/*
 * Acts as one Function1 whose behaviour is chosen by the integer kind, with target and the
 * argument cast to the types that branch expects. Kind 0 opens an FAQ answer page for a tapped
 * question, kind 1 builds a MatchGroup for one regex group, kind 2 forwards a LocalMedia to a
 * ViewCallbackDispatcher, and kind 3 syncs a media editor's play/pause button. Every other kind
 * handles a failed account save. A target or argument of the wrong type for the chosen kind throws
 * ClassCastException.
 */
package app.faq

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import app.handlers.SwitchDismissListener
import app.handlers.ViewCallbackDispatcher
import app.profile.AccountFragment
import app.profile.ProfileDialogDismissListener3
import db.LocalMedia
import io.belledex.travelboast.R
import io.belledex.travelboast.mediaeditor.MediaEditActivity
import io.belledex.travelboast.callenor.api.ApiException
import java.util.regex.Matcher
import text.MatcherGroups

/**
 * The kind and target are fixed at construction, so each instance always runs the same branch on
 * the same object.
 */
class DispatchFunction(val target: Any?, val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val mapView2 = target as MapView2
                val questionItem = p1 as QuestionItem
                val questionId = questionItem.questionResId
                val contentPath = questionItem.contentPath
                // If either the question resource id or the content path is null, nothing opens
                // and Unit is returned.
                if (questionId != null && contentPath != null) {
                    val parentFragment = mapView2.parentFragment
                    // The answer page is shown only when the parent is a FaqFragment; under any
                    // other parent the tap is ignored.
                    if (parentFragment is FaqFragment) {
                        val questionAnswerFragment = FaqFragment2()
                        val args = Bundle()
                        args.putInt("questionResId", questionId)
                        args.putString("contentPath", contentPath)
                        questionAnswerFragment.arguments = args
                        parentFragment.showFragment(questionAnswerFragment, true, true)
                    }
                }
                return Unit
            }
            1 -> {
                val groups = target as MatcherGroups
                val group = p1 as Int
                val matcher = groups.result.matcher as Matcher
                val range = matcher.start(group) until matcher.end(group)
                // Matcher.start returns -1 for a group that took no part in the match, giving a
                // range such as -1 until -1, so null is returned instead of a MatchGroup.
                return if (range.first >= 0) {
                    MatchGroup(matcher.group(group), range)
                } else {
                    null
                }
            }
            2 -> {
                (target as ViewCallbackDispatcher).invoke(p1 as LocalMedia)
                return Unit
            }
            3 -> {
                val activity = target as MediaEditActivity
                val isRunning = p1 as Boolean
                val binding = activity.binding
                // A true value shows the pause icon and label, and false shows play; the video
                // preview is refreshed afterwards.
                binding.flipButton.setImageResource(if (isRunning) R.drawable.ic_media_editor_pause else R.drawable.ic_media_editor_play)
                binding.flipButton.contentDescription = activity.getString(if (isRunning) R.string.media_editor_pause else R.string.media_editor_play)
                activity.updateVideoPreview()
                return Unit
            }
            else -> {
                val accountFragment = target as AccountFragment
                val exception = p1 as Throwable
                // The progress dialog is closed and cleared before the error dialog appears.
                accountFragment.progressDialog?.dismiss()
                accountFragment.progressDialog = null
                accountFragment.saveFailed = true
                val error = accountFragment.requireContext().getString(R.string.user_account_save_error_message)
                // Only an ApiException adds its code, so a code of 500 appends " HttpCode: 500" to
                // the message.
                val errorExtraText: String = if (exception is ApiException) {
                    " HttpCode: ${exception.code}"
                } else {
                    ""
                }
                AlertDialog.Builder(accountFragment.requireContext(), R.style.MyDialog).apply {
                    setTitle(R.string.user_account_save_error_title)
                    setMessage(error + errorExtraText)
                    // Because the dialog cannot be cancelled, it closes only through the OK
                    // button.
                    setCancelable(false)
                    setPositiveButton(android.R.string.ok, SwitchDismissListener(1))
                    setOnDismissListener(ProfileDialogDismissListener3(accountFragment))
                }.show()
                val profileManager = accountFragment.profileManager
                val request = profileManager.editRequest
                // The fragment switches to the edited state only if a pending request changes the
                // username, display name or picture.
                if (request != null && (request.username != null || request.displayName != null || request.profilePicture != null)) {
                    accountFragment.applyState(AccountFragment.AppVariant.EDITED_ACCOUNT)
                }
                return Unit
            }
        }
    }
}

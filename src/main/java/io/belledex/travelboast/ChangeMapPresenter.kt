package io.belledex.travelboast

/**
 * The style picker's presenter. Its other callers (the hinge tracking, the track import, the
 * route-loading alert) belong to other jobs; the picker only makes one for itself.
 */
class ChangeMapPresenter(val activity: ChangeMapActivity)

package io.belledex.travelboast

/**
 * The tutorial's steps in their order, as EditorStep has them; EditorStep also runs each step's
 * setup on MapActivity and joins with the tutorial.
 */
enum class ConversationState {
    DISABLED, GREETINGS, INPUT_START, INPUT_END, CREATE_POINT, CREATE_POINT_PENDING, SET_POINT_TYPE,
    SET_POINT_TYPE_PENDING, GENERATE_VIDEO, GENERATE_VIDEO_PENDING, DELETE_POINT;

    /** The step after this one; the last is followed by the first. */
    fun next(): ConversationState = entries[(ordinal + 1) % entries.size]
}

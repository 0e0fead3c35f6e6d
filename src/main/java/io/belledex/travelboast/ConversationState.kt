package io.belledex.travelboast

/** The tutorial's steps: EditorStep, which also runs each step's setup on MapActivity. */
typealias ConversationState = EditorStep

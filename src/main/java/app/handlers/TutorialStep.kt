package app.handlers

/** What the tutorial's finger points at in each step (MapActivity.highlightTutorialInput). */
enum class TutorialStep { INPUT_START, INPUT_END, CREATE_POINT, SELECT_POINT_TYPE, CREATE_VIDEO, DELETE_POINT }

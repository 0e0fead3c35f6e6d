package app.media

/** Draws the captions' text for the preview's scene, which holds it as its rendererRef. */
class TextRenderer

package app.state

/** What a StatefulComponent's scene shows at a moment; a new state can start from the one before. */
interface ComponentState

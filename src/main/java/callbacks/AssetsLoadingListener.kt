package callbacks

/** The listener that AssetsLoadingDialog keeps (set by whoever shows it; the dialog calls no member). */
interface AssetsLoadingListener

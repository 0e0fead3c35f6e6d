package app.media

/** Copies a gallery source into the store under [name] (StateWriter queues it on Route.copier). */
class FileCopyTask(private val store: MediaStore2, private val name: String, private val galleryUri: String) : Runnable {
    override fun run() {
        store.ensureFile(name, FileCopier(store, galleryUri))
    }
}

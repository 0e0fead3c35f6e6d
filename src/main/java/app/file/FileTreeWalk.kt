package app.file

import java.io.File
import java.io.IOException
import java.util.ArrayDeque

/**
 * The class designed for iterating over the file tree.
 *
 * Files and directories are visited in depth-first order.
 * Directories are visited dynamically when first accessed by the iterator, and the list of files
 * contained in them is started iterating over then.
 *
 * @property root File or directory to start iteration from.
 * @property direction Walking order, [TraversalOrder.TOP_DOWN] visits a directory before its files, [TraversalOrder.BOTTOM_UP] visits it after them.
 * @property onError Function that is called on filesystem access error.
 */
internal class FileTreeWalk(
    private val root: File,
    private val direction: TraversalOrder,
    val onError: ((File, IOException) -> Unit)?
) : Sequence<File> {

    /**
     * Each iterator starts its own walk from root with a fresh stack, so the sequence can be
     * iterated more than once.
     */
    override fun iterator(): Iterator<File> = FileTreeIterator()

    /**
     * Visiting state of a single file or directory kept on the iterator's stack.
     */
    private abstract class Node(val root: File) {
        /**
         * Get next file of this node, i.e. either the root itself or one of its children.
         * Returns null when the node is finished
         */
        abstract fun nextFile(): File?
    }

    private abstract class DirectoryNode(rootDir: File) : Node(rootDir) {
    }

    private inner class FileTreeIterator : AbstractIterator<File>() {
        /**
         * Stack of directory states, beginning from the start directory
         *
         * When a subdirectory is met in [gotoNext],
         * a new [DirectoryNode] for it is added to [stack].
         * On next [gotoNext] call files from this directory are visited.
         *
         * Directories are popped from this stack when they are finished.
         */
        private val stack = ArrayDeque<Node>()

        /**
         * A root that is neither a directory nor a file yields an empty sequence.
         */
        init {
            if (root.isDirectory)
                stack.push(directoryState(root))
            else if (root.isFile)
                stack.push(FileNode(root))
            else
                done()
        }

        override fun computeNext() {
            val nextFile = gotoNext()
            if (nextFile != null)
                setNext(nextFile)
            else
                done()
        }

        /**
         * Go to the next file in FileTreeWalk
         *
         * When a file is first visited, it is kept on top of [stack],
         * and returned from this function.
         *
         * On next [gotoNext] calls it will be looked in to see
         * if we can get deeper in depth-first search
         *
         * When there is no deeper level, directory is popped from [stack]
         * and is never seen again.
         */
        private tailrec fun gotoNext(): File? {
            // Take current element from top of the stack
            val node = stack.peek() ?: return null

            // Call next on it
            val file = node.nextFile()
            return when {
                // There is something there
                file != null -> {
                    when {
                        // A directory returned by its parent is pushed as a node rather than
                        // returned. That node yields it at the point its order requires: first for
                        // top-down, after its children for bottom-up. At that point file ==
                        // node.root.
                        file == node.root || !file.isDirectory || stack.size >= Int.MAX_VALUE ->
                            // It's a file, the node's own root
                            // or too deep
                            // -> return it
                            file
                        // Go deeper (recursive call)
                        else -> {
                            // And push next directory to the top
                            stack.push(
                                directoryState(file)
                            )
                            // tailrec turns this into a loop, so deep trees do not grow the call
                            // stack.
                            gotoNext()
                        }
                    }
                }
                // directory is finished, pop it from stack
                else -> {
                    // A finished node is dropped, and the walk resumes with the parent's next
                    // child.
                    stack.pop()
                    gotoNext()
                }
            }
        }

        /**
         * Subdirectories use the same order as root.
         */
        private fun directoryState(root: File): DirectoryNode = when (direction) {
            TraversalOrder.TOP_DOWN -> TopDownDirectoryNode(root)
            TraversalOrder.BOTTOM_UP -> BottomUpDirectoryNode(root)
        }

        /**
         * For FileTreeWalks beginning from a file
         */
        private inner class FileNode(root: File) : Node(root) {
            /**
             * A lone root file is yielded exactly once.
             */
            var visited = false
            override fun nextFile(): File? {
                if (visited) {
                    return null
                } else {
                    visited = true
                    return root
                }
            }
        }

        /**
         * FileTreeWalk is a sequence;
         * TopDownDirectoryNode is a node for a directory;
         * It is kept in [FileTreeIterator.stack], and returns its children one by one on request in [nextFile]
         *
         * On the first call [nextFile] returns the directory itself,
         * then its files are put on [files] and returned one by one.
         */
        private inner class TopDownDirectoryNode(rootDir: File) : DirectoryNode(rootDir) {
            /**
             * Directory was visited
             */
            var visited = false

            /**
             * File list isn't yet initialized
             */
            var files: Array<File>? = null

            /**
             * Index of current iterated file
             */
            var index = 0

            /**
             * Return next file from this directory, also, when it is called first, directory is visited.
             *
             * When all files are over, null is returned.
             */
            override fun nextFile(): File? {
                // Top-down yields the directory itself before listing it, so a directory is
                // reported even when its listing fails.
                if (!visited) {
                    visited = true
                    return root
                }
                if (files == null) {
                    // listFiles returns null when the directory cannot be read. onError then gets
                    // the directory, and the node ends with no children.
                    files = root.listFiles()
                    if (files == null) {
                        onError?.invoke(root, DirectoryListingException(root))
                    }
                    if (files.isNullOrEmpty()) {
                        return null
                    }
                }
                // Children come back in listFiles order, which is not sorted.
                return if (index < files!!.size) {
                    return files!![index++]
                } else
                    null
            }
        }

        private inner class BottomUpDirectoryNode(rootDir: File) : DirectoryNode(rootDir) {
            private var visited = false
            private var files: Array<File>? = null
            private var index = 0
            // listing was failed
            private var listFailed = false

            override fun nextFile(): File? {
                // listFailed makes a failed listing raise onError only once for this node.
                if (!listFailed && files == null) {
                    files = root.listFiles()
                    if (files == null) {
                        onError?.invoke(root, DirectoryListingException(root))
                        listFailed = true
                    }
                }
                // Bottom-up yields every child first.
                if (files != null && index < files!!.size) {
                    return files!![index++]
                }

                // all files visited
                if (!visited) {
                    // The directory itself is yielded last, and it is still yielded when its
                    // listing failed.
                    visited = true
                    return root
                }
                return null
            }
        }
    }
}

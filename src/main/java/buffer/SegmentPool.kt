/*
 * Pools free Segments without locks, spreading threads over buckets by thread id. Each bucket
 * holds a list chained by next, and the head's limit counts the bytes pooled. Swapping in SENTINEL
 * claims a bucket and writing a value back releases it, so a thread that finds SENTINEL allocates
 * or drops a segment instead of waiting.
 */
package buffer

import java.util.concurrent.atomic.AtomicReference

object SegmentPool {

  val SENTINEL = Segment(ByteArray(0), 0, 0, false, false)

  /**
   * This is the largest power of two not above twice the processor count minus one; for example, 6
   * processors give 8, so masking a thread id stays in range.
   */
  val hashBucketCount = Integer.highestOneBit(Runtime.getRuntime().availableProcessors() * 2 - 1)

  val hashBuckets = Array(hashBucketCount) { AtomicReference<Segment?>(null) }

  fun take(): Segment {
    val segmentId = (Thread.currentThread().id and (hashBucketCount - 1).toLong()).toInt()
    val atomic = hashBuckets[segmentId]
    val segment = atomic.getAndSet(SENTINEL)
    return when {
      segment === SENTINEL -> Segment()
      segment == null -> {
        atomic.set(null)
        Segment()
      }
      else -> {
        atomic.set(segment.next)
        segment.next = null
        segment.limit = 0
        segment
      }
    }
  }

  fun recycle(segment: Segment) {
    require((segment.next == null) && (segment.prev == null)) { "Failed requirement." }
    if (segment.shared) return
    val segmentId = (Thread.currentThread().id and (hashBucketCount - 1).toLong()).toInt()
    val atomic = hashBuckets[segmentId]
    val oldSegment = atomic.getAndSet(SENTINEL)
    // Another thread holds this bucket; the segment is not kept.
    if (oldSegment === SENTINEL) return
    val limit = if (oldSegment != null) oldSegment.limit else 0

    // 65536 bytes is eight 8192-byte segments, the most one bucket keeps.
    if (limit >= 65536) {
      atomic.set(oldSegment)
    } else {
      segment.next = oldSegment
      segment.pos = 0
      segment.limit = limit + 8192
      atomic.set(segment)
    }
  }
}

package buffer

class Segment {
  // Only owner segment can write, and shared segment cannot be written.
  val data: ByteArray
  var pos = 0
  var limit = 0
  var shared: Boolean
  val owner: Boolean

  var next: Segment? = null
  var prev: Segment? = null

  constructor() {
    data = ByteArray(SIZE)
    owner = true
    shared = false
  }

  constructor(data: ByteArray, pos: Int, limit: Int, shared: Boolean, owner: Boolean) {
    this.data = data
    this.pos = pos
    this.limit = limit
    this.shared = shared
    this.owner = owner
  }

  /**
   * Removes this node from its circular list and returns the next node, or null when this was the
   * only node. prev and next must both be set.
   */
  fun unlink(): Segment? {
    val result = if (next === this) null else next
    prev!!.next = next
    next!!.prev = prev
    next = null
    prev = null
    return result
  }

  /**
   * Inserts segment right after this one; next must be set, so this must already be in a circular
   * list.
   */
  fun push(segment: Segment) {
    segment.prev = this
    segment.next = next
    next!!.prev = segment
    next = segment
  }

  /**
   * Both segments use the same array. The copy is not the owner, so writeTo refuses it as a sink.
   */
  fun share(): Segment {
    shared = true // Mark the content of this segment as shared.
    return Segment(data, pos, limit, true, false)
  }

  fun writeTo(sink: Segment, byteCount: Int) {
    val data2 = sink.data
    check(sink.owner) { "only owner can write" }
    // Example: with pos 300, limit 8150 and byteCount 200, the data fits only after compaction.
    // 8050 bytes go to the front, then the new bytes end at 8050.
    if (sink.limit + byteCount > SIZE) {
      if (sink.shared) throw IllegalArgumentException()
      if (sink.limit + byteCount - sink.pos > SIZE) throw IllegalArgumentException()
      // Move the sink's unread bytes to the start of its array.
      data2.copyInto(data2, 0, sink.pos, sink.limit)
      sink.limit -= sink.pos
      sink.pos = 0
    }
    data.copyInto(data2, sink.limit, pos, pos + byteCount)
    sink.limit += byteCount
    pos += byteCount
  }

  companion object {
    const val SIZE = 8192
  }
}

/*
 * Copies a collection into an array without trusting its reported size. Elements are read until
 * the iterator runs dry, and the array grows when more arrive than size promised or is trimmed
 * when fewer do. The second form reuses the caller's array when it is large enough, and otherwise
 * allocates one of the same runtime element type.
 */
package c.h.b

import java.util.Arrays

object CollectionToArray {
    private val EMPTY = arrayOf<Any?>()

    @JvmStatic
    fun toArray(collection: Collection<*>): Array<Any?> {
        val size = collection.size

        when {
            size == 0 -> return EMPTY
            else -> {
                val iterator = collection.iterator()

                // Size and iteration may disagree, so an empty iterator still yields the empty
                // result.
                if (!iterator.hasNext()) {
                    return EMPTY
                } else {
                    var result = arrayOfNulls<Any>(size)
                    var i = 0

                    while (true) {
                        result[i++] = iterator.next()

                        // When the array is full, it is returned only if the iterator is also
                        // done; otherwise it grows. Example: size reports 4 but 6 elements arrive,
                        // so at i = 4 newSize = (12 + 1) ushr 1 = 6, and the array then fills
                        // exactly.
                        if (i >= result.size) {
                            if (!iterator.hasNext()) {
                                return result
                            }

                            // Grow by about half when the collection holds more than its size reported
                            var newSize = (i * 3 + 1) ushr 1

                            // If i * 3 + 1 overflows, newSize no longer exceeds i; it is then
                            // clamped to the fixed cap, and an array already at the cap cannot
                            // grow.
                            if (newSize <= i) {
                                if (i >= 2147483645)
                                    throw OutOfMemoryError()
                                newSize = 2147483645
                            }

                            result = Arrays.copyOf(result, newSize)
                        } else if (!iterator.hasNext()) {
                            // Fewer elements than reported: size 4 with 2 elements returns a copy
                            // of length 2.
                            return Arrays.copyOf(result, i)
                        }
                    }
                }
            }
        }
    }

    @JvmStatic
    fun toArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
        var result = array
        val size = collection.size

        when {
            // Empty input leaves the caller's array unchanged except that its first slot is set to
            // null.
            size == 0 -> if (result.isNotEmpty()) result[0] = null
            else -> {
                val iterator = collection.iterator()

                if (!iterator.hasNext()) {
                    if (result.isNotEmpty()) result[0] = null
                } else {
                    // Reflection keeps the caller's element type, so the result can be cast back
                    // to that array type.
                    if (size > result.size) {
                        @Suppress("UNCHECKED_CAST")
                        val newArray = java.lang.reflect.Array.newInstance(
                            result::class.java.componentType!!, size
                        ) as Array<Any?>
                        result = newArray
                    }

                    var i = 0

                    while (true) {
                        result[i++] = iterator.next()

                        if (i >= result.size) {
                            if (!iterator.hasNext()) {
                                return result
                            }

                            var newSize = (i * 3 + 1) ushr 1

                            if (newSize <= i) {
                                if (i >= 2147483645) {
                                    throw OutOfMemoryError()
                                }

                                newSize = 2147483645
                            }

                            result = Arrays.copyOf(result, newSize)
                        } else if (!iterator.hasNext()) {
                            // Only the caller's own array gets a null after the last element;
                            // grown or newly allocated arrays are trimmed instead.
                            if (result === array) {
                                result[i] = null
                                return result
                            } else {
                                return Arrays.copyOf(result, i)
                            }
                        }
                    }
                }
            }
        }

        return result
    }
}

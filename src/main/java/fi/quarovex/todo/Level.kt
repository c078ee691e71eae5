/*
 * Four ordered severity levels; rank runs 0 to 3 for comparisons.
 */
package fi.quarovex.todo

enum class Level(val rank: Int) { Low(0), Medium(1), High(2), Critical(3) }

/*
 * Orders tags by name using compareValues, the names' natural ordering.
 */
package fi.quarovex.todo

private class RenameTagComparator : Comparator<TodoTag> {
    override fun compare(a: TodoTag, b: TodoTag): Int = compareValues(a.name, b.name)
}

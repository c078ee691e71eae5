/*
 * Lifecycle states a task moves through, ending with deletion.
 */
package fi.quarovex.todo

enum class Status { Active, Done, Deleted }

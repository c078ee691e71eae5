/*
 * Describes a list by id, name and scope, with kind defaulting to "task" and workspaceId to null.
 */
package fi.quarovex.todo

data class TodoList(
    val id: String,
    val name: String,
    val scope: Scope,
    val kind: String = "task",
    val workspaceId: String? = null,
)

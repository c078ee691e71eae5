/*
 * Groups the user, workspace, list ids, lists, tags and tasks loaded remotely at startup.
 */
package fi.quarovex.todo

data class RemoteBootstrap(
    val userId: String,
    val timezone: String,
    val workspaceId: String?,
    val personalListId: String?,
    val familyListId: String?,
    val lists: List<TodoList>,
    val tags: List<TodoTag>,
    val tasks: List<TodoTask>,
)

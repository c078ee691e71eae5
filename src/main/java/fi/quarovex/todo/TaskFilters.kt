/*
 * Holds task filter criteria as one immutable value: listId and tag default to empty strings, and
 * the four other fields default to null.
 */
package fi.quarovex.todo

data class TaskFilters(
    val listId: String = "",
    val tag: String = "",
    val priority: Level? = null,
    val workflowStatus: WorkflowStatus? = null,
    val scope: Scope? = null,
    val assigned: AssignedFilter? = null,
)

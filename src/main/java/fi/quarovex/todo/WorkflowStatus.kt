/*
 * Workflow stages in declaration order, each with a spaced display title.
 */
package fi.quarovex.todo

enum class WorkflowStatus(val title: String) {
    NoStatus("No Status"),
    NextUp("Next Up"),
    InProgress("In Progress"),
    Completed("Completed")
}

/*
 * Lists seven task properties in a private enum, so it is visible only inside this file.
 */
package fi.quarovex.todo

private enum class TaskProperty {
    Tags,
    Date,
    Priority,
    Status,
    Project,
    Visibility,
    AssignedTo,
}

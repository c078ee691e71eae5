/*
 * Sends a restore request carrying only the task's id to QuarovexApi.
 */
package fi.quarovex.todo

suspend fun restoreTaskOnServer(task: TodoTask, token: String) {
    QuarovexApi.restoreTask(task.id, token)
}

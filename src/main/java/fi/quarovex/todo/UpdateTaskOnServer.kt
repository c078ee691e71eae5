/*
 * Sends the whole task object to QuarovexApi as an update.
 */
package fi.quarovex.todo

suspend fun updateTaskOnServer(task: TodoTask, token: String) {
    QuarovexApi.updateTask(task, token)
}

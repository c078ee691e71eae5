/*
 * Deletes a task on the server on the IO dispatcher; any failure is caught and reported through
 * the model's authMessage instead of being thrown.
 */
package fi.quarovex.todo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class DeleteTaskJob(
    private val task: TodoTask,
    private val token: String,
    private val model: TodoViewModel
) {
    suspend operator fun invoke() {
        runCatching {
            withContext(Dispatchers.IO) { QuarovexApi.deleteTask(task.id, token) }
        }.onFailure {
            // Overwrites any earlier authMessage, so only the latest failure is shown.
            model.authMessage = "Deleted locally. Refresh sync when the connection is back."
        }
    }
}

suspend fun TodoViewModel.deleteRemote(task: TodoTask, token: String) = DeleteTaskJob(task, token, this)()

/*
 * Pushes a task edit to the server on the IO dispatcher; failures set authMessage rather than
 * propagating to the caller.
 */
package fi.quarovex.todo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun TodoViewModel.updateTaskSync(task: TodoTask, token: String) {
    runCatching {
        withContext(Dispatchers.IO) {
            updateTaskOnServer(task, token)
        }
    }.onFailure { authMessage = "Edited locally. Refresh sync when the connection is back." }
}

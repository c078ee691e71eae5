/*
 * Restores a task on the server via the IO dispatcher; any failure is swallowed and reported
 * through authMessage.
 */
package fi.quarovex.todo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun TodoViewModel.restoreTaskSync(task: TodoTask, token: String) {
    runCatching {
        withContext(Dispatchers.IO) {
            restoreTaskOnServer(task, token)
        }
    }.onFailure { authMessage = "Restored locally. Refresh sync when the connection is back." }
}

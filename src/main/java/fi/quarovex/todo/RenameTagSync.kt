/*
 * Pushes a tag rename to the server on the IO dispatcher, turning any failure into an authMessage
 * text instead of an exception.
 */
package fi.quarovex.todo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun TodoViewModel.renameTagSync(tag: TodoTag, normalized: String, token: String) {
    runCatching {
        withContext(Dispatchers.IO) {
            renameTagOnServer(tag, normalized, token)
        }
    }.onFailure { authMessage = "Renamed locally. Refresh sync when the connection is back." }
}

/*
 * Renames a tag on the server by id; with no runCatching here, exceptions from QuarovexApi reach
 * the caller.
 */
package fi.quarovex.todo

private class RenameTagCall(
    private val target: TodoTag,
    private val normalized: String,
    private val token: String
) {
    suspend operator fun invoke() {
        QuarovexApi.renameTag(target.id, normalized, token)
    }
}

suspend fun renameTagOnServer(target: TodoTag, normalized: String, token: String) = RenameTagCall(target, normalized, token)()

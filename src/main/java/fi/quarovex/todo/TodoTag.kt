package fi.quarovex.todo

import java.time.LocalDate

/**
 * A named tag within a scope.
 */
data class TodoTag(
    val id: String,
    val userId: String = "usr_local",
    val workspaceId: String? = null,
    val name: String,
    val scope: Scope = Scope.Personal,
    val createdAt: String = LocalDate.now().toString(),
    val updatedAt: String = LocalDate.now().toString(),
)

/*
 * Two task visibility scopes, each with a display title.
 */
package fi.quarovex.todo

enum class Scope(val title: String) {
    Personal("Private"),
    Family("Shared family"),
}

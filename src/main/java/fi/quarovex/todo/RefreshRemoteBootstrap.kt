/*
 * Fetches a RemoteBootstrap from QuarovexApi using the given token.
 */
package fi.quarovex.todo

private class RefreshRemoteBootstrap(private val token: String) {
    suspend operator fun invoke(): RemoteBootstrap = QuarovexApi.bootstrap(token)
}

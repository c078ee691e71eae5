/*
 * Fetches the bootstrap payload from QuarovexApi using an already-verified token.
 */
package fi.quarovex.todo

suspend fun fetchRemoteBootstrap(verifiedToken: String): RemoteBootstrap = QuarovexApi.bootstrap(verifiedToken)

package app.util

/**
 * Base of a closed class hierarchy.
 */
sealed class ClientSource

package app.coroutine

/**
 * Represents the current state of a coroutine
 *  @property COROUTINE_SUSPENDED the coroutine is suspended
 */
enum class CoroutineState {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED,
}

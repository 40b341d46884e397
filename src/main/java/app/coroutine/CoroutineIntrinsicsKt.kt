package app.coroutine

/**
 *   Returns a unique token to indicate that a coroutine is suspended.
 *   @return a representation that the coroutine is suspended
 */
fun getCoroutineSuspended(): Any = CoroutineState.COROUTINE_SUSPENDED

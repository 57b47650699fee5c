package app.templates2

// Ignores its argument and always yields null.
object NoOpCallback : (Any?) -> Nothing? {

    /**
     * Through function variance it fits any one-argument slot whose result is nullable.
     */
    override fun invoke(it: Any?): Nothing? = null
}

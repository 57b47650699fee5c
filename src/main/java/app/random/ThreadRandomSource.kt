package app.random

import java.util.Random

/**
 * Random source that takes its generator from a holder.
 */
class ThreadRandomSource() : RandomSource() {

    /**
     * No generator is cached here; each call asks the holder again.
     */
    private val randomHolder = RandomHolder()

    override fun random(): Random {
        return randomHolder.get()
    }
}

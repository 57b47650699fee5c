package app.random

import app.platform.platformImplementations
import java.io.Serializable

/**
 * Provider of random numbers.
 */
abstract class RandomNumbers {

    /**
     * Gets the next random float.
     *
     * @return the next float.
     */
    abstract fun nextFloat(): Float

    /**
     * Gets a next random int.
     *
     * @return the next int.
     */
    abstract fun nextInt(): Int

    /**
     * Gets a next random int for the given bound.
     *
     * @param bound the bound.
     * @return next int.
     */
    abstract fun nextIntBounded(bound: Int): Int

    /**
     * Default random number generation, delegating to the platform's generator.
     */
    companion object Default : RandomNumbers(), Serializable {

        /**
         * Created once when the companion is first used; every call below delegates to this
         * platform instance.
         */
        private val defaultInstance: RandomNumbers = platformImplementations.defaultRandom()

        override fun nextFloat(): Float {
            return defaultInstance.nextFloat()
        }

        override fun nextInt(): Int {
            return defaultInstance.nextInt()
        }

        /**
         * The bound is passed through unchanged, so its allowed range is the platform instance's.
         */
        override fun nextIntBounded(bound: Int): Int {
            return defaultInstance.nextIntBounded(bound)
        }
    }
}

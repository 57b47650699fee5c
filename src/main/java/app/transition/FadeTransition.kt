/*
 * Builds and runs a fade from the target's current drawable to a finished request's drawable. The
 * Factory decides for each result: non-success results and memory-cache hits get the NONE phase,
 * and other successes get a FadeTransition. transition() packs both drawables, the scale, the
 * duration and two flags into TransitionParameters and hands them to the target's onSuccess or
 * onError.
 */
package app.transition

import app.drawable.TransitionParameters
import app.lifecycle.ErrorResult
import app.lifecycle.SuccessResult
import imagedecode.DataSource

/**
 * An [AnimationPhase] that fades the success/error drawable into the request's target.
 *
 * @param durationMillis The duration of the fade animation. Must be > 0.
 * @param preferExactSize Passed on to the [TransitionParameters].
 */
class FadeTransition(
  private val target: AppFonts,
  private val result: CoroutineDispatchers,
  val durationMillis: Int,
  val preferExactSize: Boolean,
) : AnimationPhase {

  /**
   * Rejects zero or negative durations at construction, the same check the Factory makes.
   */
  init {
    require(durationMillis > 0) { "durationMillis must be > 0." }
  }

  override fun transition() {
    // The fifth argument is false only for a success whose placeholder was cached, and an error
    // result gives true.
    val parameters = TransitionParameters(
      target.drawable,
      result.drawable,
      result.request.scale,
      durationMillis,
      result !is SuccessResult || !result.isPlaceholderCached,
      preferExactSize
    )

    // A result that is neither a success nor an error falls through without calling the target.
    when (result) {
      is SuccessResult -> target.onSuccess(parameters)
      is ErrorResult -> target.onError(parameters)
    }
  }

  class Factory @JvmOverloads constructor(
    private val durationMillis: Int = 100,
    private val preferExactSize: Boolean = false,
  ) : AnimationPhase.Factory {

    init {
      require(durationMillis > 0) { "durationMillis must be > 0." }
    }

    override fun create(target: AppFonts, result: CoroutineDispatchers): AnimationPhase {
      if (result !is SuccessResult) return AnimationPhase.Factory.NONE.create(target, result)
      // Results served from the memory cache are shown without a fade.
      return when (result.dataSource) {
        DataSource.MEMORY_CACHE -> AnimationPhase.Factory.NONE.create(target, result)
        else -> FadeTransition(target, result, durationMillis, preferExactSize)
      }
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      return other is Factory &&
        durationMillis == other.durationMillis &&
        preferExactSize == other.preferExactSize
    }

    override fun hashCode(): Int {
      var result = durationMillis.hashCode()
      result = 31 * result + preferExactSize.hashCode()
      return result
    }
  }
}

/*
 * Tests a Size against ORIGINAL using data-class equality on both dimensions.
 */
package app.size

object SizeUtils {
    fun isOriginal(size: Size):Boolean{
        return size == Size.ORIGINAL
    }

}

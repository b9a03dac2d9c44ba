/*
 * Models a page lookup result: no data, one page with a count that defaults to 1, or two pages
 * with a count. fold maps each case to an integer array through the matching callback.
 */
package ro.pellavio.casamea.result

sealed class PageResult {
    object NoData : PageResult()
    class SinglePage(val page: String, val count: Int = 1) : PageResult()
    class TwoPages(val firstPage: String, val secondPage: String, val count: Int) : PageResult()

    fun fold(
        noData: () -> Array<Int>,
        singlePage: (String, Int) -> Array<Int>,
        multiplePages: (String, String, Int) -> Array<Int>
    ): Array<Int> {
        /**
         * The when is exhaustive over the sealed subclasses, so a new subclass needs a matching
         * fold parameter.
         */
        return when (this) {
            is NoData -> noData()
            is SinglePage -> singlePage(page, count)
            is TwoPages -> multiplePages(firstPage, secondPage, count)
        }
    }
}

package ro.pellavio.casamea.utils

/**
 * A simple [ArrayList] extension that invokes a function whenever a single element is added
 * with [add] or removed with [remove]
 *
 * @param observer function invoked when an element is added or removed
 */
class ObservableList<Element> (
    private var observer: () -> Unit
) : ArrayList<Element>() {
    /**
     * The observer fires only when the list actually changed.
     */
    override fun add(element: Element): Boolean {
        val result = super.add(element)
        if (result) observer()

        return result
    }

    /**
     * A missing element returns false and does not notify.
     */
    override fun remove(element: Element): Boolean {
        val result = super.remove(element)
        if (result) observer()

        return result
    }

    /**
     * addAll and removeAt pass through without calling the observer.
     */
    override fun addAll(elements: Collection<Element>): Boolean {
        return super.addAll(elements)
    }

    override fun removeAt(index: Int): Element {
        return super.removeAt(index)
    }
}

package account

import androidx.recyclerview.widget.GridLayoutManager

/**
 * Class to use with RecyclerView GridLayoutManager, it allow select
 * which cell takes the whole width and which fits into one.
 */
class HeaderSpanSizeLookup internal constructor() : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        // If it's the header, span it across 2 columns.
        return if (position == 0) 2 else 1
    }
}

/*
 * RecyclerView holder base that binds the subclass's annotated view fields to its item view on
 * construction.
 */
package ro.pellavio.casamea.helper.views

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife

abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    init {
        ButterKnife.bind(this, itemView)
    }
}

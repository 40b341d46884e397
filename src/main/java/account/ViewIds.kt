package account

import android.view.View

object ViewIds {
    fun generateViewId(): Int = View.generateViewId()
}

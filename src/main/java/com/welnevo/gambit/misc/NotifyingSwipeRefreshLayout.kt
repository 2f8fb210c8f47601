package com.welnevo.gambit.misc

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * A SwipeRefreshLayout that tells its listener when the user starts and ends a pull.
 */
class NotifyingSwipeRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwipeRefreshLayout(context, attrs) {

    interface OnPullListener {
        fun onPullStarted()
        fun onPullEnded()
    }

    private var onPullListener: OnPullListener? = null
    private var pulling = false

    fun setOnPullListener(listener: OnPullListener?) {
        onPullListener = listener
    }

    /**
     * The layout gets touch events itself only once it has taken over the gesture as a pull.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (pulling) {
                pulling = false
                onPullListener?.onPullEnded()
            }
            else -> if (!pulling) {
                pulling = true
                onPullListener?.onPullStarted()
            }
        }
        return super.onTouchEvent(ev)
    }
}

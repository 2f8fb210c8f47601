package com.welnevo.gambit.helpers

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * This view can be used to recognize when its text size changes on canvas redraw. For instance, when
 * auto-sizing is used to make text bigger or smaller to fit the available space, those
 * changes are not reported by Android.
 * This view can be used to recognize those changes.
 */
class SizeAwareTextView : AppCompatTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    interface OnTextSizeChangedListener {
        fun onTextSizeChanged(view: SizeAwareTextView, textSize: Float)
    }

    var onTextSizeChangedListener: OnTextSizeChangedListener? = null

    /**
     * This is set from the size at construction, so the listener never fires for the initial size.
     */
    private var lastTextSize: Float = textSize

    override fun onDraw(canvas: Canvas) {
        // The check runs after drawing so that size changes from auto-sizing are already applied.
        super.onDraw(canvas)
        if (lastTextSize != textSize) {
            lastTextSize = textSize
            // Fires only when the size actually differs from the last drawn size.
            onTextSizeChangedListener?.onTextSizeChanged(this, textSize)
        }
    }
}

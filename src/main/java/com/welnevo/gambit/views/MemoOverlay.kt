/*
 * A RelativeLayout inflated from memo_overlay that shows how many memos there are in text1;
 * assigning memoList replaces the list and rewrites the count.
 */
package com.welnevo.gambit.views

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.pason.mobileviewer.R
import com.welnevo.gambit.model.Memo

class MemoOverlay(context: Context) : RelativeLayout(context) {

    private lateinit var text1: TextView
    @JvmField var amount: Double = 0.0

    var memoList: List<Memo> = arrayListOf()
        set(value) {
            field = value
            text1.text = value.size.toString()
        }

    init {
        View.inflate(context, R.layout.memo_overlay, this)

        // text1 must be bound before memoList is assigned, because the setter writes to it.
        text1 = findViewById<TextView>(R.id.text1)!!
        memoList = arrayListOf()

        text1.text = "0"
    }
}

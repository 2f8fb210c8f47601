package com.welnevo.gambit.events

import com.welnevo.gambit.model.Memo

/**
 * Contains a list of memos and whether they are meant for the chart.
 */
class MemoServiceResponseEvent(val memoList: List<Memo>, val isForChart: Boolean)

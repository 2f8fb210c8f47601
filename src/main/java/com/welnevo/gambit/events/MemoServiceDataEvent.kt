package com.welnevo.gambit.events

import com.welnevo.gambit.model.Memo

/**
 * Contains a list of memos.
 */
class MemoServiceDataEvent(val memoList: List<Memo>)

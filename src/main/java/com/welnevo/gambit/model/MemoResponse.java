package com.welnevo.gambit.model;

import java.util.List;

/**
 * Gson target for the memo service's answer: the memos of the requested well and range.
 */
public class MemoResponse {
    private List<Memo> memos;

    public List<Memo> getMemos() {
        return memos;
    }
}

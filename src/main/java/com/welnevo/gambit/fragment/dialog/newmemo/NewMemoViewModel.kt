/*
 * Keeps a memo draft as LiveData for the view and, on send, posts it in viewModelScope through
 * MemoService for the stored well guid.
 */
package com.welnevo.gambit.fragment.dialog.newmemo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welnevo.gambit.App
import com.welnevo.gambit.services.MemoService
import javax.inject.Inject
import kotlinx.coroutines.launch

class NewMemoViewModel : ViewModel() {
    @Inject
    lateinit var memoService: MemoService

    private var wellGuid: String? = null

    private val mutableText = MutableLiveData("")

    val text: LiveData<String> = mutableText

    /**
     * Must run before onSendClick, since it calls App.inject for the lateinit memoService and sets
     * the guid that sending needs.
     */
    fun initWithWellGuid(wellGuid: String) {
        App.inject(this)
        this.wellGuid = wellGuid
    }

    fun updateComment(newComment: String) {
        mutableText.value = newComment
    }

    fun onSendClick() {
        viewModelScope.launch {
            wellGuid?.let { guid ->
                mutableText.value?.apply {
                    // An empty draft is skipped, as is a null guid above, so sending then does
                    // nothing.
                    if (this.isNotEmpty()) {
                        memoService.postMemo(wellGuid = guid, message = this)
                    }
                }
            }
        }
    }
}

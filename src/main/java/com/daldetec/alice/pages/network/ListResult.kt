/*
 * One page of list data with paging flags, a cursor that defaults to zero, and an optional error.
 */
package com.daldetec.alice.pages.network

import androidx.annotation.Keep

@Keep
data class ListResult<T>(
    var loadMore: Boolean,
    var hasMore: Boolean,
    var data: List<T>,
    var cursor: Int = 0,
    var error: LitNetError? = null,
)

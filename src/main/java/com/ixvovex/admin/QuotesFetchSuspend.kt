/*
 * Callable that asks the model's api for quotes each time it is invoked.
 */
package com.ixvovex.admin

class QuotesFetchSuspend(private val model: AdminViewModel) {
    suspend operator fun invoke() = model.api.quotes()
}

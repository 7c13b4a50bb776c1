/*
 * Callable that sends one quote's id, new text and visibility through the model's api.
 */
package com.ixvovex.admin

class UpdateQuoteSuspend(private val model: AdminViewModel, private val quote: AdminQuote, private val text: String, private val isPublic: Boolean) {
    suspend operator fun invoke() = model.api.updateQuote(quote.id, text, isPublic)
}

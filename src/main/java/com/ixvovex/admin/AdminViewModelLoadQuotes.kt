/*
 * Fetches admin quotes through the model's api, suspending until the list returns.
 */
package com.ixvovex.admin

suspend fun AdminViewModel.loadQuotes(): List<AdminQuote> = api.quotes()

/*
 * Passes the given id straight to api.deleteQuote and returns its result unchanged.
 */
package com.ixvovex.admin

internal suspend fun AdminViewModel.removeQuote(id: String) = api.deleteQuote(id)

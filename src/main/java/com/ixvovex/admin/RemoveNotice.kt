/*
 * Passes the given id straight to api.deleteNotice and returns its result unchanged.
 */
package com.ixvovex.admin

internal suspend fun AdminViewModel.removeNotice(id: String) = api.deleteNotice(id)

/*
 * Passes the given id straight to api.deleteFrame and returns its result unchanged.
 */
package com.ixvovex.admin

internal suspend fun AdminViewModel.removeFrame(id: String) = api.deleteFrame(id)

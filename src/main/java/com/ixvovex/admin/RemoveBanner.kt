/*
 * Passes the given id straight to api.deleteBanner and returns its result unchanged.
 */
package com.ixvovex.admin

internal suspend fun AdminViewModel.removeBanner(id: String) = api.deleteBanner(id)

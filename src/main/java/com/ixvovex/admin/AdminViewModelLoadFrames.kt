/*
 * Suspends for the api's frame list and passes it straight back unchanged.
 */
package com.ixvovex.admin

suspend fun AdminViewModel.loadFrames(): List<AdminFrame> = api.frames()

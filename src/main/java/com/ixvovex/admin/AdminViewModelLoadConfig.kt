/*
 * Suspends for a single AdminConfig object from the api, not a list.
 */
package com.ixvovex.admin

suspend fun AdminViewModel.loadConfig(): AdminConfig = api.config()

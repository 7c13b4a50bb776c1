/*
 * Suspends to fetch the admin dashboard summary by delegating to the model's api.
 */
package com.ixvovex.admin

suspend fun AdminViewModel.loadDashboard(): AdminDashboard = api.dashboard()

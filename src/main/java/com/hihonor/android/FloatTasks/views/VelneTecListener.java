package com.hihonor.android.FloatTasks.views;

/**
 * The type FloatViewManager is known by as the dock's listener. The dock calls the manager's own
 * members, so nothing is declared here.
 */
interface VelneTecListener {
}

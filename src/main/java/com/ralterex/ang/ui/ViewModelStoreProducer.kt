/*
 * Returns the activity's ViewModelStore, reading it on each invoke rather than at construction.
 */
package com.ralterex.ang.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

private class ViewModelStoreProducer(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}

/*
 * Returns the activity's default ViewModelProvider factory. The factory is read on each invoke,
 * not at construction.
 */
package com.ralterex.ang.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

private class ViewModelFactoryProducer(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}

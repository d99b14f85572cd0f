/*
 * A String callback that ignores its argument and does nothing.
 */
package com.ralterex.ang.ui

internal object SetupViewModelCallback: (String) -> Unit {
    override fun invoke(value: String) { }
}

/*
 * Wraps a lambda as a LiveData Observer whose equality and hash code follow the wrapped function.
 * Two adapters around the same lambda therefore compare equal in equality-based lookups.
 */
package com.ralterex.ang.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class ObserverFunctionAdapter<Value : Any>(private val function: (Value) -> Unit) : Observer<Value>, FunctionAdapter {
    override fun onChanged(value: Value) {
        function(value)
    }

    /**
     * Equality holds with any Observer that also implements FunctionAdapter and has an equal
     * delegate, not only with this class.
     */
    override fun equals(other: Any?): Boolean {
        return (other is Observer<*> && 
                other is FunctionAdapter && 
                this.functionDelegate == other.functionDelegate)
    }

    override fun hashCode(): Int {
        return this.functionDelegate.hashCode()
    }

    override fun getFunctionDelegate(): Function<*> = function
}

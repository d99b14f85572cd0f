/*
 * Reports the version string of the V2RayCore library.
 */
package com.ralterex.ang.util

import libv2ray.V2RayCore

object SpeedtestUtil {
    fun getLibVersion(): String = V2RayCore.version()
}

package com.ralterex.ang.start

import android.widget.EditText
import com.ralterex.ang.R
import com.ralterex.ang.ui.LoginActivity
import com.ralterex.ang.ui.StarterActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.system.exitProcess

/** The start: opens the launcher activity and prints the screen it settles on. */
fun main(args: Array<String>) {
    // The run happens in Robolectric's own class loader: the arguments reach it as a system property.
    System.setProperty("start.login", args.joinToString("\n"))
    val result = JUnitCore.runClasses(StartRun::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
class StartRun {
    @Test
    fun start() {
        // settle gives startup 1.5 s of real time for its requests to answer.
        val host = Host().launch(StarterActivity::class.java).settle()
        // With a user name and password given, they are typed into the login screen.
        val args = System.getProperty("start.login", "").split("\n")
        if (args.size == 2 && host.activity is LoginActivity) {
            host.activity.findViewById<EditText>(R.id.edtUserName).setText(args[0])
            host.activity.findViewById<EditText>(R.id.edtUserPass).setText(args[1])
            host.activity.findViewById<android.view.View>(R.id.btnLogin).performClick()
            // Four seconds for the login answer before the screen is printed.
            host.settle(4000)
        }
        println(host.screen())
    }
}

/*
 * Sets the start layout and nothing else: it reads no intent and starts no screen.
 */
package mcpe.game.killer.mod.ui.start

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import mcpe.game.killer.mod.R

// Shown while ModificationsApplication checks the subscription
class StartActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)
    }
}

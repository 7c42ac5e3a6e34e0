/*
 * Hosts the catalogue list in one container and switches it between all add-ons and favourites
 * from two tab labels.
 */
package mcpe.game.killer.mod.ui

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import mcpe.game.killer.mod.R
import mcpe.game.killer.mod.databinding.ActivityMainBinding
import mcpe.game.killer.mod.ui.main.ModificationsFragment

class MainActivity : AppCompatActivity() {
  private lateinit var binding: ActivityMainBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityMainBinding.inflate(LayoutInflater.from(this))
    setContentView(binding.root)
    // Opens the full list first; the tabs show which list is on screen through isActivated.
    navigate(false)
    binding.mapsTextView.setOnClickListener { navigate(false) }
    binding.favoritesTextView.setOnClickListener { navigate(true) }
  }

  private fun navigate(isFavorites: Boolean) {
    // Pops the top back-stack entry, if there is one, so no page pushed earlier covers the new
    // list.
    supportFragmentManager.popBackStack()
    supportFragmentManager.beginTransaction()
        .replace(R.id.container, ModificationsFragment.newInstance(isFavorites))
        .commit()
    binding.mapsTextView.isActivated = !isFavorites
    binding.favoritesTextView.isActivated = isFavorites
  }
}

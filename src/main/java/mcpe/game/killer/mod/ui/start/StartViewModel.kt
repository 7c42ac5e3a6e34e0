/*
 * A ViewModel that is given the repository and declares no members of its own.
 */
package mcpe.game.killer.mod.ui.start

import androidx.lifecycle.ViewModel
import mcpe.game.killer.mod.data.ModificationsRepository

class StartViewModel(private val repository: ModificationsRepository) : ViewModel()

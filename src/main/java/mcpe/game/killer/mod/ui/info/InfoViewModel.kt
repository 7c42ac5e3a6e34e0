/*
 * Loads one modification by id into LiveData on creation, and reloads it after every favorite
 * toggle.
 */
package mcpe.game.killer.mod.ui.info

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import mcpe.game.killer.mod.data.Modification
import mcpe.game.killer.mod.data.ModificationsRepository

class InfoViewModel(
    private val repository: ModificationsRepository,
    private val modId: Int
) : ViewModel() {
    val modification = MutableLiveData<Modification>()

    init {
        viewModelScope.launch { modification.postValue(repository.findModById(modId)) }
    }

    fun toggleFavorite() {
        // A toggle is ignored until the initial load has produced a value.
        val value = modification.value ?: return
        viewModelScope.launch {
            repository.toggleFavorite(value)
            // Re-reads the modification from the repository so the UI shows the stored favorite
            // state.
            modification.postValue(repository.findModById(modId))
        }
    }
}

/*
 * Supplies the list for one ModificationsFragment, with its flag passed on to the repository
 * query. Loading starts once, on construction, in viewModelScope. Each list the repository emits
 * is posted to modifications. toggleFavorite only hands the change to the repository, so the new
 * state reaches the view through that stream.
 */
package mcpe.game.killer.mod.ui.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import mcpe.game.killer.mod.data.Modification
import mcpe.game.killer.mod.data.ModificationsRepository

class ModificationsViewModel(
    private val modificationsRepository: ModificationsRepository,
    private val isFavorites: Boolean
) : ViewModel() {

    val modifications = MutableLiveData<List<Modification>>()

    init {
        loadModifications()
    }

    fun toggleFavorite(modification: Modification) {
        viewModelScope.launch {
            modificationsRepository.toggleFavorite(modification)
        }
    }

    // Fetches, stores and then observes the stored modifications
    private fun loadModifications() {
        viewModelScope.launch {
            val data = modificationsRepository.getModifications()
            modificationsRepository.saveModifications(data)
            modificationsRepository.saveFiles(data)
            // Runs after the saves, so the stored data already holds the fetched list when
            // observed.
            modificationsRepository.getModifications(isFavorites)
                .collect { modifications.postValue(it) }
        }
    }
}

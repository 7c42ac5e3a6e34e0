/*
 * Shows modifications in a plain RecyclerView, and newInstance stores a favorites flag in the
 * arguments. That flag is handed to a Koin-built ModificationsViewModel, whose LiveData feeds the
 * adapter while the view exists. Tapping a row replaces the container with DetailsFragment for
 * that id and adds it to the back stack. Tapping the favorite button goes to the view model.
 */
package mcpe.game.killer.mod.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import mcpe.game.killer.mod.R
import mcpe.game.killer.mod.data.Modification
import mcpe.game.killer.mod.ui.info.DetailsFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

private const val EXTRA_FAVORITE = "is_favorite"

class ModificationsFragment : Fragment() {

    companion object {

        fun newInstance(isFavorites: Boolean) = ModificationsFragment().apply {
            arguments = Bundle().apply {
                putBoolean(EXTRA_FAVORITE, isFavorites)
            }
        }
    }

    private val viewModel by viewModel<ModificationsViewModel> {
        // Missing arguments give false, the same as newInstance(false).
        parametersOf(arguments?.getBoolean(EXTRA_FAVORITE) ?: false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(context) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = ModificationsAdapter(::openDetails, viewModel::toggleFavorite)
        (view as RecyclerView).adapter = adapter
        // Observing with viewLifecycleOwner stops updates when the view is destroyed, while the
        // view model outlives it.
        viewModel.modifications.observe(viewLifecycleOwner, adapter::setModifications)
    }

    private fun openDetails(modification: Modification) {
        parentFragmentManager.beginTransaction()
            .replace(R.id.container, DetailsFragment.newInstance(modification.id))
            .addToBackStack(null)
            .commit()
    }
}

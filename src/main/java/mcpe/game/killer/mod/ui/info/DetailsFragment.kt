/*
 * Shows one modification's title, description, image and favorite state, and lets the user toggle
 * the favorite or open its file in another app. The id comes from the fragment arguments and is
 * passed to an InfoViewModel through Koin. The views are redrawn each time that model's
 * modification LiveData changes. Clicks go to the view model or to exportModification.
 */
package mcpe.game.killer.mod.ui.info

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import mcpe.game.killer.mod.R
import mcpe.game.killer.mod.data.Modification
import mcpe.game.killer.mod.databinding.FragmentInfoBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class DetailsFragment : Fragment() {

    companion object {

        /**
         * Use this factory rather than the bare constructor, because the view model reads its id
         * from these arguments.
         */
        fun newInstance(id: Int) = DetailsFragment().apply {
            arguments = Bundle().apply {
                putInt(EXTRA_MODIFICATION_ID, id)
            }
        }
    }

    private var _binding: FragmentInfoBinding? = null
    private val viewModel by viewModel<InfoViewModel> {
        // With no arguments the id falls back to -1, while arguments lacking the key give 0 from
        // getInt.
        parametersOf(arguments?.getInt(EXTRA_MODIFICATION_ID) ?: -1)
    }
    /**
     * This is valid only between onCreateView and onDestroyView, and access outside that window
     * throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.setNavigationIcon(R.drawable.ic_back)
        binding.toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }
        binding.favoriteButton.setOnClickListener { viewModel.toggleFavorite() }
        // This does nothing until the first load has posted a value.
        binding.exportButton.setOnClickListener { viewModel.modification.value?.also(::exportModification) }
        viewModel.modification.observe(viewLifecycleOwner) { modification ->
            with(binding) {
                titleTextView.text = modification.title
                descriptionTextView.text = modification.description
                favoriteButton.isActivated = modification.isFavorite
                Glide.with(this@DetailsFragment)
                    .load(modification.image)
                    .transform(CenterCrop())
                    .into(imageView)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the destroyed view hierarchy is not kept alive while the
        // fragment sits in the back stack.
        _binding = null
    }

    private fun exportModification(modification: Modification) {
        val uri = FileProvider.getUriForFile(
            requireContext(),
            "mcpe.game.killer.mod.fileprovider",
            modification.file
        )
        // Grants read access to MINECRAFT_PACKAGE explicitly, on top of the intent flag, so that
        // its activity can open the content URI.
        requireContext().grantUriPermission(MINECRAFT_PACKAGE, uri, FLAG_GRANT_READ_URI_PERMISSION)
        val intent = Intent(Intent.ACTION_VIEW)
            .setData(uri)
            .setFlags(FLAG_GRANT_READ_URI_PERMISSION or FLAG_ACTIVITY_NEW_TASK)
            .setComponent(ComponentName(MINECRAFT_PACKAGE, "$MINECRAFT_PACKAGE.MainActivity"))
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Falls back to the store listing for the package. If nothing handles market URIs
            // either, the export silently does nothing.
            try {
                startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$MINECRAFT_PACKAGE"))
                )
            } catch (e: ActivityNotFoundException) {
            }
        }
    }
}

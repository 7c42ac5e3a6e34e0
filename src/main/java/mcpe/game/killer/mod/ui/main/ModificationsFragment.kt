package mcpe.game.killer.mod.ui.main

/**
 * Private, so this key is visible only in this file.
 */
private const val EXTRA_FAVORITE = "is_favorite"

/*
 * Constants shared by the info screen: the argument key and the target package.
 */
package mcpe.game.killer.mod.ui.info

internal const val EXTRA_MODIFICATION_ID = "modification_id"
internal const val MINECRAFT_PACKAGE = "com.mojang.minecraftpe"

/*
 * Robolectric tests that drive the real app through its screens: startup with and without a
 * purchase, the paywall button, favourites from rows and from details, and export. Purchases are
 * seeded in the stub billing client's shared list. waitUntil runs the main looper while Room and
 * asset work finish on other threads.
 */
package mcpe.game.killer.mod

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import mcpe.game.killer.mod.ui.MainActivity
import mcpe.game.killer.mod.ui.info.MINECRAFT_PACKAGE
import mcpe.game.killer.mod.ui.money.kasha
import mcpe.game.killer.mod.ui.start.StartActivity
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ModificationsApplicationTest {

    /**
     * The test application is the app's own class, so its onCreate, with Koin and the billing
     * check, has run before each test.
     */
    private val app = RuntimeEnvironment.getApplication() as ModificationsApplication
    /**
     * Built and resumed on first use only, so tests that never touch it never open the list.
     */
    private val catalogue by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    @After
    fun tearDown() {
        // Each test's application startup starts Koin again, which fails if the previous Koin is
        // still running.
        stopKoin()
        // The list lives in a companion object shared by every test, so a purchase would leak into
        // the next test.
        BillingClient.purchases.clear()
    }

    // Runs the main looper until the condition holds: Room and the asset reads answer on other threads
    private fun waitUntil(condition: () -> Boolean) {
        // Gives up after 200 rounds, about four seconds of real sleep.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(20)
        }
        fail("the condition did not come true")
    }

    /**
     * Pops the next recorded start and gives null when none is left, so each call consumes one.
     */
    private fun started() = shadowOf(app).nextStartedActivity

    /**
     * The stub's queryPurchases and launchBillingFlow both read this list.
     */
    private fun subscribe() = BillingClient.purchases.add(Purchase(ModificationsApplication.iod, "token"))

    private fun view(id: Int) = catalogue.findViewById<View>(id)

    /**
     * The container's first child is the list view; getChildAt gives null past its last row.
     */
    private fun row(index: Int) = ((view(R.id.container) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(index)

    private fun titles() = (0..3).mapNotNull { row(it)?.findViewById<TextView>(R.id.titleTextView)?.text }

    private fun isFavorite(index: Int) = row(index).findViewById<View>(R.id.favoriteButton).isActivated

    private fun openDetails(index: Int) {
        waitUntil { titles().size == 3 }
        row(index).performClick()
        waitUntil { view(R.id.exportButton) != null && (view(R.id.titleTextView) as TextView).text.isNotEmpty() }
    }

    @Test
    fun startWithoutSubscriptionOpensPaywall() {
        assertNotNull(GlobalContext.getOrNull())
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        assertEquals("Modifications", (start.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text)
        val paywall = started()
        assertEquals(kasha::class.java.name, paywall.component?.className)
        assertEquals("true", paywall.getStringExtra("pay"))
        assertEquals(ModificationsApplication.iod, ModificationsApplication.skuDetails?.sku)
    }

    @Test
    fun startWithSubscriptionOpensCatalogue() {
        // Stops the startup Koin so that app.onCreate can run a second time with the purchase in
        // place.
        stopKoin()
        shadowOf(app).clearNextStartedActivities()
        subscribe()
        app.onCreate()
        val intent = started()
        assertNull(intent.getStringExtra("pay"))
        val kasha = Robolectric.buildActivity(kasha::class.java, intent).setup().get()
        assertEquals(MainActivity::class.java.name, started().component?.className)
        // Without the pay extra, kasha forwards to the catalogue and finishes at once.
        assertTrue(kasha.isFinishing)
    }

    @Test
    fun paywallButtonSubscribes() {
        shadowOf(app).clearNextStartedActivities()
        val intent = Intent(app, kasha::class.java).putExtra("pay", "true")
        val button = Robolectric.buildActivity(kasha::class.java, intent).setup().get().findViewById<View>(R.id.subscribeButton)
        button.performClick()
        // With no purchase the stub reports a cancel, so nothing is started.
        assertNull(started())

        subscribe()
        button.performClick()
        // With a purchase the stub reports it, and the app leaves for the catalogue.
        assertNull(started().getStringExtra("pay"))
    }

    @Test
    fun favouriteFromRowShowsInFavouritesTab() {
        waitUntil { titles().size == 3 }
        assertEquals(listOf("Creeper Guards", "Castle", "Rockets"), titles())
        assertTrue(view(R.id.mapsTextView).isActivated)
        row(1).findViewById<View>(R.id.favoriteButton).performClick()
        waitUntil { isFavorite(1) }

        view(R.id.favoritesTextView).performClick()
        // Only the row starred above, Castle, is in favourites.
        waitUntil { titles() == listOf("Castle") }
        assertFalse(view(R.id.mapsTextView).isActivated)

        view(R.id.mapsTextView).performClick()
        waitUntil { titles().size == 3 }
        // The star survives tab switches because it is stored in Room, not in the row.
        assertTrue(isFavorite(1))
    }

    @Test
    fun detailsFlipFavouriteAndBackArrowReturns() {
        openDetails(2)
        assertEquals("Rockets", (view(R.id.titleTextView) as TextView).text)
        val favorite = view(R.id.favoriteButton)
        assertFalse(favorite.isActivated)
        favorite.performClick()
        waitUntil { favorite.isActivated }

        val toolbar = view(R.id.toolbar) as Toolbar
        (0 until toolbar.childCount).map(toolbar::getChildAt).first { it is ImageButton }.performClick()
        waitUntil { view(R.id.exportButton) == null && titles().size == 3 }
        assertTrue(isFavorite(2))
    }

    @Test
    fun exportHandsTheFileToTheGameOrOpensItsStorePage() {
        openDetails(0)
        view(R.id.exportButton).performClick()
        val intent = shadowOf(catalogue).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(ComponentName(MINECRAFT_PACKAGE, "$MINECRAFT_PACKAGE.MainActivity"), intent.component)
        // The content URI maps the cache copy through the file provider's modifications path.
        assertEquals("content://mcpe.game.killer.mod.fileprovider/modifications/creeper.mcaddon", intent.dataString)
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // Export has already copied the add-on byte for byte from assets into the cache dir.
        assertArrayEquals(app.assets.open("creeper.mcaddon").readBytes(), File(app.cacheDir, "creeper.mcaddon").readBytes())

        // The game absent: its store page
        val store = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$MINECRAFT_PACKAGE"))
        shadowOf(app.packageManager).addResolveInfoForIntent(store, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "store"; name = "Store" }
        })
        // With this check on, starting an intent that no activity resolves throws, so the explicit
        // game intent fails while the registered store page resolves.
        shadowOf(app).checkActivities(true)
        view(R.id.exportButton).performClick()
        assertEquals(store.data, shadowOf(catalogue).nextStartedActivity.data)
    }
}

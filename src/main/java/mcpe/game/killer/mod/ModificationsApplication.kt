/*
 * Connects to Play Billing when the process starts and sets up dependency injection with Koin.
 * onCreate builds the shared billingClient with a listener for new purchases and then connects it.
 * Once connected, it checks existing subscriptions for the iod SKU. A purchased one opens kasha
 * directly; otherwise fail() fetches that SKU's details into the companion's skuDetails and opens
 * kasha with a "pay" extra. New iod purchases are acknowledged and, on success, also open kasha.
 */
package mcpe.game.killer.mod

import android.app.Application
import android.content.Intent
import androidx.room.Room
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.google.gson.GsonBuilder
import mcpe.game.killer.mod.data.ModificationsDatabase
import mcpe.game.killer.mod.data.ModificationsRepository
import mcpe.game.killer.mod.ui.info.InfoViewModel
import mcpe.game.killer.mod.ui.main.ModificationsViewModel
import mcpe.game.killer.mod.ui.money.kasha
import mcpe.game.killer.mod.ui.start.StartViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module

class ModificationsApplication : Application() {

    companion object {
        /**
         * SKU id matched against purchases and requested in fail(), for both the subscription
         * query and the SKU details query.
         */
        val iod = "id_billing_application"
        /**
         * Assigned in onCreate before startConnection; the purchase listener and fail() read it,
         * so they work only after onCreate has run.
         */
        lateinit var billingClient: BillingClient
        /**
         * Stays null until fail()'s async query returns a matching SKU, which happens after kasha
         * has already been started, so readers may still see null.
         */
        var skuDetails:SkuDetails? = null
    }

    private val appModule = module {

        single { this@ModificationsApplication }
        single { GsonBuilder().create() }

        // The two get() calls are filled by type from the other singles in this module, the only
        // one loaded.
        single { ModificationsRepository(cacheDir, assets, get(), get()) }
        single {
            // On a schema version change with no migration, Room drops and recreates the tables,
            // so stored rows are lost.
            Room.databaseBuilder(
                get(),
                ModificationsDatabase::class.java,
                "modifications.db"
            ).fallbackToDestructiveMigration().build()
        }
        viewModel {
            StartViewModel(get())
        }
        // The flag must be passed as an injection parameter at the call site, or resolution fails;
        // the same holds for id below.
        viewModel { (flag: Boolean) ->
            ModificationsViewModel(get(), flag)
        }
        viewModel { (id: Int) ->
            InfoViewModel(get(), id)
        }
    }

    override fun onCreate() {
        super.onCreate()
        println("OK")
        // Handles purchases reported while the client is connected; it does anything only for an
        // OK result with a non-null list.
        val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK
                && purchases != null
            ) {
                for (purchase in purchases) {
                    // Only iod purchases in the PURCHASED state are acknowledged; pending ones are
                    // skipped.
                    if (purchase.sku == iod
                        && purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                    ) {
                        val acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.purchaseToken)
                                .build()
                        billingClient.acknowledgePurchase(
                            acknowledgePurchaseParams,
                            object : AcknowledgePurchaseResponseListener {
                                override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
                                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                        // Started from the application context, which has no task
                                        // of its own, so FLAG_ACTIVITY_NEW_TASK is needed.
                                        applicationContext.startActivity(
                                            Intent(
                                                applicationContext,
                                                kasha::class.java
                                            ).setFlags(
                                                Intent.FLAG_ACTIVITY_NEW_TASK
                                            )
                                        )
                                    }
                                }
                            })
                    }
                }
            }
        }
        // The billing library requires enablePendingPurchases before build.
        billingClient =
            BillingClient.newBuilder(applicationContext).enablePendingPurchases()
                .setListener(purchasesUpdatedListener).build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    println("OK1")
                    // Reads the subscriptions the client already knows about, synchronously,
                    // inside the setup callback.
                    val queryPurchase = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
                    val queryPurchases = queryPurchase.purchasesList
                    // A null or empty list goes straight to fail().
                    if (queryPurchases != null && queryPurchases.isNotEmpty()) {
                        for (purchase in queryPurchases) {
                            if (purchase.sku == iod
                                && purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                            ) {
                                println("OKg")
                                applicationContext.startActivity(
                                    Intent(
                                        applicationContext,
                                        kasha::class.java
                                    ).setFlags(
                                        Intent.FLAG_ACTIVITY_NEW_TASK
                                    )
                                )
                            } else {
                                // fail() runs only when the last purchase is not a purchased iod.
                                // With [iod, other], kasha opens for the first item and fail()
                                // also runs for the last. With [other, iod], only the direct open
                                // happens.
                                if (queryPurchases.indexOf(purchase) == queryPurchases.size - 1) {
                                    println("OKV")
                                    fail()
                                }
                            }
                        }
                    } else {
                        println("OKV")
                        fail()
                    }
                }
            }

            // Disconnection is ignored; nothing here reconnects the client.
            override fun onBillingServiceDisconnected() {
            }
        })
        // Koin is started in the same onCreate, right after the billing connection is requested.
        startKoin {
            androidContext(this@ModificationsApplication)
            modules(appModule)
        }
    }

    private fun fail() {
        val skuList: MutableList<String> = ArrayList()
        skuList.add(iod)
        val params = SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.SUBS).setSkusList(skuList).build()
        // The query is asynchronous; its callback only stores the matching SkuDetails in the
        // companion.
        billingClient.querySkuDetailsAsync(
            params
        ) { billingResult: BillingResult, skuDetailsList: List<SkuDetails>? ->
            println("OK2")
            // Process the result.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                for (skuDetails in skuDetailsList) {
                    if (skuDetails.sku == iod) {
                        Companion.skuDetails = skuDetails
                    }
                }
            }
        }
        // Runs immediately, without waiting for the query above; "pay" is passed as the string
        // "true", not a boolean.
        applicationContext.startActivity(
            Intent(
                applicationContext,
                kasha::class.java
            ).putExtra("pay", "true").setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
            )
        )
    }
}

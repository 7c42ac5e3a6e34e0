/*
 * Stand-in for the billing library and service, which can't be had here, with the members the app
 * calls. It answers as an account with no subscription: no purchase, the offer's details, a billing
 * flow cancelled. The account's purchases are BillingClient.purchases, which no app code fills.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

class BillingResult(val responseCode: Int)

class Purchase(val sku: String, val purchaseToken: String, val purchaseState: Int = PurchaseState.PURCHASED) {
    object PurchaseState {
        const val PURCHASED = 1
    }

    class PurchasesResult(val purchasesList: List<Purchase>?)
}

class SkuDetails(val sku: String)

class SkuDetailsParams(val skusList: List<String>) {
    class Builder {
        private var skus = listOf<String>()
        fun setType(type: String) = this
        fun setSkusList(skus: List<String>) = apply { this.skus = skus }
        fun build() = SkuDetailsParams(skus)
    }

    companion object { fun newBuilder() = Builder() }
}

class AcknowledgePurchaseParams {
    class Builder {
        fun setPurchaseToken(token: String) = this
        fun build() = AcknowledgePurchaseParams()
    }

    companion object { fun newBuilder() = Builder() }
}

class BillingFlowParams {
    class Builder {
        fun setSkuDetails(skuDetails: SkuDetails) = this
        fun build() = BillingFlowParams()
    }

    companion object { fun newBuilder() = Builder() }
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

class BillingClient(private val listener: PurchasesUpdatedListener) {

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
    }

    object SkuType {
        const val SUBS = "subs"
    }

    class Builder {
        private lateinit var listener: PurchasesUpdatedListener
        fun enablePendingPurchases() = this
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun build() = BillingClient(listener)
    }

    companion object {
        val purchases = mutableListOf<Purchase>()

        fun newBuilder(context: Context) = Builder()
    }

    private val ok = BillingResult(BillingResponseCode.OK)

    /**
     * Reports setup finished with OK at once, inside the call; the real client connects to the
     * Play service and answers later.
     */
    fun startConnection(listener: BillingClientStateListener) = listener.onBillingSetupFinished(ok)

    fun queryPurchases(skuType: String) = Purchase.PurchasesResult(purchases.toList())

    /**
     * Answers inside the call with one SkuDetails per requested id, whatever the type; the real
     * one answers later, and only for products that exist.
     */
    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) =
        listener.onSkuDetailsResponse(ok, params.skusList.map(::SkuDetails))

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (purchases.isEmpty()) {
            listener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
        } else {
            listener.onPurchasesUpdated(ok, purchases.toList())
        }
        return ok
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) =
        listener.onAcknowledgePurchaseResponse(ok)
}

/*
 * Entry screen that decides from its intent whether to sell the subscription; the offer and the
 * billing client are shared state on the application object.
 */
package mcpe.game.killer.mod.ui.money

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.BillingFlowParams
import mcpe.game.killer.mod.ModificationsApplication
import mcpe.game.killer.mod.R
import mcpe.game.killer.mod.ui.MainActivity

// With pay="true" the paywall, else the catalogue
class kasha : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives null, which is not "true", so it also goes to the catalogue.
        if (intent.getStringExtra("pay") != "true") {
            startActivity(Intent(this, MainActivity::class.java))
            // Finishing keeps Back from returning to this empty screen.
            finish()
            return
        }
        setContentView(R.layout.activity_pay)
        findViewById<View>(R.id.subscribeButton).setOnClickListener {
            // Does nothing until the offer's details have arrived
            val skuDetails = ModificationsApplication.skuDetails ?: return@setOnClickListener
            // The purchase outcome comes through the client's purchase listener, not through the
            // returned result.
            ModificationsApplication.billingClient.launchBillingFlow(
                this,
                BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
            )
        }
    }
}

/*
 * Paywall screen that is rebuilt on every resume from the billing manager's product details and a
 * fixed list of feature strings. The price is shown only once product details are available. Each
 * button does its action and then finishes the activity. Because onPause also finishes it, any
 * move to the background, such as a purchase flow, closes the paywall, and the setup in onResume
 * runs once per instance.
 */
package org.lansaza.app

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import org.lansaza.billing.BillingManager
import org.lansaza.lib.R
import org.lansaza.config.BuildEnv
import org.lansaza.lib.extensions.applyBullet
import org.lansaza.lib.extensions.openUrl
import org.lansaza.lib.extensions.fadeInOrOut
import org.lansaza.lib.extensions.postToast
import org.lansaza.lib.extensions.toSpannable
import org.lansaza.lib.utils.applyWindowInsetsWithIds

class PayWallActivity : ThemedLicenseActivity() {

    override val settingsName: String
        get() = "pay_wall"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.k_paywall_activity)

        // Window insets are applied only to the app bar and the bottom actions, which are picked
        // by their ids.
        applyWindowInsetsWithIds(
            window.decorView.rootView,
            R.id.appbar,
            R.id.paywall_actions
        )
    }

    override fun onPause() {
        super.onPause()
        // Finishing here also means the purchase flow opened by the buttons never returns to this
        // screen.
        finish()
    }

    override fun onResume() {
        super.onResume()

        val billingManager = BillingManager.getInstance(this)
        // The product details can be null, for example before they are loaded. The price then
        // fades out and its text is empty.
        val productDetails = billingManager.getProductDetails(BuildEnv.getProProductId())

        val costText = findViewById<TextView>(R.id.paywall_pro_price)
        costText?.apply {
            fadeInOrOut(productDetails != null)
            text = productDetails?.price ?: ""
        }

        val featuresText = SpannableStringBuilder()

        val features = listOf(
            R.string.dialog_gopro_new_no_ads,
            R.string.dialog_gopro_new_preset_import,
            R.string.dialog_gopro_new_aliens
        ).map { getString(it) }

        features.forEach {
            // Each string is bulleted across its full length. Three features give three bulleted
            // lines, plus one trailing line break.
            featuresText.append(it.toSpannable().applyBullet(0, it.length))
            featuresText.append("\n")
        }

        // Drop the trailing line break
        findViewById<TextView>(R.id.paywall_pro_features)?.apply {
            text = featuresText.dropLast(1)
        }

        findViewById<MaterialButton>(R.id.paywall_support)?.apply {
            setOnClickListener {
                openUrl(this@PayWallActivity, "https://vendor.example/support")
            }
        }

        findViewById<MaterialButton>(R.id.paywall_close)?.apply {
            setOnClickListener {
                postToast("\uD83D\uDE2D\uD83D\uDE2D\uD83D\uDE2D\uD83D\uDE2D")
                finish()
            }
        }

        findViewById<MaterialButton>(R.id.paywall_continue)?.apply {
            setOnClickListener {
                // The two purchase buttons differ only in the flag passed to launchPurchase.
                billingManager.launchPurchase(this@PayWallActivity, true)
                finish()
            }
        }

        findViewById<MaterialButton>(R.id.paywall_separate_key)?.apply {
            // The visibility needs both BuildEnv checks to pass, but the click listener is set
            // either way.
            fadeInOrOut(BuildEnv.hasSeparateKey() && BuildEnv.isSeparateKeyPurchaseEnabled())
            setOnClickListener {
                billingManager.launchPurchase(this@PayWallActivity, false)
                finish()
            }
        }
    }
}

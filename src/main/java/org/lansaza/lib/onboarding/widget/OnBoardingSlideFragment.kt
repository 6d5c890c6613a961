/*
 * Builds one onboarding slide page from Bundle arguments and wires up its optional buttons. create
 * stores an id, a layout, title and text resources and an optional HTML string in the arguments.
 * onCreateView reads them back, inflates the chosen layout into a shared shell and fills whichever
 * title and text views that layout contains. Button clicks go through small listener classes that
 * either finish the host activity or launch the storage picker action and report the slide id to
 * OnBoardingActivity through markSlideShown.
 */
package org.lansaza.lib.onboarding.widget

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import org.lansaza.lib.R
import org.lansaza.app.OnBoardingActivity
import org.lansaza.config.DeviceConfig
import org.lansaza.lib.extensions.startActionIntent

class OnBoardingSlideFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootLayout = inflater.inflate(R.layout.k_onboarding_slide, container, false)
        // A layout id of 0 means no content, so the empty shell is returned with no text or
        // listeners set. Because attachToRoot is true, inflate returns the shell itself, so the
        // lookups below search the shell and the slide content together.
        arguments?.getInt(ARG_LAYOUT_RES)?.takeIf { it != 0 }?.let {
            val contentLayout = inflater.inflate(it, rootLayout as ViewGroup, true) as ViewGroup
            val title = arguments?.getInt(ARG_TITLE_RES)?.takeIf { it != 0 }
            if (title != null) {
                contentLayout.findViewById<AppCompatTextView>(R.id.slide_title)?.setText(title)
            }
            // The raw string argument wins over the text resource and is parsed as HTML, so markup
            // such as bold tags renders styled. The resource is used only when the string is null,
            // and a resource id of 0 leaves the text view untouched.
            val shownText = arguments?.getString(ARG_TEXT_STRING)?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(it, Html.FROM_HTML_MODE_COMPACT)
                } else {
                    @Suppress("DEPRECATION")
                    Html.fromHtml(it)
                }
            } ?: arguments?.getInt(ARG_TEXT_RES)?.takeIf { it != 0}?.let {
                context?.getString(it)
            }
            if (shownText != null) {
                contentLayout.findViewById<AppCompatTextView>(R.id.slide_text)?.text = shownText
            }

            // Each lookup is nullable because a slide layout need not contain these buttons; a
            // missing id simply installs no listener.
            contentLayout.findViewById<MaterialButton>(R.id.storage_pick_later)?.setOnClickListener(
                PickLaterClickListener(this)
            )
            contentLayout.findViewById<MaterialButton>(R.id.storage_pick_button)?.setOnClickListener(
                StorageButtonClickListener(this)
            )
            contentLayout.findViewById<View>(R.id.support_finish)?.setOnClickListener(
                SupportFinishClickListener(this)
            )
        }

        return rootLayout
    }

    private val isSmallScreen: Boolean
        get() = context?.let {
            DeviceConfig.getInstance(it).run {
                this.hasLegacyKustomFolder() && !this.needsMigration()
            }
        } ?: false

    /**
     * This is null when the fragment is detached or hosted by another activity type, and then the
     * markSlideShown calls are skipped.
     */
    private val onBoardingActivity: OnBoardingActivity?
        get() {
            return activity as? OnBoardingActivity
        }

    /**
     * Fires the storage picker action with an extra that sets STORAGE_PICKER_SKIP_INTRO to true;
     * it does nothing if the fragment has no activity.
     */
    private fun showStoragePicker() {
        activity?.let { activity ->
            activity.startActionIntent("org.lansaza.DIALOG_STORAGE_PICKER") { intent ->
                intent.putExtra("org.lansaza.extra.STORAGE_PICKER_SKIP_INTRO", true)
            }
        }
    }

    companion object {

        private const val ARG_ID = "id"
        private const val ARG_LAYOUT_RES = "layout_res"
        private const val ARG_TITLE_RES = "title_res"
        private const val ARG_TEXT_RES = "text_res"
        private const val ARG_TEXT_STRING = "text_string"

        /**
         * Pass 0 for unused resource ids and null for unused strings, since onCreateView treats
         * both as absent. A null id means clicks never mark the slide as shown.
         */
        @JvmStatic
        fun create(id: String?, @LayoutRes layoutRes: Int, @StringRes titleRes: Int, @StringRes textRes: Int, textString: String?): OnBoardingSlideFragment {
            val fragment = OnBoardingSlideFragment()
            val args = Bundle()
            args.putString(ARG_ID, id)
            args.putInt(ARG_LAYOUT_RES, layoutRes)
            args.putInt(ARG_TITLE_RES, titleRes)
            args.putInt(ARG_TEXT_RES, textRes)
            args.putString(ARG_TEXT_STRING, textString)
            fragment.arguments = args
            return fragment
        }

        /**
         * Closes the host only when the fragment's context is an Activity; otherwise the click has
         * no effect.
         */
        private fun finishActivity(fragment: OnBoardingSlideFragment, view: View) {
            fragment.context?.let {
                if (it is Activity) {
                    it.finish()
                }
            }
        }

        private class PickLaterClickListener(private val fragment: OnBoardingSlideFragment): View.OnClickListener {
            override fun onClick(view: View) {
                finishActivity(fragment, view)
            }
        }

        /**
         * Opens the picker first, then records the slide id with the host activity.
         */
        private fun handleStorageButtonClick(fragment: OnBoardingSlideFragment, view: View) {
            fragment.showStoragePicker()
            fragment.arguments?.getString(ARG_ID)?.let { fragment.onBoardingActivity?.markSlideShown(it) }
        }

        private class StorageButtonClickListener(private val fragment: OnBoardingSlideFragment): View.OnClickListener {
            override fun onClick(view: View) {
                handleStorageButtonClick(fragment, view)
            }
        }

        /**
         * Runs the same two steps as the storage button but in reverse order: the slide is
         * recorded before the picker opens.
         */
        private fun handleSupportFinishClick(fragment: OnBoardingSlideFragment, view: View) {
            fragment.arguments?.getString(ARG_ID)?.let { fragment.onBoardingActivity?.markSlideShown(it) }
            fragment.showStoragePicker()
        }

        private class SupportFinishClickListener(private val fragment: OnBoardingSlideFragment): View.OnClickListener {
            override fun onClick(view: View) {
                handleSupportFinishClick(fragment, view)
            }
        }
    }
}

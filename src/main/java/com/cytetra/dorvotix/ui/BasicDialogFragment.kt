/*
 * Shows an AlertDialog whose title, message, up to three buttons and cancelability come from an
 * arguments Bundle made by buildArgs. Any part left null is simply not shown. Each button click,
 * cancel and dismiss is forwarded to the target fragment and to the hosting activity, whichever of
 * them implement Listener. The fragment tag is passed along so that one listener can tell several
 * dialogs apart.
 */
package com.cytetra.dorvotix.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

open class BasicDialogFragment : DialogFragment() {
    companion object {
        private const val KEY_TITLE = "title"
        private const val KEY_MESSAGE = "message"
        private const val KEY_POSITIVE_BTN = "positive_btn"
        private const val KEY_NEGATIVE_BTN = "negative_btn"
        private const val KEY_NEUTRAL_BTN = "neutral_btn"
        private const val KEY_IS_CANCELABLE = "is_cancelable"

        @JvmStatic
        fun buildArgs(
                title: CharSequence? = null,
                message: CharSequence? = null,
                positiveBtn: CharSequence? = null,
                negativeBtn: CharSequence? = null,
                neutralBtn: CharSequence? = null,
                isCancelable: Boolean? = null
        ): Bundle {
            return Bundle().apply {
                // A null value is stored as a null mapping, so getCharSequence in onCreateDialog
                // returns null and that part of the dialog is skipped.
                putCharSequence(KEY_TITLE, title)
                putCharSequence(KEY_MESSAGE, message)
                putCharSequence(KEY_POSITIVE_BTN, positiveBtn)
                putCharSequence(KEY_NEGATIVE_BTN, negativeBtn)
                putCharSequence(KEY_NEUTRAL_BTN, neutralBtn)

                // The key is written only when a value is given. onCreateDialog reads it with
                // getBoolean, which yields false when the key is absent, so leaving isCancelable
                // out makes the dialog non-cancelable whenever arguments are set.
                if (isCancelable != null) {
                    putBoolean(KEY_IS_CANCELABLE, isCancelable)
                }
            }
        }
    }

    /**
     * Each callback gets the fragment's tag. If both the target fragment and the activity
     * implement this, both are called, target first.
     */
    interface Listener {
        fun onBasicDialogFragmentPositiveBtnClick(fragmentTag: String?)

        fun onBasicDialogFragmentNegativeBtnClick(fragmentTag: String?)

        fun onBasicDialogFragmentNeutralBtnClick(fragmentTag: String?)

        fun onBasicDialogFragmentCancel(fragmentTag: String?)

        fun onBasicDialogFragmentDismiss(fragmentTag: String?)
    }

    public override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())

        // With no arguments at all, isCancelable keeps its default and the dialog is built empty.
        this.arguments?.let { args ->
            this.isCancelable = args.getBoolean(KEY_IS_CANCELABLE)

            args.getCharSequence(KEY_TITLE)?.let { title ->
                builder.setTitle(title)
            }
            args.getCharSequence(KEY_MESSAGE)?.let { message ->
                builder.setMessage(message)
            }

            // An AlertDialog button click also dismisses the dialog, so
            // onBasicDialogFragmentDismiss follows each click callback.
            args.getCharSequence(KEY_POSITIVE_BTN)?.let { positiveBtn ->
                builder.setPositiveButton(positiveBtn) { dialog, which ->
                    (this@BasicDialogFragment.targetFragment as? Listener)
                            ?.onBasicDialogFragmentPositiveBtnClick(this@BasicDialogFragment.tag)
                    (this@BasicDialogFragment.activity as? Listener)
                            ?.onBasicDialogFragmentPositiveBtnClick(this@BasicDialogFragment.tag)
                }
            }

            args.getCharSequence(KEY_NEGATIVE_BTN)?.let { negativeBtn ->
                builder.setNegativeButton(negativeBtn) { dialog, id ->
                    (this@BasicDialogFragment.targetFragment as? Listener)
                            ?.onBasicDialogFragmentNegativeBtnClick(this@BasicDialogFragment.tag)
                    (this@BasicDialogFragment.activity as? Listener)
                            ?.onBasicDialogFragmentNegativeBtnClick(this@BasicDialogFragment.tag)
                }
            }

            args.getCharSequence(KEY_NEUTRAL_BTN)?.let { neutralBtn ->
                builder.setNeutralButton(neutralBtn) { dialog, id ->
                    (this@BasicDialogFragment.targetFragment as? Listener)
                            ?.onBasicDialogFragmentNeutralBtnClick(this@BasicDialogFragment.tag)
                    (this@BasicDialogFragment.activity as? Listener)
                            ?.onBasicDialogFragmentNeutralBtnClick(this@BasicDialogFragment.tag)
                }
            }
        }

        return builder.create()
    }

    /**
     * Fires on back press or outside touch when cancelable; a dismiss, and so onDismiss, follows.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        (this@BasicDialogFragment.targetFragment as? Listener)?.onBasicDialogFragmentCancel(tag)
        (activity as? Listener)?.onBasicDialogFragmentCancel(tag)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        (this@BasicDialogFragment.targetFragment as? Listener)?.onBasicDialogFragmentDismiss(tag)
        (activity as? Listener)?.onBasicDialogFragmentDismiss(tag)
    }
}

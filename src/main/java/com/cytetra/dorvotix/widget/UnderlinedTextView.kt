package com.cytetra.dorvotix.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.dorvotix.R

/**
 * A TextView that uses the [AppCompatTextView] as its base and adds basic functionality
 * to auto-underline itself.  It uses a color resource to determine the color for press.
 */
class UnderlinedTextView : AppCompatTextView {

  /**
   * Every constructor runs init after super, so the text colors from XML attributes are already
   * set when they are rebuilt.
   */
  constructor(context: Context) : super(context) {
    init()
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    init()
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    init()
  }

  private fun init() {
    // Underline by default
    paint.isUnderlineText = true

    val pressedColor = ContextCompat.getColor(context, R.color.underlined_text_pressed)
    // Only the pressed state and the default color survive. Other states from the original list,
    // such as disabled, are dropped.
    setTextColor(modifyPressedColor(textColors, pressedColor))
  }

  companion object {

    /**
     * Builds a color state list from the given pressed color and the default color
     * of the specified color state list.
     *
     * @param colorStateList The original color state list.
     * @param pressedColor The color to use when the view is pressed.
     * @return The new ColorStateList with the specified pressed color.
     */
    fun modifyPressedColor(colorStateList: ColorStateList, pressedColor: Int): ColorStateList {
      // A ColorStateList uses the first spec that matches. The empty spec matches every state, so
      // it must stay last.
      val states = arrayOf(
          intArrayOf(android.R.attr.state_pressed),
          intArrayOf() // default
      )

      val colors = intArrayOf(
          pressedColor,
          colorStateList.defaultColor)

      return ColorStateList(states, colors)
    }

  }

}

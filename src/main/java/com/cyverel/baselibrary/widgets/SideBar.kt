/*
 * Draws a column of 27 index labels, A to Z then #, and turns touches on it into a chosen label.
 * onDraw and onTouchEvent both split the height inside the vertical padding into equal cells, one
 * per entry of letters, so a touch lands on the label drawn there. choose, the shared selected
 * index, is set by touches and read when drawing. The listener and toast view are optional and are
 * called only when a touch enters a new cell; lifting or cancelling clears the choice and hides
 * the toast.
 */
package com.cyverel.baselibrary.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * Vertical index bar of the letters A-Z and #. Touching or sliding over a letter reports it to the
 * listener and shows it in the toast TextView, which is hidden again when the finger lifts.
 */
class SideBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    interface OnTouchTextChangeListener {
        fun onTouchTextChanged(s: String?)
    }

    private val letters = arrayOf(
        "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
        "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"
    )
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * -1 means no cell is chosen; it lies outside letters.indices, so onDraw then draws every
     * label in the plain color.
     */
    private var choose = -1
    private var toastTextView: TextView? = null
    private var listener: OnTouchTextChangeListener? = null

    init {
        paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, resources.displayMetrics)
        paint.textAlign = Paint.Align.CENTER
    }

    fun setToastTextView(textView: TextView) {
        toastTextView = textView
    }

    fun setOnTouchTextChangeListener(listener: OnTouchTextChangeListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val availableHeight = height - paddingTop - paddingBottom
        if (availableHeight <= 0) {
            return
        }
        val cellHeight = availableHeight.toFloat() / letters.size
        val x = paddingLeft + (width - paddingLeft - paddingRight) / 2f
        for (i in letters.indices) {
            paint.color = if (i == choose) Color.parseColor("#1479FF") else Color.parseColor("#666666")
            paint.isFakeBoldText = i == choose
            // ascent is negative, so subtracting half of descent + ascent moves the baseline down
            // and centers the glyphs in the cell; with a 540 px area each cell is 20 px and label
            // 0 centers at paddingTop + 10.
            val y = paddingTop + cellHeight * i + cellHeight / 2f - (paint.descent() + paint.ascent()) / 2f
            canvas.drawText(letters[i], x, y, paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val availableHeight = height - paddingTop - paddingBottom
        if (availableHeight <= 0) {
            return false
        }
        // Uses the same cell split as onDraw: with paddingTop 0 and 540 px, y = 100 gives 100 /
        // 540 * 27 = 5, label F; touches above or below the bar clamp to A or #.
        val index = ((event.y - paddingTop) / availableHeight * letters.size).toInt()
            .coerceIn(0, letters.size - 1)
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                if (index != choose) {
                    choose = index
                    val letter = letters[index]
                    listener?.onTouchTextChanged(letter)
                    toastTextView?.text = letter
                    toastTextView?.visibility = View.VISIBLE
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                choose = -1
                toastTextView?.visibility = View.GONE
                invalidate()
            }
        }
        return true
    }
}

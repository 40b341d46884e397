// Stand-in for com.hedgehog.ratingbar.RatingBar (not served here): five stars filled to the rating; a touch sets whole stars.
package com.hedgehog.ratingbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.sin

class RatingBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    fun interface OnRatingChangeListener {
        fun onRatingChange(rating: Float)
    }

    /**
     * Always five stars drawn as amber paths; the star count, images and other XML attributes the
     * library reads are ignored here.
     */
    private val stars = 5
    private var rating = 0f
    private var listener: OnRatingChangeListener? = null
    private val density = resources.displayMetrics.density
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(255, 193, 7) }
    private val outline = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = fill.color
        style = Paint.Style.STROKE
        strokeWidth = density
    }

    fun setStar(rating: Float) {
        this.rating = rating.coerceIn(0f, stars.toFloat())
        invalidate()
    }

    fun setOnRatingChangeListener(listener: OnRatingChangeListener) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = (20 * density).toInt()
        setMeasuredDimension(resolveSize(size * stars, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    // Outlines for all stars, then the filled stars clipped at the rating
    override fun onDraw(canvas: Canvas) {
        val cell = width.toFloat() / stars
        val star = star(minOf(cell, height.toFloat()) / 2 - density)
        for (i in 0 until stars) {
            canvas.save()
            canvas.translate(cell * (i + 0.5f), height / 2f)
            canvas.drawPath(star, outline)
            canvas.clipRect(-cell / 2, -height / 2f, cell * (rating - i - 0.5f), height / 2f)
            canvas.drawPath(star, fill)
            canvas.restore()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // Sets whole stars only, at least one, whatever half-star setting the layout asks for.
            setStar(ceil(event.x / width * stars).coerceAtLeast(1f))
            listener?.onRatingChange(rating)
        }
        return true
    }

    // A five-pointed star of the given outer radius, centred on the origin
    private fun star(radius: Float) = Path().apply {
        for (i in 0 until 10) {
            val r = if (i % 2 == 0) radius else radius * 0.4f
            val angle = Math.toRadians(-90.0 + 36 * i)
            val x = (r * cos(angle)).toFloat()
            val y = (r * sin(angle)).toFloat()
            if (i == 0) moveTo(x, y) else lineTo(x, y)
        }
        close()
    }
}

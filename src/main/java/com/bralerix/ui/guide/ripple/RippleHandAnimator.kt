/*
 * Loops a hand gesture over a ripple text view and fires a ripple on each cycle. The animator can
 * only be built once the view has a size, so the constructor builds it immediately if layout is
 * done, or on the first layout change otherwise. start and stop may be called before that happens;
 * the running flag records the request, and setupAnimation starts the animator if the flag is set.
 */
package com.bralerix.ui.guide.ripple

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import androidx.core.view.ViewCompat
import android.view.View
import android.view.ViewGroup

import com.bralerix.plugin.view.RippleTextView

class RippleHandAnimator(
    private var rippleView: RippleTextView,
    private val handView: View
) {
    private var animator: ValueAnimator? = null
    private var running = false

    init {
        if (ViewCompat.isLaidOut(rippleView) && !rippleView.isLayoutRequested) {
            setupAnimation()
        } else {
            rippleView.addOnLayoutChangeListener(
                object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // The listener is removed first so setup runs once, not on every later
                        // layout.
                        view.removeOnLayoutChangeListener(this)
                        setupAnimation()
                    }
                })
        }
    }

    // Places the hand over the ripple view, moves it back and forth diagonally
    // and fires a ripple at the same point on every repeat.
    private fun setupAnimation() {
        val textLP = rippleView.layoutParams as ViewGroup.MarginLayoutParams
        val handLP = handView.layoutParams as ViewGroup.MarginLayoutParams
        // Example: a view 500 px wide gives startX 400, so the hand sits 80% of the way across and
        // half the layout height down.
        val startX = (rippleView.width * 0.8f).toInt()
        val startY = textLP.height / 2
        handLP.leftMargin = textLP.leftMargin + startX
        handLP.topMargin = startY
        handView.layoutParams = handLP
        // A view 80 px tall gives a 20 px diagonal swing out and back each second.
        val offset = rippleView.height / 4.0f
        val tX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f, offset, 0f)
        val tY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f, offset, 0f)
        val anim = ObjectAnimator.ofPropertyValuesHolder(handView, tX, tY)
        anim.duration = 1000
        anim.repeatCount = ValueAnimator.INFINITE
        anim.repeatMode = ValueAnimator.RESTART
        anim.addListener(object : AnimatorListenerAdapter() {
            // The ripple fires only on repeats, so the first one comes after the first one-second
            // cycle.
            override fun onAnimationRepeat(animation: Animator) {
                rippleView.startRipple(startX, startY)
            }
        })
        animator = anim
        if (running) anim.start()
    }

    fun start() {
        // The guard keeps a second start call from restarting a running animation.
        if (!running) {
            animator?.start()
            running = true
        }
    }

    fun stop() {
        animator?.cancel()
        running = false
    }
}

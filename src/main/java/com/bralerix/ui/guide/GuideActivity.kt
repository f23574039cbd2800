/*
 * Shows a guide screen: a pager of pages over a transformed preview screenshot, a description that
 * follows the selected page, and an animated hand pointing at the continue button. On creation it
 * may show a loaded splash ad and call ContentLauncher only after that ad closes; otherwise it
 * calls ContentLauncher at once. The close icon and the continue text both open HomeActivity and
 * finish this activity, while back opens an exit dialog.
 */
package com.bralerix.ui.guide

import android.content.Intent
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import android.view.View
import android.widget.LinearLayout

import app.keyboard.match.KeyboardMatchManager
import ads.AdManager
import ads.SplashAdLoader
import ui.binding.GuideActivityBinding
import app.ui.core.launcher.ContentLauncher
import com.bralerix.ui.guide.ripple.RippleHandAnimator
import app.base.BaseViewBindingActivity
import app.theme.ui.dialog.exit.ThemeListDialogFragment
import com.bralerix.plugin.manager.DownloadLoader
import com.bralerix.ui.detail.UnlockStateKt.preloadRewardAdIfLocked
import com.bralerix.ui.home.HomeActivity

import com.bumptech.glide.Glide
import com.ikeyboard.theme.vintage.golden.butterfly.R
import image.load.glide.transform.BitmapTransform

class GuideActivity : BaseViewBindingActivity<GuideActivityBinding>() {
    /**
     * Created in initView; the null-safe calls in onResume and onPause do nothing while it is
     * still null.
     */
    private var handAnimator: RippleHandAnimator? = null

    override fun createBinding(): GuideActivityBinding =
        GuideActivityBinding.inflate(layoutInflater)

    private fun scheduleFrameAdjust() {
        // The adjustment is posted so the pager has been measured and has a real height to
        // compare.
        binding.root.post { adjustPhoneFrameHeight() }
    }

    private fun adjustPhoneFrameHeight() {
        if (isFinishing) return

        val phoneFrame = binding.viewPager
        val currentFrameHeight = phoneFrame.height
        val targetHeight = phoneFrame.resources.getDimensionPixelSize(R.dimen.phone_frame_height)

        // This only shrinks the pager: a 1400 px pager with a 1200 px dimension becomes 1200 px,
        // while a 1000 px pager keeps its weighted size.
        if (currentFrameHeight > targetHeight) {
            val params = phoneFrame.layoutParams as LinearLayout.LayoutParams
            // The weight is cleared so the LinearLayout stops sharing extra space with the pager
            // and the fixed height holds.
            params.weight = 0f
            params.height = targetHeight
            phoneFrame.layoutParams = params
        }
    }

    private fun loadPreviewScreenshot() {
        Glide.with(this)
            .load(R.drawable.keyboard_preview_screenshot)
            .asBitmap()
            .transform(BitmapTransform(applicationContext))
            .into(binding.backgroundImage)
    }

    private fun setupPager() {
        binding.viewPager.adapter = GuidePagerAdapter()
        binding.pageIndicator.setViewPager(binding.viewPager)
        binding.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                if (isFinishing) return

                // Maps the five pages to titles; any other position falls back to the first title.
                val titleRes = when (position) {
                    0 -> R.string.wallpaper_guide_title
                    1 -> R.string.keyboard_main_guide_title
                    2 -> R.string.keyboard_wa_guide_title
                    3 -> R.string.keyboard_tg_guide_title
                    4 -> R.string.more_guide_title
                    else -> R.string.wallpaper_guide_title
                }

                binding.descText.setText(titleRes)
            }
        })
    }

    private fun goToHome(view: View) {
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        DownloadLoader.loadDownloadList()

        // The splash ad is only tried when KeyboardMatchManager reports a match, and a new load
        // starts right after, whether or not an ad was shown.
        val adShown =
            if (KeyboardMatchManager.getInstance().isMatched(applicationContext)) {
                val result = SplashAdLoader.getInstance().showLoadedAd()
                SplashAdLoader.getInstance().startLoading()
                result
            } else {
                false
            }

        if (adShown) {
            SplashAdLoader.getInstance().setListener(object : AdManager.EmptyAdListener() {
                override fun onAdClosed() {
                    // The listener clears itself before launching so the launch happens once.
                    SplashAdLoader.getInstance().setListener(null)
                    ContentLauncher.launch(this@GuideActivity)
                }
            })
        } else {
            ContentLauncher.launch(this)
        }
    }

    override fun initData() {
        val clickListener = View.OnClickListener { goToHome(it) }

        binding.closeIcon.setOnClickListener(clickListener)
        binding.continueText.setOnClickListener(clickListener)
    }

    override fun initView() {
        loadPreviewScreenshot()
        setupPager()

        handAnimator = RippleHandAnimator(binding.continueText, binding.handIcon)

        scheduleFrameAdjust()
    }

    override fun onResume() {
        super.onResume()
        binding.viewPager.resume()
        handAnimator?.start()
        preloadRewardAdIfLocked(applicationContext)
    }

    override fun onPause() {
        super.onPause()
        binding.viewPager.pause()
        handAnimator?.stop()
    }

    override fun onDestroy() {
        // Drops the listener, which refers to this activity, so a later ad close cannot launch
        // from it.
        SplashAdLoader.getInstance().setListener(null)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // super is not called, so back never finishes the activity directly; the dialog tagged
        // "exit" handles it instead.
        ThemeListDialogFragment().showDialog(supportFragmentManager, "exit")
    }
}

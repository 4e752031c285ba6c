/*
 * Plays a video bundled with the app, looping at a chosen speed, inside a container, scaled to the
 * largest size that keeps the video's aspect ratio. Callers fill the intent extras with buildArgs.
 * onCreate sets up the toolbar, then waits for the container's first layout before setupVideoView
 * sizes, adds and starts the VideoView.
 */
package com.cytetra.dorvotix.ui

import android.media.PlaybackParams
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.VideoView

import androidx.appcompat.app.AppCompatActivity

import com.dorvotix.R
import com.dorvotix.databinding.ActivityVideoViewBinding

class VideoViewActivity : AppCompatActivity() {

  private lateinit var binding: ActivityVideoViewBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    binding = ActivityVideoViewBinding.inflate(layoutInflater)
    setContentView(binding.root)

    setSupportActionBar(binding.toolbar.toolbar)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.setDisplayShowTitleEnabled(false)
    supportActionBar?.setLogo(R.drawable.logo_white)

    // The container's width and height are still zero until layout has run, so sizing waits for
    // this callback and then detaches the listener.
    binding.containerVideoView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
      override fun onGlobalLayout() {
        // Don't continually be listening
        binding.containerVideoView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        setupVideoView()
      }
    })
  }

  private fun setupVideoView() {
    // We should be called a single time, but let's just check one more time because otherwise we might
    // add multiple video views
    if (binding.containerVideoView.childCount > 0) {
      return
    }
    // The -1 defaults fall outside the accepted 1..10000 range, so missing extras fall back to the
    // container's own size, which fills it minus the margin.
    var videoWidth = intent.getIntExtra(KEY_VIDEO_WIDTH, -1)
    var videoHeight = intent.getIntExtra(KEY_VIDEO_HEIGHT, -1)
    // Sanity check
    if (videoWidth < 1 || videoWidth > 10000 || videoHeight < 1 || videoHeight > 10000) {
      videoWidth = binding.containerVideoView.width
      videoHeight = binding.containerVideoView.height
    }

    // Compute the aspect ratios of the video size and the video view
    val videoAspectRatio = videoWidth.toDouble() * 1 / videoHeight.toDouble()
    val videoViewAspectRatio = binding.containerVideoView.width * 1.0 / binding.containerVideoView.height

    // We're leaving ourselves a 4 dp inset border
    val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics)

    val newVideoWidth: Int
    val newVideoHeight: Int
    // Example: a 1080x1920 container (ratio 0.5625) and a 1920x1080 video (1.778) take the width
    // branch. At density 2 the margin is 16 px, giving a width of 1064 and a height of
    // 1064*1080/1920 = 598.
    if (videoViewAspectRatio >= videoAspectRatio) {
      // height is the limiter
      newVideoHeight = binding.containerVideoView.height - margin.toInt()
      newVideoWidth = (videoAspectRatio * newVideoHeight).toInt()
    } else {
      // width is the limiter
      newVideoWidth = binding.containerVideoView.width - margin.toInt()
      newVideoHeight = (newVideoWidth * 1.0 * videoHeight / videoWidth).toInt()
    }

    val videoView = VideoView(this)
    val layoutParams = ViewGroup.LayoutParams(newVideoWidth, newVideoHeight)
    binding.containerVideoView.addView(videoView, layoutParams)

    // The URI names a raw resource by numeric id under this package; a missing extra yields id 0.
    videoView.setVideoURI(Uri.parse("android.resource://" + packageName + "/" + intent.getIntExtra(KEY_VIDEO_RESOURCE_ID, 0)))
    // Speed and looping go on the MediaPlayer passed here, which exists only once the video is
    // prepared; start follows so playback uses them.
    videoView.setOnPreparedListener { mp ->
      val playbackParams = PlaybackParams()
      playbackParams.speed = intent.getFloatExtra(KEY_PLAYBACK_SPEED, 1.0f)
      mp.playbackParams = playbackParams
      mp.isLooping = true
      videoView.start()
    }
  }

  /**
   * The home item is the up arrow enabled in onCreate; it closes this screen.
   */
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == android.R.id.home) {
      finish()
      return true
    }

    return super.onOptionsItemSelected(item)
  }

  companion object {
    private const val KEY_VIDEO_RESOURCE_ID = "video_resource_id"
    private const val KEY_PLAYBACK_SPEED = "playback_speed"
    private const val KEY_VIDEO_WIDTH = "video_width"
    private const val KEY_VIDEO_HEIGHT = "video_height"

    /**
     * The keys are private, so this is the only way to build matching extras; the Bundle must be
     * attached to the launching intent's extras.
     */
    fun buildArgs(videoResourceId: Int, videoWidth: Int, videoHeight: Int, playbackSpeed: Float): Bundle {
      return Bundle().apply {
        putInt(KEY_VIDEO_RESOURCE_ID, videoResourceId)
        putInt(KEY_VIDEO_WIDTH, videoWidth)
        putInt(KEY_VIDEO_HEIGHT, videoHeight)
        putFloat(KEY_PLAYBACK_SPEED, playbackSpeed)
      }
    }

  }

}
